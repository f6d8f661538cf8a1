// Stand-in for Unity Ads (the SDK is not served here, and no ad service is rebuilt): initialising
// and loading do nothing, so no ad is ever ready.
package com.unity3d.ads;

import android.content.Context;

public class UnityAds {
    public static void initialize(Context context, String gameId, boolean testMode) {
    }

    public static void load(String placementId) {
    }
}

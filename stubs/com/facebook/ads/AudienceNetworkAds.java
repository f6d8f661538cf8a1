// Stand-in for Meta Audience Network's AudienceNetworkAds (the SDK is not served here, and no ad
// service is rebuilt): initialising does nothing.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}

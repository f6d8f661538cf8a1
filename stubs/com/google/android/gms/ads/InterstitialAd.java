// Stand-in for Google Mobile Ads' InterstitialAd. There is no ad service here: an ad never loads,
// and a listener set on a requested load hears that it failed for want of an ad.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean loading;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loading = true;
        reportNoFill();
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
        reportNoFill();
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    private void reportNoFill() {
        if (loading && listener != null) {
            loading = false;
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }
}

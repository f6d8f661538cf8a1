// Stand-in for Meta Audience Network's InterstitialAd. There is no ad service here: an ad never
// loads, and a listener set on a requested load hears that it failed for want of an ad.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private boolean loading;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
        loading = true;
        reportNoFill();
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    private void reportNoFill() {
        if (loading && listener != null) {
            loading = false;
            listener.onError(this, new AdError("No fill"));
        }
    }

    public class LoadConfigBuilder {
        public LoadConfigBuilder withAdListener(InterstitialAdListener adListener) {
            listener = adListener;
            reportNoFill();
            return this;
        }
    }
}

/*
 * Shows at most one interstitial from the two kept in static fields of MVMate_Splash. AdMob's is
 * used when loaded, else Facebook's when loaded, else none. The caller's next screen starts once
 * the shown ad is dismissed, or at once when neither is loaded. The listener learns which case
 * happened.
 */
package com.renribex.downloadhdvideo.App_Ads_MVMate;

import android.app.Activity;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.renribex.downloadhdvideo.MVMate_Splash;

/**
 * Shows an interstitial that the splash loaded (AdMob first, then Facebook) and starts the next
 * screen when it is dismissed. With none loaded the next screen starts at once.
 */
public class AdmobPreLoadAds {

    /**
     * Callbacks to the caller. onAdsFailedToLoad only ever gets 0, and only from the Facebook
     * branch. onAdClicked and onLoggingImpression come only from Facebook, since the AdMob
     * listener handles just the close.
     */
    public interface OnIntertistialAdsListner {
        void onAdsDismissed();

        void onAdsLoaded();

        void onAdsFailedToLoad(int errorCode);

        void onAllEmpty();

        void onAdClicked();

        void onLoggingImpression();
    }

    /**
     * Builds an explicit Intent from activity to the given class and goes on as with any intent.
     */
    public void ShowIntertistialAds(Activity activity, Class<?> next, OnIntertistialAdsListner listener) {
        ShowIntertistialWithIntentAds(activity, new Intent(activity, next), listener);
    }

    public void ShowIntertistialWithIntentAds(final Activity activity, final Intent next, final OnIntertistialAdsListner listener) {
        if (MVMate_Splash.ADMOBInterstitialAd != null && MVMate_Splash.ADMOBInterstitialAd.isLoaded()) {
            // The ad's listener is set again on every call, so a close starts this call's intent
            // and not one from an earlier call.
            MVMate_Splash.ADMOBInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    activity.startActivity(next);
                    listener.onAdsDismissed();
                }
            });
            MVMate_Splash.ADMOBInterstitialAd.show();
            // For AdMob, onAdsLoaded fires right after show() returns, not on a display event as
            // in the Facebook branch.
            listener.onAdsLoaded();
        } else if (MVMate_Splash.FBinterstitialAd != null && MVMate_Splash.FBinterstitialAd.isAdLoaded()) {
            MVMate_Splash.FBinterstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    listener.onAdsLoaded();
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    activity.startActivity(next);
                    listener.onAdsDismissed();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // On a Facebook error the next screen is not started here; the caller only
                    // gets onAdsFailedToLoad(0) and must move on itself.
                    listener.onAdsFailedToLoad(0);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                    listener.onAdClicked();
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    listener.onLoggingImpression();
                }
            });
            MVMate_Splash.FBinterstitialAd.show();
        } else {
            activity.startActivity(next);
            // The listener hears onAllEmpty after the activity has already been started.
            listener.onAllEmpty();
        }
    }
}

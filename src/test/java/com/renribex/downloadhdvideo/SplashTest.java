/*
 * Runs MVMate_Splash along its start paths: launch, an ad service answer handed in directly, no
 * network, and a denied storage permission. Ad ids are read back from "ads_data" under the keys
 * that Ads_Ids writes. Each path that goes on is expected to finish the splash and start
 * MVMate_First.
 */
package com.renribex.downloadhdvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;

import com.renribex.downloadhdvideo.Activity_MVMate.MVMate_First;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The start: network and permission checks, the ad ids and the hand-over to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    String interstitialId() {
        // Ads_Ids keeps the capitals of the network, so "AdMob" with "Interstitial" is stored
        // under "AM_INTERSTITIAL_ID".
        return RuntimeEnvironment.getApplication().getSharedPreferences("ads_data", Context.MODE_PRIVATE).getString("AM_INTERSTITIAL_ID", null);
    }

    @Test
    public void launcherWithAFailedAdRequestStoresFallbackIdsAndHandsOverToHome() throws Exception {
        TestSupport.allowStorage();
        // The package's launcher intent must lead to MVMate_Splash. With no answer stubbed for the
        // ad request, the two ids asserted below are expected in the preferences.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.renribex.downloadhdvideo");
        assertEquals(MVMate_Splash.class.getName(), launch.getComponent().getClassName());
        MVMate_Splash splash = Robolectric.buildActivity(MVMate_Splash.class, launch).setup().get();
        TestSupport.runUntil(splash::isFinishing);
        assertEquals("YOUR_ADMOB_INTERSTITIAL_ID", interstitialId());
        assertEquals("YOUR_ADMOB_APP_ID", RuntimeEnvironment.getApplication().getSharedPreferences("ads_data", Context.MODE_PRIVATE).getString("AM_APP_ID", null));
        assertEquals(MVMate_First.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adServiceAnswerStoresItsIdsAndHandsOverToHome() throws Exception {
        // With no active network, the answer below comes only from the test's direct call to
        // response_adskey.onSuccess with status 200.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MVMate_Splash splash = Robolectric.buildActivity(MVMate_Splash.class).setup().get();
        String answer = "{\"data\":[{\"network\":\"AdMob\",\"type\":\"Interstitial\",\"id\":\"ca-app-pub-1/2\",\"status\":\"1\"}]}";
        splash.new response_adskey().onSuccess(200, null, answer.getBytes());
        assertEquals("ca-app-pub-1/2", interstitialId());
        TestSupport.runUntil(splash::isFinishing);
        assertEquals(MVMate_First.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // An answer that is not the expected JSON falls back to the built-in ids and goes on.
        MVMate_Splash again = Robolectric.buildActivity(MVMate_Splash.class).setup().get();
        // The body is not JSON, so the expected stored interstitial id is the same as after a
        // failed request.
        again.new response_adskey().onSuccess(200, null, "<html>busy</html>".getBytes());
        assertEquals("YOUR_ADMOB_INTERSTITIAL_ID", interstitialId());
        TestSupport.runUntil(again::isFinishing);
    }

    @Test
    public void withoutNetworkTheConnectionViewShowsAndATapStartsTheSplashAgain() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MVMate_Splash splash = Robolectric.buildActivity(MVMate_Splash.class).setup().get();
        // Without a network the connection view shows; a tap is expected to start MVMate_Splash
        // again.
        assertEquals(View.VISIBLE, splash.connection.getVisibility());
        splash.connection.performClick();
        assertEquals(MVMate_Splash.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDeniedPermissionIsAskedForAgainUntilAskingIsRefused() throws Exception {
        MVMate_Splash splash = Robolectric.buildActivity(MVMate_Splash.class).setup().get();
        // A rationale of true for WRITE means the denial may be asked again. So after READ is
        // granted and WRITE denied, a new request with the same code is expected, and no ad id is
        // stored yet.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        ShadowActivity.PermissionsRequest first = shadowOf(splash).getLastRequestedPermission();
        String[] both = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        splash.onRequestPermissionsResult(MVMate_Splash.RequestPermissionCode, both,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        ShadowActivity.PermissionsRequest again = shadowOf(splash).getLastRequestedPermission();
        assertNotSame(first, again);
        assertEquals(MVMate_Splash.RequestPermissionCode, again.requestCode);
        assertTrue(interstitialId() == null);

        // Denied with "don't ask again": the app is not asked into a loop but goes on.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        splash.onRequestPermissionsResult(MVMate_Splash.RequestPermissionCode, both,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // With the rationale false, no new request is made (the last one is the same object), and
        // the splash still finishes.
        assertSame(again, shadowOf(splash).getLastRequestedPermission());
        TestSupport.runUntil(splash::isFinishing);
    }
}

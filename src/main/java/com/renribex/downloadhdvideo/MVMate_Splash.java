/*
 * Splash screen that starts three ad SDKs, checks the network and the storage permissions, then
 * fetches the ad unit ids. With a connection and both permissions it posts to the ads config
 * service. The parsed reply, or a fixed list if the request fails, is handed to Ads_Ids, and then
 * startfun loads the AdMob, Facebook and Unity interstitials. Three seconds later AdmobPreLoadAds
 * is asked to show an interstitial with MVMate_First as the target. This activity finishes when
 * that ad is dismissed or when no ad is available. Without a connection a retry view is shown
 * instead.
 */
package com.renribex.downloadhdvideo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.renribex.downloadhdvideo.Activity_MVMate.MVMate_First;
import com.renribex.downloadhdvideo.App_Ads_MVMate.AdmobPreLoadAds;
import com.renribex.downloadhdvideo.App_Ads_MVMate.Ads_Ids;
import com.renribex.downloadhdvideo.App_Ads_MVMate.webservide_adskey;
import com.renribex.downloadhdvideo.App_Ads_MVMate.webservide_adskeystatic;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.unity3d.ads.UnityAds;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class MVMate_Splash extends AppCompatActivity {
    LinearLayout connection;
    public static final int RequestPermissionCode = 7;
    /**
     * Public static so the loaded interstitials stay reachable from other classes; each call to
     * the load methods replaces them.
     */
    public static InterstitialAd ADMOBInterstitialAd;
    public static com.facebook.ads.InterstitialAd FBinterstitialAd;
    public static String TAG = "msg";
    SharedPreferences sharedPreferences;
    AsyncHttpClient asyncHttpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The last argument false turns Unity test mode off.
        UnityAds.initialize(this, getString(R.string.unityid),  false);
        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this);
        connection   = findViewById(R.id.connection);

        // Offline, nothing more happens until the retry view is tapped. Online, the config request
        // waits until both storage permissions are granted or finally refused.
        if (isConnected()) {
            if(CheckingPermissionIsEnabledOrNot())
            {
                call_adsid_api();
            }
            else {
                RequestMultiplePermission();
            }


        } else {

            connection.setVisibility(View.VISIBLE);
        }

        connection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh instance of this activity, which repeats the connectivity and
                // permission checks.
                startActivity(new Intent(MVMate_Splash.this,MVMate_Splash.class));

            }
        });
    }

    public void call_adsid_api() {


        // Cancels requests still pending for this context before a new client replaces the old
        // one.
        if (asyncHttpClient != null) {
            asyncHttpClient.cancelRequests(this, true);
        }
        asyncHttpClient = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        // Asks the service for the key set with id "2"; the JSON reply is parsed into
        // webservide_adskey.
        requestParams.put("keyid", "2");
        asyncHttpClient.post("https://ads-config.example/api_ads_data.php", requestParams, new response_adskey());


    }

    /**
     * Both outcomes end in startfun, and each assigns sharedPreferences first.
     */
    class response_adskey extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String response = new String(responseBody);
            // A parse or storage error falls back to the ids of a failed request, which then start.
            try {
                webservide_adskey webservide_adskeys = new Gson().fromJson(response, webservide_adskey.class);
                new Ads_Ids().ADs_IDs_set(MVMate_Splash.this, webservide_adskeys);
                // Must be assigned before startfun, because LoadADMOBIntertistialAds reads the
                // interstitial id through it.
                sharedPreferences = getSharedPreferences("ads_data", MODE_PRIVATE);
                startfun();
            } catch (Exception e) {
                onFailure(statusCode, headers, responseBody, e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Logs the error, then carries on with fixed ids, so the splash moves on even when the
            // config service can't be reached.
            Log.e("Fail", "" + error);
            // Fallback ad ids used when the ads config request fails
            ArrayList<webservide_adskeystatic> arrayList=new ArrayList<>();
            arrayList.add(new webservide_adskeystatic("AdMob","Banner","YOUR_ADMOB_BANNER_ID","0"));
            arrayList.add(new webservide_adskeystatic("AdMob","Interstitial","YOUR_ADMOB_INTERSTITIAL_ID","0"));
            arrayList.add(new webservide_adskeystatic("AdMob","Native Banner","YOUR_ADMOB_NATIVE_BANNER_ID","0"));
            arrayList.add(new webservide_adskeystatic("AdMob","App ID","YOUR_ADMOB_APP_ID","0"));
            // Hands the four entries to Ads_Ids in place of a parsed response.
            new Ads_Ids().ADs_IDs_set_static(MVMate_Splash.this, arrayList);
            sharedPreferences = getSharedPreferences("ads_data", MODE_PRIVATE);
            startfun();
        }
    }

    /**
     * Starts all three interstitial loads, so they have a three-second head start before
     * AdmobPreLoadAds is asked to show one.
     */
    private void startfun() {
        LoadADMOBIntertistialAds();
        LoadFBIntertistialAds();
        LoadUnityAds();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                final AdmobPreLoadAds interstitialAdManager = new AdmobPreLoadAds();

                interstitialAdManager.ShowIntertistialAds(MVMate_Splash.this, MVMate_First.class, new AdmobPreLoadAds.OnIntertistialAdsListner() {
                    @Override
                    public void onAdsDismissed() {

                        Log.w(TAG, "Interstitial ad dismissed.");

                        // Finishing here takes the splash off the back stack once the ad is
                        // closed.
                        finish();

                    }

                    @Override
                    public void onAdsLoaded() {

                        Log.w(TAG, "Interstitial ad displayed.");

                    }

                    @Override
                    public void onAdsFailedToLoad(int errorCode) {
                        Log.e(TAG, "Interstitial ad failed to load: " + errorCode);

                    }

                    @Override
                    public void onAllEmpty() {
                        Log.e(TAG, "Interstitial ad failed to load!");

                        // With no ad available the splash finishes here too, the same as after a
                        // dismissed ad.
                        finish();
                    }

                    @Override
                    public void onAdClicked() {
                        Log.w(TAG, "Interstitial ad clicked!");

                    }

                    @Override
                    public void onLoggingImpression() {
                        Log.w(TAG, "Interstitial ad impression logged!");

                    }
                });

            }
        }, 3000);

    }
    public void LoadFBIntertistialAds()
    {
        // The unit id comes from a string resource, not from the config service.
        FBinterstitialAd  = new com.facebook.ads.InterstitialAd(this,getString(R.string.fb_app_Interstitial));
        FBinterstitialAd.loadAd();
        FBinterstitialAd.buildLoadAdConfig()
                .withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback

                Log.e(TAG, "Interstitial ad displayed.");




            }
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback

                Log.e(TAG, "Interstitial ad dismissed.");

            }
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback


                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }
            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed

                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");


            }
            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");

            }
            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback

                Log.d(TAG, "Interstitial ad impression logged!");

            }
        });
    }
    public void LoadADMOBIntertistialAds()
    {
        // Empty when nothing is stored under this key. The id is read on each call, so the load
        // uses whatever Ads_Ids last stored.
        String AM_Interstetial =sharedPreferences.getString("AM_INTERSTITIAL_ID","");
        ADMOBInterstitialAd = new InterstitialAd(this);
        ADMOBInterstitialAd.setAdUnitId(AM_Interstetial);
        ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
        ADMOBInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.e(TAG, "AdmobInterstitial ad failed to load: " + errorCode);

            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.

                Log.e(TAG, "AdmobInterstitial ad displayed.");

            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // Reload the next interstitial once this one is closed.

                ADMOBInterstitialAd.loadAd(new AdRequest.Builder().build());
                Log.e(TAG, "AdmobInterstitial ad dismissed.");

            }



            @Override
            public void onAdImpression() {
                // Ad impression logged callback
                super.onAdImpression();

                Log.d(TAG, "AdmobInterstitial ad impression logged!");

            }
        });
    }

    /**
     * True only when an active network exists and reports both available and connected; a null
     * network or any exception gives false.
     */
    public boolean isConnected() {
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            connected = nInfo != null && nInfo.isAvailable() && nInfo.isConnected();
            return connected;
        } catch (Exception e) {
            Log.e("Connectivity Exception", e.getMessage());
        }
        return connected;
    }

    /**
     * Both permissions are requested together under RequestPermissionCode, so the results come
     * back with read at index 0 and write at index 1.
     */
    private void RequestMultiplePermission() {

        // Creating String Array with Permissions.
        ActivityCompat.requestPermissions(MVMate_Splash.this, new String[]
                {
                        READ_EXTERNAL_STORAGE,
                        WRITE_EXTERNAL_STORAGE
                }, RequestPermissionCode);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case RequestPermissionCode:

                // An empty result, which the platform gives when the request is interrupted, leads
                // to no further call, so the splash stays where it is.
                if (grantResults.length > 0) {
                    boolean ReadPermissionGranted = grantResults[0]
                            == PackageManager.PERMISSION_GRANTED;

                    boolean WritePermissionGranted = grantResults[1] ==
                            PackageManager.PERMISSION_GRANTED;


                    if (ReadPermissionGranted && WritePermissionGranted) {
                        call_adsid_api();


                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, READ_EXTERNAL_STORAGE)
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {

                        // A denial asks for both permissions again.
                        RequestMultiplePermission();
                    } else {
                        // Asking again is refused at once ("don't ask again"), so the app goes on.
                        call_adsid_api();
                    }
                }

                break;


        }
    }

    /**
     * True only when both the read and the write storage permissions are already granted.
     */
    public boolean CheckingPermissionIsEnabledOrNot() {

        int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                READ_EXTERNAL_STORAGE);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                WRITE_EXTERNAL_STORAGE);

        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                SecondPermissionResult == PackageManager.PERMISSION_GRANTED;
    }
    public void LoadUnityAds(){
        // Loads the Unity placement named by a string resource; it is not shown here.
        UnityAds.load(getString(R.string.intersitialAd));
    }
    }

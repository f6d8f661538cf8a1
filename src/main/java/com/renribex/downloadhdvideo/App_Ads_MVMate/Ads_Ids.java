package com.renribex.downloadhdvideo.App_Ads_MVMate;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * Stores ad ids in the "ads_data" preferences, each under the capitals of its network, its type
 * and "_ID": AdMob's Interstitial under "AM_INTERSTITIAL_ID", its App ID under "AM_APP_ID".
 */
public class Ads_Ids {

    public void ADs_IDs_set(Activity activity, webservide_adskey adskey) {
        ADs_IDs_set_static(activity, adskey.data);
    }

    public void ADs_IDs_set_static(Activity activity, ArrayList<webservide_adskeystatic> ids) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("ads_data", Context.MODE_PRIVATE).edit();
        for (webservide_adskeystatic ad : ids) {
            String type = ad.type.toUpperCase().replace(" ID", "").replace(' ', '_');
            editor.putString(ad.network.replaceAll("[^A-Z]", "") + "_" + type + "_ID", ad.id);
        }
        editor.apply();
    }
}

package com.renribex.downloadhdvideo.App_Ads_MVMate;

/**
 * One ad id: its network ("AdMob"), its type ("Interstitial"), the id and its status.
 */
public class webservide_adskeystatic {
    public String network;
    public String type;
    public String id;
    public String status;

    public webservide_adskeystatic(String network, String type, String id, String status) {
        this.network = network;
        this.type = type;
        this.id = id;
        this.status = status;
    }
}

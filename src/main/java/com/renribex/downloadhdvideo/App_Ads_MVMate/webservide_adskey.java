package com.renribex.downloadhdvideo.App_Ads_MVMate;

import java.util.ArrayList;

/**
 * The ad id service's answer, read with Gson: {"data": [{"network": …, "type": …, "id": …,
 * "status": …}, …]}.
 */
public class webservide_adskey {
    public ArrayList<webservide_adskeystatic> data = new ArrayList<>();
}

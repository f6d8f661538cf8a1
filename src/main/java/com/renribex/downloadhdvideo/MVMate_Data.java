package com.renribex.downloadhdvideo;

import java.util.ArrayList;

/**
 * The ids of the downloads that the app enqueued with the DownloadManager.
 */
public class MVMate_Data {
    public static ArrayList<Long> downloadid = new ArrayList<>();
}

package com.renribex.downloadhdvideo.Wast_MVMate;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Enqueues downloads with the DownloadManager.
 */
public class DownloadQueue {

    /**
     * Downloads url into the file at path, titled with its file name, and returns the download's
     * id. With notify the download shows in the Downloads app and notifies when done.
     */
    public static long enqueue(Context context, String url, String path, boolean notify) {
        File file = new File(path);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(Uri.fromFile(file));
        request.setTitle(file.getName());
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(notify);
        request.setNotificationVisibility(notify ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED : DownloadManager.Request.VISIBILITY_HIDDEN);
        return ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}

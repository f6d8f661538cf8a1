package com.renribex.downloadhdvideo;

import android.net.Uri;

import java.io.File;

/**
 * Plays the video file in the "path" extra, titled with the "name" extra.
 */
public class LocalVideoPlayer extends Video_Player {

    @Override
    Uri video() {
        return Uri.fromFile(new File(getIntent().getStringExtra("path")));
    }
}

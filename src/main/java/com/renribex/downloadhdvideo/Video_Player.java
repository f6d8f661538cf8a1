/*
 * Shows one video in a full-screen VideoView with playback controls and starts it at once.
 * Subclasses change only where the URI comes from, by overriding video(), as LocalVideoPlayer
 * does.
 */
package com.renribex.downloadhdvideo;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the video at the URL in the "vid" extra, titled with the "name" extra.
 */
public class Video_Player extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView video = new VideoView(this);
        video.setMediaController(new MediaController(this));
        setContentView(video);
        if (getIntent().hasExtra("name")) setTitle(getIntent().getStringExtra("name"));
        video.setVideoURI(video());
        video.start();
    }

    /**
     * Read once, in onCreate. Subclasses that override it don't need the "vid" extra.
     */
    Uri video() {
        return Uri.parse(getIntent().getStringExtra("vid"));
    }
}

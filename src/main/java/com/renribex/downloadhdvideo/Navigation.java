/*
 * Activity that only displays the activity_navigation layout, with no logic of its own.
 */
package com.renribex.downloadhdvideo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Navigation extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
    }

}

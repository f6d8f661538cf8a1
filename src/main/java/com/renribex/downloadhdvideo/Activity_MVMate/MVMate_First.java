/*
 * Wires the three buttons of the activity_first layout: one shows the Mp4_Finder dialog fragment,
 * one opens Adp_Finder's downloader dialog in its "addnewdownload" mode, and one starts Data_List.
 * The activity keeps no state of its own.
 */
package com.renribex.downloadhdvideo.Activity_MVMate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.renribex.downloadhdvideo.Adp_Finder;
import com.renribex.downloadhdvideo.Data_List;
import com.renribex.downloadhdvideo.Mp4_Finder;
import com.renribex.downloadhdvideo.R;

import java.util.ArrayList;

/**
 * The home screen: finds videos in a page, starts a new download, or lists the downloaded files.
 */
public class MVMate_First extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        findViewById(R.id.btnfind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The finder is shown as a dialog fragment under the tag "fragment_finder", over
                // this activity.
                new Mp4_Finder().show(getSupportFragmentManager(), "fragment_finder");
            }
        });
        findViewById(R.id.btnnewdownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A throwaway Adp_Finder with an empty list is built just to call
                // mDialogDownloader; the empty strings and 0L go in as they stand, and this
                // activity is passed as both the adapter's context and the dialog's host.
                new Adp_Finder(MVMate_First.this, new ArrayList<String>()).mDialogDownloader("", "addnewdownload", 0L, "", MVMate_First.this);
            }
        });
        findViewById(R.id.btnfiles).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list of files in the download folder.
                startActivity(new Intent(MVMate_First.this, Data_List.class));
            }
        });
    }
}

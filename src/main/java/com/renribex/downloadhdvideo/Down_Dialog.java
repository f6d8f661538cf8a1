/*
 * Shows a dialog built from argument lists of image, video and playlist links plus an optional
 * text, with one row per link, and lets the user save, watch or copy them. Image and video rows go
 * through a storage-permission request and then downloader, which hands the URL and a target path
 * from mBaseFolderPath to DownloadQueue and hides the row; the dialog closes itself once every
 * counted row has been sent, unless playlist rows exist. Each playlist row runs an async task that
 * reads the playlist, fetches its entries in order and appends them to one .mp4 file while
 * updating that row's bar, then swaps to open, share and delete buttons. Stop and cancel buttons
 * cancel these tasks, and stop also deletes the partial file. preferences is read by downloader
 * and mBaseFolderPath, so onCreateView must have run before any tap reaches them.
 */
package com.renribex.downloadhdvideo;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.renribex.downloadhdvideo.Wast_MVMate.DownloadQueue;
import com.renribex.downloadhdvideo.Wast_MVMate.FileNames;
import com.renribex.downloadhdvideo.Wast_MVMate.FileUtils;
import com.renribex.downloadhdvideo.Wast_MVMate.PermissionRequest;
import com.renribex.downloadhdvideo.Wast_MVMate.WebPages;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Rows are fixed in the layout: four image rows, three video rows and three playlist rows, each
 * wired by index, so list items beyond those counts are never shown.
 */
public class Down_Dialog extends DialogFragment {

    public EditText editimage1, editimage2, editimage3, editimage4;
    public LinearLayout linearimage1, linearimage2, linearimage3, linearimage4;
    public EditText editvideo1, editvideo2, editvideo3;
    /**
     * Request code shared by every row's PermissionRequest; onRequestPermissionsResult answers
     * only this code.
     */
    final int REQUEST_WRITE_STORAGE = 123;
    ImageButton image1, image2, image3, image4;
    Button view1, view2, view3, view4;
    ImageButton video1, video2, video3;
    Button watch1, watch2, watch3;
    SharedPreferences preferences;
    LinearLayout linearvideo1, linearvideo2, linearvideo3;
    Button m3u81, m3u82, m3u83;
    Button m3u8stop1, m3u8stop2, m3u8stop3;
    String pathm3u81, pathm3u82, pathm3u83;
    LinearLayout linearm3u81, linearm3u82, linearm3u83;
    LinearLayout btnleanerm3u81, btnleanerm3u82, btnleanerm3u83;
    LinearLayout progressleanerm3u81, progressleanerm3u82, progressleanerm3u83;
    LinearLayout finalleanerm3u81, finalleanerm3u82, finalleanerm3u83;
    Button openm3u81, openm3u82, openm3u83;
    Button sharem3u81, sharem3u82, sharem3u83;
    Button deletem3u81, deletem3u82, deletem3u83;
    ProgressBar progressbar1, progressbar2, progressbar3;
    TextView txtprogress1, txtprogress2, txtprogress3;
    /**
     * Hold the running task of each playlist row; stop nulls its own field so a second tap on stop
     * does nothing, and cancel checks each field before cancelling.
     */
    AsyncTask asyncm3u81 = null, asyncm3u82 = null, asyncm3u83 = null;
    /**
     * Set by every stop button, and read by no task: each task checks its own cancellation, so a
     * stop ends only its own row's download and the other rows' tasks go on.
     */
    boolean breakout = false;
    public TextView textview;
    Button copytext;
    Button cancel;
    /**
     * Reassigned by the running task for each playlist entry; it holds that entry's bytes until
     * they are appended to the file.
     */
    ByteArrayOutputStream byteArrayOutputStream;
    /**
     * The most recent permission request; onRequestPermissionsResult passes the answer to it.
     */
    PermissionRequest mPermission;
    public ArrayList<String> images = new ArrayList<>();
    /**
     * True when the playlist list is non-empty; it keeps downloader from closing the dialog, so
     * playlist rows stay reachable.
     */
    boolean isM3u8There = false;
    public ArrayList<String> m3u8 = new ArrayList<>();
    public ArrayList<String> videos = new ArrayList<>();
    String texttocopy;
    /**
     * Count of image and video links still to be sent; downloader lowers it by one per queued
     * download and dismisses the dialog when it reaches 0. Example: 2 images and 1 video give 3,
     * and the third queued download brings it to 0.
     */
    int item;

    /**
     * Queues one image or video download and hides its row. The first try uses the row's name
     * field; if that try throws, a second try uses a generated name, and a failure toast is shown
     * only if that also throws. Either successful path adds the queue id to
     * MVMate_Data.downloadid.
     */
    public void downloader(String url, EditText editText, LinearLayout linearLayout) {

        // Hides the soft keyboard left open from editing the name field; with no focused view
        // there is nothing to hide.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        try {
            // A blank name field falls back to a generated name. In both cases the URL's extension
            // is appended, so "clip" in folder F gives F + "/clip" + FileNames.extensionFromUrl(url).
            MVMate_Data.downloadid.add(DownloadQueue.enqueue(getActivity(), url, (!editText.getText().toString().isEmpty()) ? mBaseFolderPath() + File.separator + editText.getText().toString() + FileNames.extensionFromUrl(url) : mBaseFolderPath() + File.separator + FileUtils.generateName() + FileNames.extensionFromUrl(url), preferences.getBoolean(getResources().getString(R.string.pref_notificationdownloader), true)));
            // isVisible guards each toast, so none is shown once the dialog is gone.
            if (this.isVisible())
                Toast.makeText(getActivity(), "Download started ...", Toast.LENGTH_LONG).show();
            linearLayout.setVisibility(View.GONE);
            // With playlist rows present, the count is not lowered and the dialog stays open until
            // the user closes it.
            if (!isM3u8There) {
                item = item - 1;
                if (item == 0) this.getDialog().dismiss();
            }
        } catch (Exception e) {
            // Retry with a generated name instead of the typed one; the folder and extension rules
            // are the same as above.
            try {
                MVMate_Data.downloadid.add(DownloadQueue.enqueue(getActivity(), url, mBaseFolderPath() + File.separator + FileUtils.generateName() + FileNames.extensionFromUrl(url), preferences.getBoolean(getResources().getString(R.string.pref_notificationdownloader), true)));
                if (this.isVisible())
                    Toast.makeText(getActivity(), "Download started ...", Toast.LENGTH_LONG).show();
                linearLayout.setVisibility(View.GONE);
                if (!isM3u8There) {
                    item = item - 1;
                    if (item == 0) this.getDialog().dismiss();
                }
            } catch (Exception ea) {
                if (this.isVisible())
                    Toast.makeText(getActivity(), "Failed. Please try again or try Other link.", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Returns the folder for saved files and creates it if absent. A stored pref_dir other than
     * the "DEFAULT" fallback is used as it is. Otherwise the path is external storage plus the
     * foldername string, and that path is written back to pref_dir, so later calls take the first
     * branch. File.mkdir creates only the last path element, and the path is returned whether or
     * not it succeeded.
     */
    public String mBaseFolderPath() {
        String path;
        if (!preferences.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            path = preferences.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
            if (!new File(path).exists())
                new File(path).mkdir();
        } else {
            path = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldername);
            if (!new File(path).exists())
                new File(path).mkdir();
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the next getString already sees this path.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(getResources().getString(R.string.pref_dir), path);
            editor.apply();
        }

        return path;
    }

    /**
     * Builds the dialog window with no title bar; touching outside the dialog does not close it.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        try {
            // requestFeature must come before the window gets content; an exception here is
            // caught, and the dialog keeps its default window.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ex) {
            ex.getMessage();

        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Binds all row views, reads the arguments, removes duplicate links, shows one row per
     * remaining link and wires every button. The arguments must hold the three lists and the desc
     * string, because the size and isEmpty calls below dereference them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_newdownload, container, false);
        editimage1 = rootView.findViewById(R.id.editimage1);
        editimage2 = rootView.findViewById(R.id.editimage2);
        editimage3 = rootView.findViewById(R.id.editimage3);
        editimage4 = rootView.findViewById(R.id.editimage4);

        image1 = rootView.findViewById(R.id.image1);
        image2 = rootView.findViewById(R.id.image2);
        image3 = rootView.findViewById(R.id.image3);
        image4 = rootView.findViewById(R.id.image4);

        view1 = rootView.findViewById(R.id.view1);
        view2 = rootView.findViewById(R.id.view2);
        view3 = rootView.findViewById(R.id.view3);
        view4 = rootView.findViewById(R.id.view4);

        linearimage1 = rootView.findViewById(R.id.linearimage1);
        linearimage2 = rootView.findViewById(R.id.linearimage2);
        linearimage3 = rootView.findViewById(R.id.linearimage3);
        linearimage4 = rootView.findViewById(R.id.linearimage4);

        editvideo1 = rootView.findViewById(R.id.editvideo1);
        editvideo2 = rootView.findViewById(R.id.editvideo2);
        editvideo3 = rootView.findViewById(R.id.editvideo3);

        video1 = rootView.findViewById(R.id.video1);
        video2 = rootView.findViewById(R.id.video2);
        video3 = rootView.findViewById(R.id.video3);

        watch1 = rootView.findViewById(R.id.watch1);
        watch2 = rootView.findViewById(R.id.watch2);
        watch3 = rootView.findViewById(R.id.watch3);

        linearvideo1 = rootView.findViewById(R.id.linearvideo1);
        linearvideo2 = rootView.findViewById(R.id.linearvideo2);
        linearvideo3 = rootView.findViewById(R.id.linearvideo3);

        m3u81 = rootView.findViewById(R.id.m3u81);
        m3u82 = rootView.findViewById(R.id.m3u82);
        m3u83 = rootView.findViewById(R.id.m3u83);

        linearm3u81 = rootView.findViewById(R.id.linearm3u81);
        linearm3u82 = rootView.findViewById(R.id.linearm3u82);
        linearm3u83 = rootView.findViewById(R.id.linearm3u83);

        btnleanerm3u81 = rootView.findViewById(R.id.btnleanerm3u81);
        btnleanerm3u82 = rootView.findViewById(R.id.btnleanerm3u82);
        btnleanerm3u83 = rootView.findViewById(R.id.btnleanerm3u83);

        progressleanerm3u81 = rootView.findViewById(R.id.progressleanerm3u81);
        progressleanerm3u82 = rootView.findViewById(R.id.progressleanerm3u82);
        progressleanerm3u83 = rootView.findViewById(R.id.progressleanerm3u83);

        finalleanerm3u81 = rootView.findViewById(R.id.finalleanerm3u81);
        finalleanerm3u82 = rootView.findViewById(R.id.finalleanerm3u82);
        finalleanerm3u83 = rootView.findViewById(R.id.finalleanerm3u83);

        openm3u81 = rootView.findViewById(R.id.openm3u81);
        openm3u82 = rootView.findViewById(R.id.openm3u82);
        openm3u83 = rootView.findViewById(R.id.openm3u83);

        sharem3u81 = rootView.findViewById(R.id.sharem3u81);
        sharem3u82 = rootView.findViewById(R.id.sharem3u82);
        sharem3u83 = rootView.findViewById(R.id.sharem3u83);

        deletem3u81 = rootView.findViewById(R.id.deletem3u81);
        deletem3u82 = rootView.findViewById(R.id.deletem3u82);
        deletem3u83 = rootView.findViewById(R.id.deletem3u83);

        progressbar1 = rootView.findViewById(R.id.progressbar1);
        progressbar2 = rootView.findViewById(R.id.progressbar2);
        progressbar3 = rootView.findViewById(R.id.progressbar3);

        txtprogress1 = rootView.findViewById(R.id.txtprogress1);
        txtprogress2 = rootView.findViewById(R.id.txtprogress2);
        txtprogress3 = rootView.findViewById(R.id.txtprogress3);

        m3u8stop1 = rootView.findViewById(R.id.m3u8stop1);
        m3u8stop2 = rootView.findViewById(R.id.m3u8stop2);
        m3u8stop3 = rootView.findViewById(R.id.m3u8stop3);

        textview = rootView.findViewById(R.id.copytext);
        copytext = rootView.findViewById(R.id.btncopytext);

        cancel = rootView.findViewById(R.id.cancel);

        // Removing duplicates below rewrites these lists through clear and addAll.
        images = getArguments().getStringArrayList("imagelist");
        videos = getArguments().getStringArrayList("videolist");
        m3u8 = getArguments().getStringArrayList("m3u8list");
        texttocopy = getArguments().getString("desc");

        // Set before duplicate removal, which cannot make a non-empty list empty.
        if (m3u8.size() > 0) isM3u8There = true;


        // Passing through a HashSet drops duplicate links but also puts them in the set's
        // iteration order, so row 1 need not hold the first link passed in. Example: two identical
        // image links leave one image row.
        HashSet<String> newList = new HashSet<String>();
        newList.addAll(images);
        images.clear();
        images.addAll(newList);

        HashSet<String> videoList = new HashSet<String>();
        videoList.addAll(videos);
        videos.clear();
        videos.addAll(videoList);

        HashSet<String> m3u8List = new HashSet<String>();
        m3u8List.addAll(m3u8);
        m3u8.clear();
        m3u8.addAll(m3u8List);

        // Playlist links are not counted; see isM3u8There.
        item = images.size() + videos.size();
        // Only the first four images get rows. Each default name is a generated one followed by
        // the index, so the third image ends in "2".
        for (int a = 0; a < images.size(); a++) {
            if (a == 0) {
                linearimage1.setVisibility(View.VISIBLE);
                editimage1.setText(FileUtils.generateName() + a);
            } else if (a == 1) {
                linearimage2.setVisibility(View.VISIBLE);
                editimage2.setText(FileUtils.generateName() + a);
            } else if (a == 2) {
                linearimage3.setVisibility(View.VISIBLE);
                editimage3.setText(FileUtils.generateName() + a);
            } else if (a == 3) {
                linearimage4.setVisibility(View.VISIBLE);
                editimage4.setText(FileUtils.generateName() + a);
            }
        }

        // Only the first three videos get rows, named the same way as images.
        for (int a = 0; a < videos.size(); a++) {
            if (a == 0) {
                linearvideo1.setVisibility(View.VISIBLE);
                editvideo1.setText(FileUtils.generateName() + a);
            } else if (a == 1) {
                linearvideo2.setVisibility(View.VISIBLE);
                editvideo2.setText(FileUtils.generateName() + a);
            } else if (a == 2) {
                linearvideo3.setVisibility(View.VISIBLE);
                editvideo3.setText(FileUtils.generateName() + a);
            }
        }

        // Playlist rows get no name field; their file name is generated when the download starts.
        for (int a = 0; a < m3u8.size(); a++) {
            if (a == 0)
                linearm3u81.setVisibility(View.VISIBLE);
            else if (a == 1)
                linearm3u82.setVisibility(View.VISIBLE);
            else if (a == 2)
                linearm3u83.setVisibility(View.VISIBLE);
        }


        // The desc text and its copy button appear only for a non-empty string.
        if (!texttocopy.isEmpty()) {
            textview.setVisibility(View.VISIBLE);
            copytext.setVisibility(View.VISIBLE);
            textview.setText(texttocopy);
        }


        // Each image tap first asks for storage write permission. onFinish is handed to
        // PermissionRequest, and onRequestPermissionsResult passes the user's answer to it through
        // onGranted or onDenied.
        image1.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          Runnable onFinish = new Runnable() {
                                              @Override
                                              public void run() {
                                                  // Row 1's link, name field and row layout; the row
                                                  // is hidden once the download is queued.
                                                  downloader(images.get(0), editimage1, linearimage1);
                                              }
                                          };

                                          // Each tap builds a new request and overwrites mPermission.
                                          // onRequestPermissionsResult reports only to the latest
                                          // one, so if two taps wait on the same prompt, only the
                                          // last tap's action is resumed.
                                          mPermission = new PermissionRequest(
                                                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                  onFinish, REQUEST_WRITE_STORAGE);
                                          mPermission.request(getActivity());

                                      }
                                  }
        );

        // Same flow as image1 for the second link, name field and row; images.get(1) exists
        // whenever this row is visible.
        image2.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          Runnable onFinish = new Runnable() {
                                              @Override
                                              public void run() {
                                                  downloader(images.get(1), editimage2, linearimage2);
                                              }
                                          };

                                          mPermission = new PermissionRequest(
                                                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                  onFinish, REQUEST_WRITE_STORAGE);
                                          mPermission.request(getActivity());

                                      }
                                  }
        );

        // Same flow for the third image row.
        image3.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          Runnable onFinish = new Runnable() {
                                              @Override
                                              public void run() {
                                                  downloader(images.get(2), editimage3, linearimage3);
                                              }
                                          };

                                          mPermission = new PermissionRequest(
                                                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                  onFinish, REQUEST_WRITE_STORAGE);
                                          mPermission.request(getActivity());

                                      }
                                  }
        );

        // Same flow for the fourth and last image row; a fifth link has no row.
        image4.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          Runnable onFinish = new Runnable() {
                                              @Override
                                              public void run() {
                                                  downloader(images.get(3), editimage4, linearimage4);
                                              }
                                          };

                                          mPermission = new PermissionRequest(
                                                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                  onFinish, REQUEST_WRITE_STORAGE);
                                          mPermission.request(getActivity());

                                      }
                                  }
        );


        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        view4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Videos use the same permission step and downloader as images; the row's name field sets
        // the file name.
        video1.setOnClickListener(new View.OnClickListener() { // 1st vid
                                      @Override
                                      public void onClick(View v) {
                                          Runnable onFinish = new Runnable() {
                                              @Override
                                              public void run() {
                                                  downloader(videos.get(0), editvideo1, linearvideo1);
                                              }
                                          };

                                          mPermission = new PermissionRequest(
                                                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                  onFinish, REQUEST_WRITE_STORAGE);
                                          mPermission.request(getActivity());

                                      }
                                  }
        );

        // Same flow as video1 for the second video row.
        video2.setOnClickListener(new View.OnClickListener() {// 2nd vid
                                      @Override
                                      public void onClick(View v) {
                                          Runnable onFinish = new Runnable() {
                                              @Override
                                              public void run() {
                                                  downloader(videos.get(1), editvideo2, linearvideo2);
                                              }
                                          };

                                          mPermission = new PermissionRequest(
                                                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                  onFinish, REQUEST_WRITE_STORAGE);
                                          mPermission.request(getActivity());
                                      }
                                  }
        );

        // Same flow for the third and last video row.
        video3.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) { // 3rd vid
                                          Runnable onFinish = new Runnable() {
                                              @Override
                                              public void run() {
                                                  downloader(videos.get(2), editvideo3, linearvideo3);
                                              }
                                          };

                                          mPermission = new PermissionRequest(
                                                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                  onFinish, REQUEST_WRITE_STORAGE);
                                          mPermission.request(getActivity());
                                      }
                                  }
        );

        // Watching also waits for the storage permission, then opens Video_Player with the remote
        // link in the "vid" extra; nothing is saved by this button.
        watch1.setOnClickListener(new View.OnClickListener() {// 1st vid
                                      @Override
                                      public void onClick(View v) {

                                          Runnable onFinish = new Runnable() {
                                              @Override
                                              public void run() {
                                                  Intent intent = new Intent(getActivity(), Video_Player.class);
                                                  intent.putExtra("vid", videos.get(0));
                                                  getActivity().startActivity(intent);
                                              }
                                          };

                                          mPermission = new PermissionRequest(
                                                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                  onFinish, REQUEST_WRITE_STORAGE);
                                          mPermission.request(getActivity());

                                      }
                                  }
        );

        // Same as watch1 for the second video link.
        watch2.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) { // 2nd vid

                                          Runnable onFinish = new Runnable() {
                                              @Override
                                              public void run() {
                                                  Intent intent = new Intent(getActivity(), Video_Player.class);
                                                  intent.putExtra("vid", videos.get(1));
                                                  getActivity().startActivity(intent);
                                              }
                                          };

                                          mPermission = new PermissionRequest(
                                                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                  onFinish, REQUEST_WRITE_STORAGE);
                                          mPermission.request(getActivity());

                                      }
                                  }
        );

        // Same as watch1 for the third video link.
        watch3.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) { // 3rd vid
                                          Runnable onFinish = new Runnable() {
                                              @Override
                                              public void run() {
                                                  Intent intent = new Intent(getActivity(), Video_Player.class);
                                                  intent.putExtra("vid", videos.get(2));
                                                  getActivity().startActivity(intent);
                                              }
                                          };

                                          mPermission = new PermissionRequest(
                                                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                  onFinish, REQUEST_WRITE_STORAGE);
                                          mPermission.request(getActivity());

                                      }
                                  }
        );

        // Starting row 1 hides its start button, shows its progress row, picks a new output path
        // and starts the task with the playlist link and the GET method. AsyncTask.execute uses
        // the default serial executor, so if another row's task is running, this one waits until
        // that task ends, with its bar at 0.
        m3u81.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Runnable onFinish = new Runnable() {
                    @Override
                    public void run() {
                        btnleanerm3u81.setVisibility(View.GONE);
                        progressleanerm3u81.setVisibility(View.VISIBLE);
                        // Every segment is appended into this one .mp4 path. A fresh generated name
                        // is taken on each start.
                        pathm3u81 = mBaseFolderPath() + File.separator + FileUtils.generateName() + ".mp4";
                        progressbar1.setMax(100);
                        progressbar1.setProgress(0);
                        // The task runs off the main thread; its progress reaches progressbar1 and
                        // txtprogress1 through onProgressUpdate.
                        asyncm3u81 = new async(progressleanerm3u81, finalleanerm3u81, pathm3u81, progressbar1, txtprogress1).execute(m3u8.get(0), "get", "");
                    }
                };

                mPermission = new PermissionRequest(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        onFinish, REQUEST_WRITE_STORAGE);
                mPermission.request(getActivity());

            }


        });

        // Same start flow as row 1 for the second playlist link, with its own path, bar and task
        // field.
        m3u82.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable onFinish = new Runnable() {
                    @Override
                    public void run() {
                        btnleanerm3u82.setVisibility(View.GONE);
                        progressleanerm3u82.setVisibility(View.VISIBLE);
                        pathm3u82 = mBaseFolderPath() + File.separator + FileUtils.generateName() + ".mp4";
                        progressbar2.setMax(100);
                        progressbar2.setProgress(0);
                        asyncm3u82 = new async(progressleanerm3u82, finalleanerm3u82, pathm3u82, progressbar2, txtprogress2).execute(m3u8.get(1),"get", "");
                    }
                };

                mPermission = new PermissionRequest(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        onFinish, REQUEST_WRITE_STORAGE);
                mPermission.request(getActivity());
            }
        });

        // Same start flow for the third playlist link.
        m3u83.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable onFinish = new Runnable() {
                    @Override
                    public void run() {
                        btnleanerm3u83.setVisibility(View.GONE);
                        progressleanerm3u83.setVisibility(View.VISIBLE);
                        pathm3u83 = mBaseFolderPath() + File.separator + FileUtils.generateName() + ".mp4";
                        progressbar3.setMax(100);
                        progressbar3.setProgress(0);
                        asyncm3u83 = new async(progressleanerm3u83, finalleanerm3u83, pathm3u83, progressbar3, txtprogress3).execute(m3u8.get(2), "get", "");
                    }
                };

                mPermission = new PermissionRequest(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        onFinish, REQUEST_WRITE_STORAGE);
                mPermission.request(getActivity());

            }
        });

        // Stop cancels row 1's task with interruption, hides the whole row and deletes what was
        // appended so far. Once a task is cancelled, AsyncTask does not call onPostExecute, so no
        // success or failure toast follows.
        m3u8stop1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (asyncm3u81 != null) {
                    asyncm3u81.cancel(true);
                    // Nulling the field makes a repeated tap do nothing and keeps cancel from
                    // touching this task again.
                    asyncm3u81 = null;
                    linearm3u81.setVisibility(View.GONE);
                    breakout = true;
                    File f = new File(pathm3u81);
                    if (f.exists()) f.delete();
                }
            }
        });

        // Same as stop for row 1, applied to row 2's task and file.
        m3u8stop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (asyncm3u82 != null) {
                    asyncm3u82.cancel(true);
                    asyncm3u82 = null;
                    linearm3u82.setVisibility(View.GONE);
                    breakout = true;
                    File f = new File(pathm3u82);
                    if (f.exists()) f.delete();
                }
            }
        });

        // Same as stop for row 1, applied to row 3's task and file.
        m3u8stop3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (asyncm3u83 != null) {
                    asyncm3u83.cancel(true);
                    asyncm3u83 = null;
                    linearm3u83.setVisibility(View.GONE);
                    breakout = true;
                    File f = new File(pathm3u83);
                    if (f.exists()) f.delete();
                }
            }
        });

        // Open, share and delete sit in the final row, which onPostExecute shows only after a
        // "done" result, so pathm3u81 is set by then.
        openm3u81.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.openFile(pathm3u81, getActivity());

            }
        });

        openm3u82.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.openFile(pathm3u82, getActivity());
            }
        });

        openm3u83.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.openFile(pathm3u83, getActivity());
            }
        });

        // Share passes the finished file's path to FileUtils.shareFile; like open, it is reachable
        // only after a "done" result.
        sharem3u81.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.shareFile(pathm3u81, getActivity());

            }
        });

        sharem3u82.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.shareFile(pathm3u82, getActivity());
            }
        });

        sharem3u83.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.shareFile(pathm3u83, getActivity());
            }
        });

        // Delete hides the row only when the file exists; the toast needs both a visible dialog
        // and a true result from File.delete.
        deletem3u81.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File f = new File(pathm3u81);
                boolean result = false;
                if (f.exists()) {

                    result = f.delete();
                    linearm3u81.setVisibility(View.GONE);
                    if (isVisible() && result)
                        Toast.makeText(getContext(), "File has been deleted!", Toast.LENGTH_SHORT).show();

                }
            }
        });

        // Same delete rule as row 1, for row 2's file.
        deletem3u82.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File f = new File(pathm3u82);

                boolean result = false;
                if (f.exists()) {

                    result = f.delete();
                    linearm3u82.setVisibility(View.GONE);
                    if (isVisible() && result) {
                        Toast.makeText(getContext(), "File has been deleted!", Toast.LENGTH_SHORT).show();
                    }

                }


            }
        });

        deletem3u83.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File f = new File(pathm3u83);

                boolean result = false;
                if (f.exists()) {

                    result = f.delete();
                    linearm3u83.setVisibility(View.GONE);
                    if (isVisible() && result)
                        Toast.makeText(getContext(), "File has been deleted!", Toast.LENGTH_SHORT).show();

                }
            }
        });

        // Read here, after the listeners are set, which works because those listeners run only on
        // later taps.
        preferences = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), 0);

        copytext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy takes the text shown in textview, which holds desc.
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("text", textview.getText());
                clipboard.setPrimaryClip(clip);
                if (isVisible()) Toast.makeText(getActivity(), "Text Copied!", Toast.LENGTH_LONG).show();
            }
        });

        // Cancel stops any running playlist tasks and closes the dialog; this button does not
        // touch image and video downloads already queued.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Files of cancelled tasks are not deleted here, unlike with the stop buttons.
                if (asyncm3u81 != null) asyncm3u81.cancel(true);
                if (asyncm3u82 != null) asyncm3u82.cancel(true);
                if (asyncm3u83 != null) asyncm3u83.cancel(true);
                DialogFragment d = Down_Dialog.this;
                d.getDialog().dismiss();
            }
        });
        return rootView;
    }

    /**
     * Only REQUEST_WRITE_STORAGE is handled. An empty grantResults, as when the request is
     * interrupted, counts as denied. The answer goes to the latest mPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mPermission.onGranted(getActivity());
                } else {
                    mPermission.onDenied(getActivity());
                }
                break;
        }
    }

    /**
     * Stretches the dialog window to the screen width and keeps its height to its content; this
     * runs after super.onStart, when the dialog's window exists.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if (d != null) {
            try {
                d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
    }

    /**
     * Downloads a playlist as text, turns it into entries with WebPages.playlistEntries, then
     * fetches each entry and appends it to pathtosave. It reports progress to one row's bar and
     * text.
     */
    private class async extends AsyncTask<String, String, String> {

        /**
         * linearTwo is the row's progress layout, hidden on success; linearThree is its final
         * layout with open, share and delete, shown on success. pathtosave is the output file that
         * all entries are appended to.
         */
        LinearLayout linearTwo, linearThree;
        String pathtosave;
        ProgressBar progress;
        TextView textProgress;

        async(LinearLayout linearTwo, LinearLayout linearThree, String pathtosave, ProgressBar progress, TextView textProgress) {
            this.linearTwo = linearTwo;
            this.linearThree = linearThree;
            this.pathtosave = pathtosave;
            this.progress = progress;
            this.textProgress = textProgress;
        }

        /**
         * params[0] is the playlist URL and params[1] the request method; the result is "done" or
         * "", and it decides which branch onPostExecute takes.
         */
        @Override
        public String doInBackground(String... params) {
            // Lifts StrictMode thread checks for the worker thread that runs this task.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            StringBuilder content = new StringBuilder("");
            HttpURLConnection connection = null;

            try {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod(params[1].toUpperCase());
                // Both timeouts are 15000 ms, so a stalled connect or read throws after 15 seconds
                // and ends in the "" result.
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.109 Safari/537.36");
                connection.setUseCaches(false);

                int responseCode = connection.getResponseCode();
                // Only 302, 301 and 303 are followed here, for one hop only, and the new request
                // always uses GET. A 4xx or 5xx code makes getInputStream below throw, which ends
                // in "".
                boolean redirect = responseCode != HttpURLConnection.HTTP_OK &&
                        (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                                || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                                || responseCode == HttpURLConnection.HTTP_SEE_OTHER);

                if (redirect) {
                    URL url2 = new URL(connection.getHeaderField("Location"));
                    connection.disconnect();
                    connection = (HttpURLConnection) url2.openConnection();
                    connection.setRequestMethod("get".toUpperCase());
                    connection.setReadTimeout(15000);
                    connection.setConnectTimeout(15000);
                    connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.109 Safari/537.36");
                    connection.setUseCaches(false);
                }

                try {
                    // The whole playlist is read line by line into content, each line ending in
                    // "\n", before any entry is fetched.
                    BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line;
                    while ((line = br.readLine()) != null) {
                        content.append(line).append("\n");
                    }

                    br.close();
                    connection.disconnect();

                    // An empty entry list gives "" below, so onPostExecute reports a failure.
                    ArrayList<String> m3u8list = WebPages.playlistEntries(content.toString());

                    if (m3u8list.size() > 0) {
                        // The loop stops early on cancellation; a task cancelled between entries
                        // still returns "done", but onPostExecute is not called for a cancelled
                        // task.
                        for (int a = 0;  a < m3u8list.size() && !isCancelled(); a++) {

                            BufferedInputStream bufferedInputStream = null;
                            FileOutputStream out = null;
                            try {

                                // Progress is published before entry a is fetched, using integer
                                // division. Example: 8 entries give 100 / 8 = 12, so entry 3
                                // reports 12 * 3 + 1 = 37 and the last entry reports 85; with more
                                // than 100 entries the step is 0 and every value is 1.
                                publishProgress(String.valueOf((100 / m3u8list.size()) * a + 1));

                                // A link not starting with "http" is joined to WebPages.hostPrefix
                                // of the playlist URL's protocol and host before it is fetched.
                                if (!m3u8list.get(a).startsWith("http")) { // relative segment path

                                    try {
                                        m3u8list.set(a, WebPages.hostPrefix(new URL(params[0]).getProtocol(), new URL(params[0]).getHost()) + m3u8list.get(a));
                                    } catch (MalformedURLException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Each entry is read fully into memory in 1024-byte chunks before
                                // anything is written.
                                bufferedInputStream = new BufferedInputStream(new URL(m3u8list.get(a)).openStream());
                                byteArrayOutputStream = new ByteArrayOutputStream();

                                byte[] buffer = new byte[1024];
                                int length;
                                while (-1 != (length = bufferedInputStream.read(buffer))) {
                                    // A cancel during the read stops it; the bytes read so far are
                                    // then dropped by the isCancelled check below.
                                    if (isCancelled()) break;
                                    byteArrayOutputStream.write(buffer, 0, length);
                                }

                                byteArrayOutputStream.close();
                                bufferedInputStream.close();

                                byte[] file = byteArrayOutputStream.toByteArray();

                                if (!isCancelled()) {
                                    // The second argument, true, opens the file for appending, so
                                    // entries join in playlist order in one file, and the first
                                    // append creates it.
                                    out = new FileOutputStream(new File(Uri.parse(pathtosave).getPath()), true);
                                    out.write(file);
                                    out.close();
                                    // A stop that came during the write must not leave this
                                    // segment behind.
                                    if (isCancelled()) new File(Uri.parse(pathtosave).getPath()).delete();
                                }

                            } catch (IOException e) {
                                // Any failed entry ends the whole task with ""; entries already
                                // appended stay in the file.
                                e.printStackTrace();
                                return "";
                            } catch (Exception ea) {
                                ea.getStackTrace();
                                return "";
                            } finally {
                                // The streams are closed again here so they are also closed on the
                                // error paths; closing an already closed stream has no effect.
                                try {
                                    if (bufferedInputStream != null) bufferedInputStream.close();
                                    if (out != null) out.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                    } else {
                        return "";
                    }
                    // "done" means every entry of the playlist was fetched and appended; a failed
                    // entry returns "" above.
                    return "done";

                } catch (Exception ex) {
                    // A failure while reading the playlist or parsing it disconnects and falls
                    // through to "".
                    connection.disconnect();
                }

            } catch (IOException e) {
            }
            // Errors opening or contacting the playlist URL, including a malformed one, also end
            // here with "".
            return "";
        }

        /**
         * On "done", the progress layout gives way to the final one and the file is passed to
         * FileUtils.scanFile; any other result only shows a failure toast and leaves the progress
         * row in place.
         */
        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s.equals("done")) {

                linearTwo.setVisibility(View.GONE);
                linearThree.setVisibility(View.VISIBLE);

                File file = new File(pathtosave);
                FileUtils.scanFile(file, getActivity());

                if (isVisible()) Toast.makeText(getActivity(), "Downloaded Successful.", Toast.LENGTH_LONG).show();
            } else if (isVisible()) {
                Toast.makeText(getActivity(), "failed downloadhdvideo.", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * values[0] is the string built in doInBackground, parsed back to an int for the bar.
         */
        @Override
        public void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            progress.setProgress(Integer.valueOf(values[0]));
            textProgress.setText("Downloading ... " + values[0] + "%");
        }
    }
}

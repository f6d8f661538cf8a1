/*
 * Shows a dialog for one media URL and either hands it to Android's DownloadManager or opens it
 * for playback. onCreateView reads the fragment arguments into fields, and the "fromWeb" value
 * selects one of three layouts ("webview", "addnewdownload" or any other value). It then wires the
 * buttons. Each button action that touches storage is wrapped in a PermissionRequest, and
 * onRequestPermissionsResult routes the outcome to whichever request was created last. The save
 * folder lives in SharedPreferences under pref_dir. It is written by onActivityResult after the
 * directory chooser returns, or filled with a default by downloader and getDirectory. downloader
 * reads it from there.
 */
package com.renribex.downloadhdvideo;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.renribex.downloadhdvideo.Wast_MVMate.FileNames;
import com.renribex.downloadhdvideo.Wast_MVMate.PermissionRequest;
import com.renribex.downloadhdvideo.Wast_MVMate.FileUtils;

import java.io.File;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

public class Mp4_downloader extends DialogFragment {
Button cancel,download,copy,past,stream,dir;
EditText editwebadress,editsaveas;
/**
 * webadress is the URL to fetch. fromWeb picks the mode and is compared with equals, so it must
 * not be null.
 */
String webadress,fromWeb,title;
TextView format;
String folderName;
TextView header,btndirdownload;
SharedPreferences sharedPref;
/**
 * Resolved save folder, taken from pref_dir or, when that still holds "DEFAULT", a folder under
 * external storage.
 */
String mBaseFolderPath ;
/**
 * Replaced on every guarded click, so a permission result always runs the most recently requested
 * action.
 */
PermissionRequest mPermission ;
    /**
     * Matched against requestCode in onRequestPermissionsResult.
     */
    final int GET_PERMISSION_FOR_STORAGE=6282;
    /**
     * Matched in onActivityResult to recognise the directory chooser's reply.
     */
    final int REQUEST_DIRECTORY = 8729;String extension;
    /**
     * When true, the stream action opens pathToSave as a local file instead of playing the URL.
     */
    boolean watch=false;
    /**
     * number is appended to the header text. size is shown formatted in webview mode when it is
     * above 10.
     */
    String number;Long size;
    public Mp4_downloader() {
        super();
        // Starts empty so that isEmpty checks on webadress work before the arguments are read.
        webadress="";
    }



    /*--------- open files manager for new folder chooser------------------*/


    public void dirPicker(){
        // The reply arrives in onActivityResult with REQUEST_DIRECTORY. A selected path is saved
        // to pref_dir there and shown on the dir button.
        final Intent chooserIntent = new Intent(getActivity(), DirectoryChooserActivity.class);
        final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                .newDirectoryName(getResources().getString(R.string.foldername))
                .allowReadOnlyDirectory(true)
                .allowNewDirectoryNameModification(true)
                .build();
        chooserIntent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config);
        startActivityForResult(chooserIntent, REQUEST_DIRECTORY);
    }


     /**
      * Both are set by downloader. pathToSave is also read by the stream action when watch is
      * true.
      */
     String pathToSave,filename;
    /**
     * Builds the file name, resolves the base folder and enqueues one request. If anything throws,
     * it retries once with a generated name in pathToSave. If the retry also throws, nothing is
     * enqueued and a toast says so.
     */
    public  void downloader(){


        Long reference;
        //get file name
        if(editsaveas.getText().toString().isEmpty())
        {filename=FileNames.nameFromUrl(webadress);
        // Falls back to a generated name when no name can be taken from the URL.
        if(filename.isEmpty()) {
            filename = FileUtils.generateName();
        }
        }else{
            // Dots are replaced so that the typed text stays a bare name before the extension is
            // appended, e.g. "my.clip" becomes "my_clip".
            filename=editsaveas.getText().toString().replace(".","_");
        }
        sharedPref = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname),Context.MODE_PRIVATE);
        // "DEFAULT" means no folder has been chosen yet. The default path is then built and saved,
        // so later calls read it back.
        if (!sharedPref.getString(getResources().getString(R.string.pref_dir),"DEFAULT").equals("DEFAULT")) {
            mBaseFolderPath = sharedPref.getString(getResources().getString(R.string.pref_dir),"DEFAULT");
        } else {
            mBaseFolderPath = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldername);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(getResources().getString(R.string.pref_dir), mBaseFolderPath);
            editor.apply();
        }
        // mkdir creates only the last path level, and its result is not checked.
        if (!new File(mBaseFolderPath).exists()) {
            new File(mBaseFolderPath).mkdir();
        }
        // For example, base "B", name "clip" and a URL extension of ".mp4" give "B/clip.mp4".
        pathToSave=mBaseFolderPath + File.separator + filename +FileNames.extensionFromUrl(webadress);

        //set the address which you want to download
        try {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(webadress));

//Set the local destination for the file to be saved
        if(fromWeb.equals("webview")) {
            // Webview mode saves into the public Downloads folder and ignores the chosen folder.
            // The extension passed in the arguments wins over the one taken from the URL.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,filename+(extension.isEmpty()?FileNames.extensionFromUrl(webadress):extension));
        }
         else {request.setDestinationUri(Uri.fromFile(new File(pathToSave)));
        }

//Add this to the MediaScannner so the file appears in the phone's gallery
        request.allowScanningByMediaScanner();
        // The preference defaults to true, so a completion notification is shown unless it has
        // been switched off.
        if (sharedPref.getBoolean(getResources().getString(R.string.pref_notificationdownloader),true)) {
            request.setVisibleInDownloadsUi(true);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }else{request.setVisibleInDownloadsUi(false);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

            }
        request.setTitle(filename+FileNames.extensionFromUrl(webadress));
//Start download
        reference = ((DownloadManager)getActivity().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            // Keeps the id returned by enqueue in a shared list so that other code can look the
            // download up later.
            MVMate_Data.downloadid.add(reference);
       Toast.makeText(getActivity(), "Download started ...", Toast.LENGTH_LONG).show();
    } catch (Exception e) {
        // Only the non-webview destination uses the new generated name. The webview branch and the
        // title still use filename.
        try{
        //retry with a generated file name
            pathToSave=mBaseFolderPath + File.separator + FileUtils.generateName() +FileNames.extensionFromUrl(webadress);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(webadress));

//Set the local destination for the file to be saved
            if(fromWeb.equals("webview")){
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,filename+(extension.isEmpty()?FileNames.extensionFromUrl(webadress):extension));
            }else {
                request.setDestinationUri(Uri.fromFile(new File(pathToSave)));
            }

//Add this to the MediaScannner so the file appears in the phone's gallery
        request.allowScanningByMediaScanner();
            if (sharedPref.getBoolean(getResources().getString(R.string.pref_notificationdownloader),true)) {
                request.setVisibleInDownloadsUi(true);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }else{request.setVisibleInDownloadsUi(false);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

            }
            request.setTitle(filename+FileNames.extensionFromUrl(webadress));
//Start download
        reference = ((DownloadManager)getActivity().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            MVMate_Data.downloadid.add(reference);
        Toast.makeText(getActivity(), "Download started ...", Toast.LENGTH_LONG).show();
    } catch (Exception f) {
            Toast.makeText(getActivity(), "something going wrong. please try again!", Toast.LENGTH_LONG).show();
            }
    }





    }


    //----------- functions


    public String getDirectory() {

        // Same preference rule as downloader. sharedPref must already be set, which onCreateView
        // does before the permission callback can call this method.
        if (!sharedPref.getString(getResources().getString(R.string.pref_dir),"DEFAULT").equals("DEFAULT")) {
        mBaseFolderPath = sharedPref.getString(getResources().getString(R.string.pref_dir),"DEFAULT");
    } else {
        // Uses folderName, which onCreateView sets from the same string resource. The folder is
        // created before the path is stored.
        mBaseFolderPath = Environment.getExternalStorageDirectory() + File.separator + folderName;
        if (!new File(mBaseFolderPath).exists()) {
            new File(mBaseFolderPath).mkdir();
        }
        // A failure to store the default path is ignored, and the path is still returned.
        try {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(getResources().getString(R.string.pref_dir), mBaseFolderPath);
            editor.apply();
        } catch (Exception s) {}
    }
    return mBaseFolderPath ;
    }
    @Override
    public  void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful directory selection is handled. Cancelling the chooser leaves pref_dir
        // and the button text unchanged.
        if (requestCode == REQUEST_DIRECTORY &&resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {

            SharedPreferences.Editor editor=getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname),Context.MODE_PRIVATE).edit();
           editor.putString(getResources().getString(R.string.pref_dir), data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));
           editor.apply();
            dir.setText(data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));
        }

    }




    // --------- AlertDialog functions-------- onCreate onCreateView onStart
    @Override
    public  Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Drops the title bar and stops an outside tap from closing the dialog, so only Cancel or
        // a finished download dismisses it.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        try {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }catch (Exception u){}
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }



    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_mp4video_info_dialog, container, false);
        try {
            // Keeps the soft keyboard hidden when the dialog opens. A failure is only logged.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception h) {
            Log.i("keyboards", h.getMessage());
        }
        copy= view.findViewById(R.id.btncopy);
        past = view.findViewById(R.id.btnpast);
        dir = view.findViewById(R.id.btndir);
        cancel = view.findViewById(R.id.btncancel);
        stream = view.findViewById(R.id.btnstream);
        download= view.findViewById(R.id.btndownload);
        editwebadress= view.findViewById(R.id.editwebadress);
        editsaveas= view.findViewById(R.id.editsaveas);
        format= view.findViewById(R.id.format);
        btndirdownload= view.findViewById(R.id.btndirdownload);
        header= view.findViewById(R.id.header);
        // getArguments must be non-null and carry these keys. A missing "size" reads as 0, which
        // keeps the extension label.
        webadress=getArguments().getString("webadress");
        fromWeb=getArguments().getString("fromWeb");
        number=getArguments().getString("id");
        size=getArguments().getLong("size");
        extension=getArguments().getString("extension");
        title=getArguments().getString("title");
        title="";
        editwebadress.setText(webadress);
        // The save-as field is prefilled, so downloader derives the name from the URL only when
        // the user clears it.
        editsaveas.setText(FileUtils.generateName());
        if (!(editwebadress.getText()==null)&&webadress.isEmpty()&&!editwebadress.getText().toString().isEmpty()){webadress =editwebadress.getText().toString();}
        // The label shows the URL's extension. In webview mode it is replaced by the formatted
        // size when size is above 10.
        format.setText(FileNames.extensionFromUrl(webadress));

        // Webview mode hides folder choice and streaming and shows the public Downloads path,
        // because downloader saves there in this mode.
        if(fromWeb.equals("webview")) {
            header.setText(getResources().getString(R.string.dialog_title));
            dir.setVisibility(View.GONE);
            stream.setVisibility(View.GONE);
            try{
              btndirdownload.setText(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString());
            }catch (Exception ui){}

            btndirdownload.setVisibility(View.VISIBLE);
            if(size>10L) {
                format.setText(FileUtils.formatSize(size));
            }
        }else{
            // "addnewdownload" offers paste instead of copy, since the URL is expected from the
            // clipboard. Any other mode offers copy and stream.
            if (fromWeb.equals("addnewdownload")) {
                header.setText(getResources().getString(R.string.dialog_title3));
                copy.setVisibility(View.GONE);
                past.setVisibility(View.VISIBLE);
                stream.setVisibility(View.GONE);
            }else {
                header.setText(getResources().getString(R.string.dialog_title));
                copy.setVisibility(View.VISIBLE);
                past.setVisibility(View.GONE);
                stream.setVisibility(View.VISIBLE);
            }
            dir.setVisibility(View.VISIBLE);
            header.setText(header.getText().toString()+number);

        }

//-----------permission---------------------------------------------------------


 folderName = getResources().getString(R.string.foldername);
        // Set here because getDirectory reads sharedPref when the permission callback below runs.
        sharedPref = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname),Context.MODE_PRIVATE);
        dir.setText(getResources().getString(R.string.dialog_subtitle2));
        final String[] perm=new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The placeholder subtitle from the line above is replaced by the resolved folder only
        // when storage permission is granted.
        mPermission = new PermissionRequest(perm, new Runnable() {
            @Override
            public void run() {
                dir.setText(getDirectory());
            }
        }, GET_PERMISSION_FOR_STORAGE);
        mPermission.request(getActivity());

//----------------------------------------------------------------------------




        copy.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(final View view) {
                FileUtils.copyToClipboard(getActivity(),editwebadress.getText().toString());
        }   });



        past.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(final View view) {
                editwebadress.setText(FileUtils.readClipboard(getActivity()));
            }   });


        dir.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(final View view) {


                final Runnable action = new Runnable() {
                    @Override
                    public void run() {
                        dirPicker();
                    }
            };
                // The picker opens only after storage permission is granted.
                mPermission = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},action,GET_PERMISSION_FOR_STORAGE);
                mPermission.request(getActivity());
}   });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                getDialog().dismiss();

        }   });




//---------- stream button
        stream.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(final View view) {


                                        // Plays the URL in Video_Player under the typed name. If
                                        // starting that activity throws, the URL is handed to
                                        // FileUtils.openFile instead.
                                        final Runnable action = new Runnable() {
                                            @Override
                                            public void run() {
                                                //open video file via internal player
                                                if (watch) {
                                                    FileUtils.openFile(pathToSave, getActivity());
                                                } else {
                                                    try {
                                                        final Intent i = new Intent(getActivity(), Video_Player.class);
                                                        i.putExtra("vid", webadress);
                                                        i.putExtra("name",editsaveas.getText().toString());
                                                        getActivity().startActivity(i);

                                                    } catch (Exception e) {
                                                        FileUtils.openFile(webadress, getActivity());
                                                    }
                                        }
                                            }
                                        };
                                        mPermission = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, action, GET_PERMISSION_FOR_STORAGE);
                                        mPermission.request(getActivity());

            }   });




        download.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(final View view) {
                // Text in the URL field takes precedence over the argument value. A download needs
                // extractUrl to find a URL in it.
                if (!(editwebadress.getText()==null)&&!editwebadress.getText().toString().isEmpty()){webadress =editwebadress.getText().toString();}
                if (!webadress.isEmpty()&&!FileNames.extractUrl(webadress).isEmpty())
                {


                    // The dialog is dismissed only after downloader has run, which happens once
                    // permission is granted. A denial leaves the dialog open.
                    final Runnable action = new Runnable() {
                        @Override
                        public void run() {
                            downloader();
                            getDialog().dismiss();
                        }
                    };
                    mPermission = new PermissionRequest(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, action, GET_PERMISSION_FOR_STORAGE);
                    mPermission.request(getActivity());



                }else Toast.makeText(getActivity(), "Please Add URL to Start Download!", Toast.LENGTH_SHORT).show();

             }   });


        return view;    }



    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            try {
                // Widens the dialog to full screen width. This is done in onStart because the
                // window is laid out by then.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }catch (Exception h){}
        }
    }




    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case GET_PERMISSION_FOR_STORAGE:
                // Only the first result is checked, which matches the single permission requested.
                // An empty result array counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mPermission.onGranted(getActivity());
                } else { mPermission.onDenied(getActivity());
                }     break;          }   }






}

/*
 * Shows an animated GIF full screen, with a back arrow in the action bar. The image comes from a
 * "gif" string extra holding a file path, or from an ACTION_VIEW intent whose MIME type starts
 * with "image/". Each source also derives the action bar title from the file name. The title
 * blocks run before the action bar is set up, so the derived name replaces the "playing ..."
 * default. When the extra is present it is loaded last, so its image replaces any image set from
 * the view intent.
 */
package com.renribex.downloadhdvideo;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

public class Gif_Animate extends AppCompatActivity {

    String title ="playing ...";
    GifImageView gifView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gifanimate);

        LinearLayout adsLayout = findViewById(R.id.unitads);

        try {
            if (getIntent().hasExtra("gif")) {
                // Keeps the text after the last slash and cuts at ".gif": "/storage/a/cat.gif"
                // gives "cat.gif", then "cat". Any exception leaves the default title and shows
                // the retry toast.
                title= getIntent().getStringExtra("gif").substring(getIntent().getStringExtra("gif").lastIndexOf("/")+1).split("\\.gif")[0];
            }
        }catch (Exception e){
            Toast.makeText(this,"please try again! .",Toast.LENGTH_LONG).show();
        }

        try {
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();
            if (Intent.ACTION_VIEW.equals(action) && type != null) {
               if (type.startsWith("image/")) {
                   try{
                       title= intent.getData().getPath().substring(intent.getData().getPath().lastIndexOf("/")+1).split("\\.gif")[0];
                   }catch(Exception e){}
                   gifView=findViewById(R.id.gif);
                   gifView.setImageURI(intent.getData());
               }
            }
        }catch (Exception e){

        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);

            getSupportActionBar().setHomeButtonEnabled(true);
        }

        try {
            if (getIntent().hasExtra("gif")){
                Uri getvideo = Uri.parse(getIntent().getStringExtra("gif"));
                Uri fileFromContentUri;
                if(Build.VERSION.SDK_INT>=24){
                    // From API 24 the path is wrapped as a content URI through the FileProvider
                    // whose authority is the package name plus ".provider". Older versions use a
                    // plain file URI.
                    fileFromContentUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getApplicationContext().getPackageName() + ".provider", new File(getvideo.getPath()));
                }else{
                    fileFromContentUri=Uri.fromFile(new File(getvideo.getPath()));
                }
                gifView=findViewById(R.id.gif);
                gifView.setImageURI(fileFromContentUri);
            }
        }catch (Exception e){
            Toast.makeText(this,"please try again! .",Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled above closes the viewer.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}

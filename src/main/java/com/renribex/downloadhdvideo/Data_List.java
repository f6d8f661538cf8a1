/*
 * Builds its RecyclerView in code and fills it with the download folder's entries on create, after
 * a rename reported through popup_new_name, and after a move. Each load builds a new Adp_Data_List
 * from a fresh directory listing. The static filepath is shared with Adp_Data_List and is read
 * here when the folder chooser answers request 34.
 */
package com.renribex.downloadhdvideo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the files of the download folder. Renames reload the list; a move that Adp_Data_List
 * starts comes back under request code 34 and puts the file into the chosen folder.
 */
public class Data_List extends AppCompatActivity implements popup_new_name.OnCompleteListener {
    /**
     * The file that a pending move takes, set by Adp_Data_List.
     */
    public static String filepath;
    RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        setContentView(list);
        load();
    }

    void load() {
        SharedPreferences preferences = getSharedPreferences(getString(R.string.pref_appname), MODE_PRIVATE);
        // The folder comes from the app's preferences. With none saved it is the foldername string
        // under external storage.
        String folder = preferences.getString(getString(R.string.pref_dir), Environment.getExternalStorageDirectory() + File.separator + getString(R.string.foldername));
        ArrayList<Adp_Data_List_map> files = new ArrayList<>();
        // listFiles returns null when the folder is missing or is not a directory; the list then
        // shows empty.
        File[] found = new File(folder).listFiles();
        if (found != null) {
            for (File file : found) {
                // Subfolders are listed as rows too. lastModified is in milliseconds.
                files.add(new Adp_Data_List_map(file.getPath(), file.getName(), file.lastModified()));
            }
        }
        // A new adapter on every load, so the old rows are dropped rather than updated.
        list.setAdapter(new Adp_Data_List(this, files));
    }

    @Override
    public void renameFromDialog() {
        load();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 34 && resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
            File file = new File(filepath);
            // If renameTo fails, the file stays where it was and the reload below still lists it.
            // If it succeeds in another folder, the file drops out of this list.
            file.renameTo(new File(data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR), file.getName()));
            load();
        }
    }
}

// Stand-in for net.rdrei dirchooser's DirectoryChooserActivity (the library needs packages that
// are not served here): a small folder chooser. It lists the folders of the current one,
// starting at external storage; a tap goes into a folder, Up goes back to its parent, Choose
// returns the current folder's path with RESULT_CODE_DIR_SELECTED, and Back returns nothing.
package net.rdrei.android.dirchooser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class DirectoryChooserActivity extends Activity {
    public static final String EXTRA_CONFIG = "config";
    public static final String RESULT_SELECTED_DIR = "selected_dir";
    public static final int RESULT_CODE_DIR_SELECTED = 1;

    File current;
    TextView path;
    ArrayAdapter<String> folders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        path = new TextView(this);
        Button up = new Button(this);
        up.setText("Up");
        up.setOnClickListener(v -> {
            if (current.getParentFile() != null) open(current.getParentFile());
        });
        Button choose = new Button(this);
        choose.setText("Choose");
        choose.setOnClickListener(v -> {
            setResult(RESULT_CODE_DIR_SELECTED, new Intent().putExtra(RESULT_SELECTED_DIR, current.getAbsolutePath()));
            finish();
        });
        folders = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = new ListView(this);
        list.setAdapter(folders);
        list.setOnItemClickListener((parent, view, position, id) -> open(new File(current, folders.getItem(position))));
        layout.addView(path);
        layout.addView(up);
        layout.addView(choose);
        layout.addView(list);
        setContentView(layout);
        open(Environment.getExternalStorageDirectory());
    }

    void open(File folder) {
        current = folder;
        path.setText(folder.getAbsolutePath());
        ArrayList<String> names = new ArrayList<>();
        File[] children = folder.listFiles(File::isDirectory);
        if (children != null) {
            for (File child : children) names.add(child.getName());
        }
        Collections.sort(names);
        folders.clear();
        folders.addAll(names);
    }
}

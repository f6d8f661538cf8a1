/*
 * Lists found media URLs as numbered rows and opens a Mp4_downloader dialog for the row that is
 * tapped. onBindViewHolder strips an escaped slash after ".mp4" and shows a shortened name, the
 * extension and the row's position. The remove button deletes the row from VIDEO, the caller's
 * list held by reference. A card tap cleans the URL through a JSON round trip and then calls
 * mDialogDownloader, which packs it into the dialog's arguments.
 */
package com.renribex.downloadhdvideo;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renribex.downloadhdvideo.Wast_MVMate.FileNames;

import java.util.ArrayList;

import org.json.JSONObject;

public class Adp_Finder extends RecyclerView.Adapter<Adp_Finder.ViewHolder> {
    ArrayList<String> VIDEO = new ArrayList<>();
    Activity activity;
    /**
     * Names longer than 17 characters are cut to their first 17.
     */
    int limitCharacter = 17;

    public Adp_Finder(Activity activity, ArrayList<String> data) {
        this.activity = activity;
        VIDEO = data;
    }


    @Override
    public int getItemCount() {
        return VIDEO.size();
    }

    public void mDialogDownloader(String url, String actualname, Long filesize, String contentType, final FragmentActivity fragmentActivity) {
        // An empty URL is ignored unless actualname is "addnewdownload", which opens the dialog
        // with no address.
        if (url.isEmpty() && !actualname.equals("addnewdownload")) {
            return;
        }

        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        Mp4_downloader mp4_downloader = new Mp4_downloader();
        // The dialog gets the URL under "webadress", actualname under "fromWeb", the size under
        // "size" and the type under "extension", with "id" left empty.
        Bundle bundle = new Bundle();
        bundle.putString("webadress", url);
        bundle.putString("id", "");
        bundle.putString("fromWeb", actualname);
        bundle.putLong("size", filesize);
        bundle.putString("extension", contentType);
        mp4_downloader.setArguments(bundle);
        // If show throws, for example after the activity has saved its state, an empty transaction
        // is committed with state loss allowed and show is tried once more. A second failure only
        // shows a toast.
        try {
            mp4_downloader.show(fm, "fragment_downloader");
        } catch (Exception e) {
            try {
                fm.beginTransaction().commitAllowingStateLoss();
                mp4_downloader.show(fm, "fragment_downloader");
            } catch (Exception h) {
                Toast.makeText(fragmentActivity, "something going wrong. please try again!", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBindViewHolder(Adp_Finder.ViewHolder holder, final int position) {
        String url;

        // The match is a backslash then a slash after ".mp4", so "clip.mp4\/" becomes "clip.mp4"
        // and the name and extension come from the file part.
        if (VIDEO.get(position).contains(".mp4\\/")) {
            url = VIDEO.get(position).replace(".mp4\\/", ".mp4");
        } else {
            url = VIDEO.get(position);
        }
        holder.title.setText(FileNames.nameFromUrl(url).length() > limitCharacter ? FileNames.nameFromUrl(url).substring(0, limitCharacter) : FileNames.nameFromUrl(url));
        holder.format.setText(FileNames.extensionFromUrl(url));
        // The row number is zero-based and is refreshed for later rows by the range change on
        // removal.
        holder.number.setText(String.valueOf(position));

    }

    @Override
    public Adp_Finder.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mp4searcher_row, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView format;
        TextView number;
        LinearLayout remover;
        CardView card_view;
        int id;

        public ViewHolder(View view) {
            super(view);
            number = view.findViewById(R.id.number);
            title = view.findViewById(R.id.title);
            format = view.findViewById(R.id.format);
            remover = view.findViewById(R.id.remove);
            card_view = view.findViewById(R.id.card_view);
            card_view.setOnClickListener(this);
            remover.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A row that is being removed has no position, and the tap is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            id = v.getId();
            if (id == R.id.remove) {
                // The rows that follow are rebound so their numbers match their new positions.
                int position = getAdapterPosition();
                VIDEO.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, VIDEO.size());
            } else if (id == R.id.card_view) {
                try {
                    // Parsing the URL inside a JSON string turns escapes such as "\/" back into
                    // "/". A trailing ".mp4/" is then cut to ".mp4". A URL holding a quote breaks
                    // the parse, and the catch drops the tap without any message. The dialog
                    // always gets size 1 and an empty name and type.
                    JSONObject obj = new JSONObject("{\"video\" : \"" + VIDEO.get(getAdapterPosition()) + "\"}");
                    mDialogDownloader(obj.getString("video").contains(".mp4/") ? obj.getString("video").replace(".mp4/", ".mp4") : obj.getString("video"), "", 1L, "", ((FragmentActivity) activity));
                } catch (Exception e) {
                }
            }
        }
    }


}

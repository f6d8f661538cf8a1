/*
 * Shows a list of local files as cards in a RecyclerView and lets the user play, rename, move,
 * share or delete each one. onBindViewHolder picks a thumbnail or icon by file type, trims the
 * title and fills in the date and size, while directories get only their name. Each ViewHolder
 * reads its adapter position when tapped and looks up its Adp_Data_List_map in mData, which is
 * shrunk in place when a file is deleted. Playing goes through AdmobPreLoadAds, renaming through a
 * popup_new_name dialog, and moving through a directory chooser started for a result on the
 * activity.
 */
package com.renribex.downloadhdvideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renribex.downloadhdvideo.App_Ads_MVMate.AdmobPreLoadAds;
import com.renribex.downloadhdvideo.Wast_MVMate.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

/**
 * The constructor keeps the caller's list by reference, so rows removed here also disappear from
 * the caller's list.
 */
class Adp_Data_List extends RecyclerView.Adapter<Adp_Data_List.ViewHolder> {

    public Activity activity;
    public ArrayList<Adp_Data_List_map> mData;
    /**
     * Index 0 is the overflow menu button and index 1 is the whole card; ViewHolder compares the
     * clicked view's id with these to choose between opening the popup menu and playing the file.
     */
    public int[] clickIds = {R.id.menu, R.id.card_view};
    /**
     * Titles longer than this many characters are cut to their first 20 characters as they are;
     * shorter titles lose their extension instead.
     */
    int rmCharacter = 20;
    /**
     * Reassigned by every bind and every delete, so it refers only to the file last touched and
     * carries nothing from one call to the next.
     */
    public File file;
    /**
     * Holds the byte length of the file bound most recently and is read right after it is set.
     */
    Long size;

    Adp_Data_List(Activity activity, ArrayList<Adp_Data_List_map> data) {
        this.mData = data;
        this.activity = activity;
    }

    // Formats a timestamp given in seconds
    private String getDate(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MILLISECOND, TimeZone.getDefault().getOffset
                (calendar.getTimeInMillis()));

        // The pattern uses a 24-hour clock and the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Date takes milliseconds, so the seconds value is multiplied by 1000; for example,
        // 1600000000 becomes 1600000000000.
        return sdf.format(new Date(timeStamp * 1000));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Directory entries show only their name.
        Adp_Data_List_map model = mData.get(position);

        //image
        file = new File(model.getFilePath());
        // A reused row may still show the play or gif icon of the file it showed before.
        holder.imagePlayer.setVisibility(View.GONE);
        // The gif badge is reset for the same reason, and each branch below turns back on only the
        // badge it needs.
        holder.imagePlayerGif.setVisibility(View.GONE);
        // Files get a type-specific image and full details, while directories go to the else
        // branch at the end.
        if (!file.isDirectory()) {
            // Only videos show the play overlay. Glide loads the image from the file and shows the
            // thunbails drawable until it is ready. An exception while starting the load is caught
            // so that binding can go on.
            if (FileUtils.isVideo(model.getFilePath())) {
                holder.imagePlayer.setVisibility(View.VISIBLE);
                try {
                    Glide.with(activity).load(file)
                            .placeholder(R.drawable.thunbails).into(holder.imagevi);
                } catch (Exception e) {

                }
            } else if (FileUtils.isAudio(model.getFilePath())) {
                // Audio and PDF files use fixed icons and are never read for a thumbnail.
                Drawable mp3icon = ContextCompat.getDrawable(activity, R.drawable.music);
                holder.imagevi.setImageDrawable(mp3icon);
            } else if (FileUtils.isImage(model.getFilePath())) {
                // The gif check lowercases the path first, so ".GIF" also gets the badge.
                if (model.getFilePath().toLowerCase().endsWith(".gif")) {
                    holder.imagePlayerGif.setVisibility(View.VISIBLE);
                }
                Glide.with(activity).load(file).into(holder.imagevi);
            } else if (FileUtils.isPdf(model.getFilePath())) {
                Drawable pdf = ContextCompat.getDrawable(activity, R.drawable.pdf);
                holder.imagevi.setImageDrawable(pdf);
            }

            //title
            int dotIndex = model.getTitle().lastIndexOf(".");
            // A short title loses its extension: "holiday_clip.mp4" (16 chars, last dot at 12)
            // shows "holiday_clip". A title longer than 20 keeps only its first 20 characters, and
            // whatever extension falls in that range stays. A title with no dot is shown whole.
            holder.title.setText(model.getTitle().length() > rmCharacter ? model.getTitle().substring(0, rmCharacter) : model.getTitle().substring(0, dotIndex >= 0 ? dotIndex : model.getTitle().length()));

            // last modified
            try {
                // A value longer than 10 digits has only its first 10 digits kept and is then used
                // as seconds, so 1600000000123 becomes 1600000000. Shorter values are already used
                // as seconds. If the value is null, toString throws, the catch handles it, and the
                // date text is not set.
                String dt = model.getLastModifed().toString();

                if (dt.length() > 10) {
                    int cvt = Integer.parseInt(dt.substring(0, 10));
                    holder.lastmodifed.setText(getDate(cvt));
                } else {
                    long sdl = model.getLastModifed();
                    holder.lastmodifed.setText(getDate(sdl));
                }
            } catch (Exception e) {

            }
            //size
            try {
                // File.length() returns 0 for a file that does not exist, so such a row shows a
                // zero size and no exception is thrown.
                size = file.length();
                holder.size.setText(Formatter.formatShortFileSize(activity, size));
            } catch (Exception e) {

            }

        } else {
            // Cancels any Glide load still pending for this reused row's image and clears it, so a
            // directory never shows the previous file's thumbnail.
            Glide.with(activity).clear(holder.imagevi);
            // Directory names are shown in full, with no length cut and no extension strip.
            holder.title.setText(model.getTitle());
            holder.lastmodifed.setText("");
            holder.size.setText("");
        }
    }

    @Override
    public Adp_Data_List.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
        // The row is not attached to the parent here, because RecyclerView attaches it itself.
        View itemView = mInflater.inflate(R.layout.activity_my_videos_v, viewGroup, false);
        return new ViewHolder(itemView);
    }


    /**
     * Handles taps on the menu button and the card, and long presses on the card. Both paths offer
     * the same popup menu, but they start playback in different ways.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView imagevi, imagePlayer, imagePlayerGif;
        public TextView title, size, lastmodifed;
        private ImageButton menu;
        private CardView cardView;
        String TAG = "msg";

        ViewHolder(View itemView) {
            super(itemView);
            imagevi = itemView.findViewById(R.id.imageView);
            imagePlayer = itemView.findViewById(R.id.iconplayer);
            imagePlayerGif = itemView.findViewById(R.id.iconplayergif);
            title = itemView.findViewById(R.id.title);
            size = itemView.findViewById(R.id.size);
            lastmodifed = itemView.findViewById(R.id.lastmodifed);
            menu = itemView.findViewById(R.id.menu);
            cardView = itemView.findViewById(R.id.card_view);
            // The menu button and the card share this one click listener and are told apart by
            // their view ids.
            menu.setOnClickListener(this);
            cardView.setOnClickListener(this);
            cardView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, so it matches the list even after earlier
            // removals. A row that is being removed has none, and the tap is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            final Adp_Data_List_map model = mData.get(getAdapterPosition());
            // The menu button opens the popup anchored to itself, and the card tap in the else
            // branch plays the file right away.
            if (clickIds[0] == view.getId()) {
                PopupMenu popupMenu = new PopupMenu(activity, this.menu);
                popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Play from this menu builds the same player intent, with "path" and
                        // "name" extras, that a plain card tap builds.
                        if (menuItem.getItemId() == R.id.menu_play) {
                            Intent i = new Intent(activity, LocalVideoPlayer.class);
                            i.putExtra("path", model.getFilePath());
                            i.putExtra("name", model.getTitle());
                            // A new helper is made on every tap. It receives the player intent and
                            // a listener whose callbacks here only write log lines.
                            AdmobPreLoadAds temp = new AdmobPreLoadAds();
                            temp.ShowIntertistialWithIntentAds(activity, i, new AdmobPreLoadAds.OnIntertistialAdsListner() {
                                @Override
                                public void onAdsDismissed() {
                                    Log.w(TAG, "Interstitial ad dismissed.");
                                }

                                @Override
                                public void onAdsLoaded() {
                                    Log.w(TAG, "Interstitial ad displayed.");
                                }

                                @Override
                                public void onAdsFailedToLoad(int errorCode) {
                                    Log.e(TAG, "Interstitial ad failed to load: " + errorCode);
                                }

                                @Override
                                public void onAllEmpty() {
                                    Log.e(TAG, "Interstitial ad failed to load!");
                                }

                                @Override
                                public void onAdClicked() {
                                    Log.w(TAG, "Interstitial ad clicked!");
                                }

                                @Override
                                public void onLoggingImpression() {
                                    Log.w(TAG, "Interstitial ad impression logged!");
                                }
                            });
                        } else if (menuItem.getItemId() == R.id.menu_rename) {
                            // The cast needs the activity to be a FragmentActivity; any other
                            // Activity throws ClassCastException here.
                            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                            popup_new_name alertDialog = popup_new_name.newInstance(model.getFilePath());
                            alertDialog.setCancelable(false); // disable outside touch
                            alertDialog.show(fm, "fragment_alert");
                        } else if (menuItem.getItemId() == R.id.menu_movefile) {
                            Intent chooserIntent = new Intent(activity, DirectoryChooserActivity.class);
                            // The user may pick a read-only folder or create a new one, whose name
                            // starts as "newfile" and can be edited.
                            final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                                    .newDirectoryName("newfile")
                                    .allowReadOnlyDirectory(true)
                                    .allowNewDirectoryNameModification(true)
                                    .build();
                            chooserIntent.putExtra("config", config);
                            // The path is saved in the static Data_List.filepath before the
                            // chooser starts. The chooser's result goes to the activity under
                            // request code 34, not to this adapter.
                            Data_List.filepath = model.getFilePath();
                            activity.startActivityForResult(chooserIntent, 34);
                        } else if (menuItem.getItemId() == R.id.menu_share) {
                            FileUtils.shareFile(model.getFilePath(), activity);
                        } else if (menuItem.getItemId() == R.id.menu_delete) {
                            file = new File(model.getFilePath());
                            // If the file is already missing or delete() returns false, nothing
                            // else happens and the row stays in the list.
                            if (file.exists()) {
                                if (file.delete()) {
                                    try {
                                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file) : Uri.fromFile(file)));
                                    } catch (Exception e) {
                                        e.getStackTrace();
                                    }
                                    // The row is removed only after the file was really deleted.
                                    // The range change rebinds the rows that follow so their
                                    // positions refresh. The position is read once, as the
                                    // holder has none after the removal notice.
                                    int position = getAdapterPosition();
                                    mData.remove(position);
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(position, mData.size());
                                }
                            }
                        }
                        // Returning true marks every menu item as handled, including any id not
                        // matched above.
                        return true;
                    }
                });
                popupMenu.show();
            } else if (clickIds[1] == view.getId()) {
                // A plain card tap always opens the player through the ad helper, whatever the
                // file type, with the path and title as extras.
                Intent i = new Intent(activity, LocalVideoPlayer.class);
                i.putExtra("path", model.getFilePath());
                i.putExtra("name", model.getTitle());
                AdmobPreLoadAds temp = new AdmobPreLoadAds();
                temp.ShowIntertistialWithIntentAds(activity, i, new AdmobPreLoadAds.OnIntertistialAdsListner() {
                    @Override
                    public void onAdsDismissed() {
                        Log.w(TAG, "Interstitial ad dismissed.");
                    }

                    @Override
                    public void onAdsLoaded() {
                        Log.w(TAG, "Interstitial ad displayed.");
                    }

                    @Override
                    public void onAdsFailedToLoad(int errorCode) {
                        Log.e(TAG, "Interstitial ad failed to load: " + errorCode);
                    }

                    @Override
                    public void onAllEmpty() {
                        Log.e(TAG, "Interstitial ad failed to load!");
                    }

                    @Override
                    public void onAdClicked() {
                        Log.w(TAG, "Interstitial ad clicked!");
                    }

                    @Override
                    public void onLoggingImpression() {
                        Log.w(TAG, "Interstitial ad impression logged!");
                    }
                });
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // With no position, false is returned so the press is not treated as consumed.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return false;
            final Adp_Data_List_map model = mData.get(getAdapterPosition());
            // Only the card registers a long-click listener, so in practice this check always
            // passes.
            if (clickIds[1] == view.getId()) {

                // This popup is anchored to the whole card, not to the menu button.
                PopupMenu popupMenu = new PopupMenu(activity, cardView);
                popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Play works differently from the button menu: a path ending in lowercase
                        // ".gif" opens Gif_Animate with the path under "gif", and any other file
                        // goes to FileUtils.openFile, with no ad helper.
                        if (menuItem.getItemId() == R.id.menu_play) {
                            if (model.getFilePath().endsWith(".gif")) {
                                Intent intent = new Intent(activity, Gif_Animate.class);
                                intent.putExtra("gif", model.getFilePath());
                                activity.startActivity(intent);
                            } else {
                                FileUtils.openFile(model.getFilePath(), activity);
                            }

                        } else if (menuItem.getItemId() == R.id.menu_rename) {
                            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                            popup_new_name alertDialog = popup_new_name.newInstance(model.getFilePath());
                            alertDialog.setCancelable(false); // disable outside touch
                            alertDialog.show(fm, "fragment_alert");
                        } else if (menuItem.getItemId() == R.id.menu_movefile) {
                            Intent chooserIntent = new Intent(activity, DirectoryChooserActivity.class);
                            final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                                    .newDirectoryName("newfile")
                                    .allowReadOnlyDirectory(true)
                                    .allowNewDirectoryNameModification(true)
                                    .build();
                            chooserIntent.putExtra("config", config);
                            // As with the menu button, the path is saved statically before the
                            // chooser returns its result to the activity under code 34.
                            Data_List.filepath = model.getFilePath();
                            activity.startActivityForResult(chooserIntent, 34);
                        } else if (menuItem.getItemId() == R.id.menu_share) {
                            FileUtils.shareFile(model.getFilePath(), activity);
                        } else if (menuItem.getItemId() == R.id.menu_delete) {
                            file = new File(model.getFilePath());
                            if (file.exists()) {
                                if (file.delete()) {
                                    try {
                                        // Same scanner broadcast and URI choice as the menu-button
                                        // delete.
                                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file) : Uri.fromFile(file)));
                                    } catch (Exception e) {
                                        e.getStackTrace();
                                    }
                                    int position = getAdapterPosition();
                                    mData.remove(position);
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(position, mData.size());
                                }
                            }
                        }
                        return true;
                    }
                });
                popupMenu.show();
                // Consumed, so the card's click does not also play the file.
                return true;
            }
            // Long presses on any other view are not consumed.
            return false;
        }


    }


}

/*
 * Robolectric tests that drive Data_List over real files in the DownloadHDVideo folder of emulated
 * external storage. Each test writes files with a fixed modification time, builds the activity and
 * lays out its RecyclerView so rows exist. It then works a row through its popup menu, by the
 * button or a long press. It checks the files on disk, toasts, started intents and the adapter's
 * data. Results of started activities are fed back through the shadow activity.
 */
package com.renribex.downloadhdvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

/** The downloaded files: Data_List and its rows (Adp_Data_List) with their menu. */
@RunWith(RobolectricTestRunner.class)
public class DataListTest {
    /**
     * Positions of the items in the row's popup list; they must follow the menu's order.
     */
    static final int PLAY = 0, RENAME = 1, MOVE = 2, SHARE = 3, DELETE = 4;
    /**
     * The 123 ms fall away in the row's yyyy-MM-dd HH:mm:ss date, so it matches the date of
     * 1600000000000.
     */
    static final long MODIFIED = 1600000000123L;
    File folder;
    Data_List screen;

    @Before
    public void makeFolder() throws Exception {
        TestSupport.allowStorage();
        folder = new File(Environment.getExternalStorageDirectory(), "DownloadHDVideo");
        folder.mkdirs();
    }

    /**
     * Writes size zero bytes and pins the modification time, so the date text can be checked
     * exactly.
     */
    File file(String name, int size) throws Exception {
        File file = new File(folder, name);
        Files.write(file.toPath(), new byte[size]);
        file.setLastModified(MODIFIED);
        return file;
    }

    View openRow() {
        // setup() runs the activity through onCreate, so load() has already filled the adapter.
        screen = Robolectric.buildActivity(Data_List.class).setup().get();
        screen.list.measure(0, 0);
        // Without a measure and a layout the RecyclerView creates no children, and getChildAt(0)
        // would be null.
        screen.list.layout(0, 0, 1000, 1000);
        return screen.list.getChildAt(0);
    }

    Adp_Data_List adapter() {
        return (Adp_Data_List) screen.list.getAdapter();
    }

    /** Opens the row's menu (its button, or a finger held on the card) and picks an item. */
    void choose(View row, boolean longPress, int item) {
        if (longPress) {
            View card = row.findViewById(R.id.card_view);
            // The down and up share one down time and point. Idling the looper for a second in
            // between passes the long-press timeout, so the long-click fires.
            long down = SystemClock.uptimeMillis();
            card.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            card.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        } else row.findViewById(R.id.menu).performClick();
        // Lets the popup be posted and shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The item index serves as both position and id of the click.
        menu.performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowShortTitleDateAndSize() throws Exception {
        file("holiday_clip_final_version.mp4", 2048);
        View row = openRow();
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(1600000000000L));
        // The 30-character name is cut to its first 20 characters, extension included:
        // "holiday_clip_final_v".
        assertEquals("holiday_clip_final_v", text(row, R.id.title));
        assertEquals(date, text(row, R.id.lastmodifed));
        assertEquals(Formatter.formatShortFileSize(screen, 2048), text(row, R.id.size));
        // The player icon shows for an mp4.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iconplayer).getVisibility());

        // A short title loses its extension; a time in seconds gives the same date.
        Adp_Data_List.ViewHolder holder = adapter().onCreateViewHolder(screen.list, 0);
        // 1600000000 seconds is the same instant as 1600000000000 ms, so the expected date is
        // unchanged.
        adapter().mData.set(0, new Adp_Data_List_map(new File(folder, "clip.mp4").getPath(), "clip.mp4", 1600000000L));
        adapter().onBindViewHolder(holder, 0);
        assertEquals("clip", holder.title.getText().toString());
        assertEquals(date, holder.lastmodifed.getText().toString());

        // The same row reused for a folder shows the folder, not the clip's icon and texts.
        File sub = new File(folder, "Old");
        sub.mkdir();
        adapter().mData.set(0, new Adp_Data_List_map(sub.getPath(), "Old", sub.lastModified()));
        adapter().onBindViewHolder(holder, 0);
        // The folder row hides the player icon and leaves the size empty, though this holder last
        // showed the clip.
        assertEquals(View.GONE, holder.imagePlayer.getVisibility());
        assertEquals("Old", holder.title.getText().toString());
        assertEquals("", holder.size.getText().toString());
    }

    @Test
    public void tapPlaysTheFileInTheLocalPlayer() throws Exception {
        File clip = file("clip.mp4", 10);
        // The tap's started intent is then handed to a real LocalVideoPlayer, to check the file
        // URI and the title that it derives.
        openRow().findViewById(R.id.card_view).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        LocalVideoPlayer player = Robolectric.buildActivity(LocalVideoPlayer.class, intent).setup().get();
        assertEquals(Uri.fromFile(clip), player.video());
        assertEquals("clip.mp4", player.getTitle().toString());
    }

    void rename(String name) {
        // popup_new_name is looked up by the tag it is shown under, "fragment_alert".
        popup_new_name dialog = (popup_new_name) screen.getSupportFragmentManager().findFragmentByTag("fragment_alert");
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        // The name field has no id known here, so it is found by walking the dialog's view tree.
        find(alert.getWindow().getDecorView(), EditText.class).setText(name);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first view of the type, or null when there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void renameKeepsTheExtensionAndAnUnchangedNameIsRefused() throws Exception {
        File clip = file("clip.mp4", 10);
        choose(openRow(), false, RENAME);
        // The kept extension turns "clip" back into "clip.mp4", the same name, so the rename is
        // refused and the file stays.
        rename("clip");
        assertEquals("Sorry we aren't able to rename your file.", ShadowToast.getTextOfLatestToast());
        assertTrue(clip.exists());

        // The row is fetched again because the first rename attempt may have reloaded the list.
        choose(screen.list.getChildAt(0), false, RENAME);
        rename("beach day");
        assertFalse(clip.exists());
        assertTrue(new File(folder, "beach day.mp4").exists());
        assertEquals("Renamed Successful.", ShadowToast.getTextOfLatestToast());
        // renameFromDialog reloaded the list, so its only entry now carries the new name with the
        // old extension.
        assertEquals("beach day.mp4", adapter().mData.get(0).getTitle());
    }

    @Test
    public void moveTakesTheFileToTheChosenFolder() throws Exception {
        File clip = file("clip.mp4", 10);
        File target = new File(Environment.getExternalStorageDirectory(), "Movies");
        target.mkdirs();
        choose(openRow(), false, MOVE);
        // The row started the directory chooser for a result. receiveResult hands the answer back
        // with that request's code to onActivityResult.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(DirectoryChooserActivity.class.getName(), chooser.getComponent().getClassName());
        shadowOf(screen).receiveResult(chooser, DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED,
                new Intent().putExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR, target.getPath()));
        assertFalse(clip.exists());
        assertTrue(new File(target, "clip.mp4").exists());
        // Movies lies outside the download folder, so after the reload the list is empty.
        assertEquals(0, adapter().getItemCount());
    }

    @Test
    public void shareSendsTheFileAndDeleteRemovesFileAndRow() throws Exception {
        File clip = file("clip.mp4", 10);
        choose(openRow(), false, SHARE);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The file goes out as a content URI whose last segment is still the file name.
        assertEquals("clip.mp4", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        View row = screen.list.getChildAt(0);
        // The row view is kept, to tap it after its entry is gone.
        choose(row, false, DELETE);
        assertFalse(clip.exists());
        assertEquals(0, adapter().getItemCount());
        // A tap on the row while it goes is ignored.
        row.findViewById(R.id.card_view).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void longPressPlayOpensAGifHereAndOtherFilesInAnotherApp() throws Exception {
        File cat = file("cat.gif", 10);
        choose(openRow(), true, PLAY);
        Intent gif = shadowOf(screen).getNextStartedActivity();
        assertEquals(Gif_Animate.class.getName(), gif.getComponent().getClassName());
        assertEquals(cat.getPath(), gif.getStringExtra("gif"));
        // A long press must open only the menu, not play the file as a tap would.
        assertNull("the long press also played the file", shadowOf(screen).getNextStartedActivity());

        // Removing the gif makes the mp4 the first and only row.
        cat.delete();
        file("clip.mp4", 10);
        choose(openRow(), true, PLAY);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The type comes from MimeTypeMap for the "mp4" extension.
        assertEquals("video/mp4", view.getType());
    }
}

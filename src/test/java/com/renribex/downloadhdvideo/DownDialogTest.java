/*
 * Robolectric tests of Down_Dialog hosted in a Navigation activity, with a local
 * TestSupport.Server serving a two-segment m3u8 playlist. Each test shows the dialog with argument
 * lists of image, video and playlist URLs plus a description. It clicks the dialog's per-row
 * buttons through its package-visible fields and checks the DownloadManager shadow's requests, the
 * started intents, the clipboard and the files joined into the download folder.
 */
package com.renribex.downloadhdvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Down_Dialog, shown by a caller with a page's images, videos, playlists and description. */
@RunWith(RobolectricTestRunner.class)
public class DownDialogTest {
    TestSupport.Server server;
    Navigation host;

    @Before
    public void startServer() throws Exception {
        // The map is filled after the server exists, because the playlist names its segments by
        // the server's absolute URLs.
        Map<String, byte[]> pages = new HashMap<>();
        server = new TestSupport.Server(pages);
        // Two entries between tags; a joined file must hold seg1 then seg2.
        pages.put("/list.m3u8", ("#EXTM3U\n#EXTINF:2.0,\n" + server.url("/seg1.ts") + "\n#EXTINF:2.0,\n"
                + server.url("/seg2.ts") + "\n#EXT-X-ENDLIST\n").getBytes());
        // The bodies join into "first segment|second segment", which shows both their order and
        // that nothing is put between them.
        pages.put("/seg1.ts", "first segment|".getBytes());
        pages.put("/seg2.ts", "second segment".getBytes());
        TestSupport.allowStorage();
        // The id list is static and survives between tests. Clearing it makes index 0 and 1 this
        // test's first and second enqueues.
        MVMate_Data.downloadid.clear();
        host = Robolectric.buildActivity(Navigation.class).setup().get();
    }

    @After
    public void stopServer() {
        // Stops the local server after each test.
        server.stop();
    }

    /**
     * The bundle keys are the ones Down_Dialog reads. Idling after show lets the dialog be created
     * and its rows bound before the test touches them.
     */
    Down_Dialog show(ArrayList<String> images, ArrayList<String> videos, ArrayList<String> playlists) {
        Bundle args = new Bundle();
        args.putStringArrayList("imagelist", images);
        args.putStringArrayList("videolist", videos);
        args.putStringArrayList("m3u8list", playlists);
        args.putString("desc", "A page about cats");
        Down_Dialog dialog = new Down_Dialog();
        dialog.setArguments(args);
        dialog.show(host.getSupportFragmentManager(), "down");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    static ArrayList<String> list(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    String folder() {
        // The same folder that Data_List falls back to when no folder is saved.
        return Environment.getExternalStorageDirectory() + File.separator + host.getString(R.string.foldername);
    }

    @Test
    public void imageAndVideoAreDownloadedWatchedAndTheTextCopied() {
        Down_Dialog dialog = show(list("http://cdn.test/p/cat.png"), list("http://cdn.test/v/cat.mp4"), list());
        // Watching starts the player with the video URL in "vid".
        dialog.watch1.performClick();
        assertEquals("http://cdn.test/v/cat.mp4", shadowOf(host).getNextStartedActivity().getStringExtra("vid"));
        dialog.copytext.performClick();
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("A page about cats", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A typed name replaces the one taken from the URL; the extension still comes from the
        // URL, giving "kitten.png".
        dialog.editimage1.setText("kitten");
        dialog.image1.performClick();
        // The downloaded image row hides, but the dialog stays while the video row is left.
        assertEquals(View.GONE, dialog.linearimage1.getVisibility());
        assertTrue(dialog.getDialog().isShowing());
        dialog.video1.performClick();
        // After the video row is downloaded as well, the dialog is no longer showing.
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());

        DownloadManager manager = (DownloadManager) host.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest image = shadowOf(shadowOf(manager).getRequest(MVMate_Data.downloadid.get(0)));
        assertEquals("http://cdn.test/p/cat.png", image.getUri().toString());
        assertEquals(new File(folder(), "kitten.png").getPath(), image.getDestination().getPath());
        assertEquals("kitten.png", image.getTitle().toString());
        ShadowDownloadManager.ShadowRequest video = shadowOf(shadowOf(manager).getRequest(MVMate_Data.downloadid.get(1)));
        assertEquals("http://cdn.test/v/cat.mp4", video.getUri().toString());
        // With no typed name only the extension taken from the URL is checked.
        assertTrue(video.getDestination().getPath().endsWith(".mp4"));
    }

    @Test
    public void playlistEntriesAreJoinedIntoOneFileThenOpenedSharedAndDeleted() throws Exception {
        Down_Dialog dialog = show(list(), list(), list(server.url("/list.m3u8")));
        dialog.m3u81.performClick();
        // The playlist is fetched on a background task. runUntil waits until the finished row
        // shows.
        TestSupport.runUntil(() -> dialog.finalleanerm3u81.getVisibility() == View.VISIBLE);
        File joined = new File(dialog.pathm3u81);
        assertEquals(folder(), joined.getParent());
        // Both segments land in one file in playlist order, in the download folder.
        assertArrayEquals("first segment|second segment".getBytes(), Files.readAllBytes(joined.toPath()));

        dialog.openm3u81.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(host).getNextStartedActivity().getAction());
        dialog.sharem3u81.performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(host).getNextStartedActivity().getAction());
        dialog.deletem3u81.performClick();
        assertFalse(joined.exists());
        // Deleting removes the joined file and hides the row.
        assertEquals(View.GONE, dialog.linearm3u81.getVisibility());
    }

    @Test
    public void stopDeletesThePartialFileAndTheOtherRowGoesOn() throws Exception {
        // The server holds back /seg2.ts until the gate is counted down, so row 1's download stays
        // part-way after its first segment.
        server.gatedPath = "/seg2.ts";
        // "?again" gives a second, distinct playlist URL with the same content for row 2.
        Down_Dialog dialog = show(list(), list(), list(server.url("/list.m3u8"), server.url("/list.m3u8?again")));
        dialog.m3u81.performClick();
        dialog.m3u82.performClick();
        // The task is captured before stop so the test can wait for its end afterwards.
        AsyncTask task = dialog.asyncm3u81;
        File partial = new File(dialog.pathm3u81);
        // The file appears once the first segment is written.
        TestSupport.runUntil(partial::exists);
        dialog.m3u8stop1.performClick();
        assertFalse(partial.exists());
        assertEquals(View.GONE, dialog.linearm3u81.getVisibility());
        // Releasing the gate lets the stopped task run to its end; the file must still be absent
        // after it finishes.
        server.gate.countDown();
        TestSupport.runUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(partial.exists());

        // Row 2 runs on untouched by row 1's stop and joins both segments fully.
        TestSupport.runUntil(() -> dialog.finalleanerm3u82.getVisibility() == View.VISIBLE);
        assertArrayEquals("first segment|second segment".getBytes(), Files.readAllBytes(new File(dialog.pathm3u82).toPath()));
    }
}

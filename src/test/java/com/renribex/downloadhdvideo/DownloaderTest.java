/*
 * Drives the download dialog on a Robolectric home screen and checks what reaches the
 * DownloadManager. Each test opens the dialog through Adp_Finder.mDialogDownloader with a link, a
 * mode ("", "addnewdownload" or "webview"), a size and an extension. It then fills the fields,
 * clicks a button, and reads back the single request whose id was added to MVMate_Data.downloadid.
 */
package com.renribex.downloadhdvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.renribex.downloadhdvideo.Activity_MVMate.MVMate_First;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Downloading one link with Mp4_downloader in its three modes, and streaming it. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    MVMate_First home;

    @Before
    public void openHome() throws Exception {
        TestSupport.allowStorage();
        // downloadid is static and outlives each test, so it is emptied here; otherwise
        // onlyRequest would count ids left by earlier tests.
        MVMate_Data.downloadid.clear();
        home = Robolectric.buildActivity(MVMate_First.class).setup().get();
    }

    Mp4_downloader open(String url, String mode, long size, String extension) {
        new Adp_Finder(home, new java.util.ArrayList<String>()).mDialogDownloader(url, mode, size, extension, home);
        // Idling the main looper runs work posted to it, such as the dialog's fragment
        // transaction, before the fragment is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (Mp4_downloader) home.getSupportFragmentManager().findFragmentByTag("fragment_downloader");
    }

    ShadowDownloadManager.ShadowRequest onlyRequest() {
        // Fails unless exactly one download was enqueued, then reads that request from
        // Robolectric's shadow DownloadManager.
        assertEquals(1, MVMate_Data.downloadid.size());
        DownloadManager manager = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        return shadowOf(shadowOf(manager).getRequest(MVMate_Data.downloadid.get(0)));
    }

    String downloadFolder() {
        // The folder for the found-link and new-download modes: the external storage root joined
        // with the foldername string resource.
        return Environment.getExternalStorageDirectory() + File.separator + home.getString(R.string.foldername);
    }

    @Test
    public void foundLinkIsDownloadedUnderTheTypedNameIntoTheFolder() {
        // Mode "" shows the stream button. The typed "my.clip" is expected as "my_clip.mp4": the
        // dot becomes an underscore and ".mp4" comes from the URL's path, without its query.
        Mp4_downloader dialog = open("http://cdn.test/a/clip.mp4?t=1", "", 1L, "");
        assertEquals(View.VISIBLE, dialog.stream.getVisibility());
        dialog.editsaveas.setText("my.clip");
        dialog.download.performClick();
        ShadowDownloadManager.ShadowRequest request = onlyRequest();
        assertEquals("http://cdn.test/a/clip.mp4?t=1", request.getUri().toString());
        assertEquals(new File(downloadFolder(), "my_clip.mp4").getPath(), request.getDestination().getPath());
        assertEquals("my_clip.mp4", request.getTitle().toString());
        assertTrue(new File(downloadFolder()).isDirectory());
    }

    @Test
    public void newDownloadTakesThePastedUrlAndTheUrlsNameWhenNoneIsTyped() {
        // In "addnewdownload" mode the URL is read from editwebadress. With no name typed,
        // "holiday" and ".webm" are expected to come from the URL's path.
        Mp4_downloader dialog = open("", "addnewdownload", 0L, "");
        assertEquals(View.GONE, dialog.stream.getVisibility());
        dialog.editwebadress.setText("https://cdn.test/v/holiday.webm");
        dialog.editsaveas.setText("");
        dialog.download.performClick();
        ShadowDownloadManager.ShadowRequest request = onlyRequest();
        assertEquals("https://cdn.test/v/holiday.webm", request.getUri().toString());
        assertEquals(new File(downloadFolder(), "holiday.webm").getPath(), request.getDestination().getPath());
    }

    @Test
    public void webviewDownloadGoesToThePublicDownloadsFolderAndShowsTheSize() {
        // In "webview" mode, 1536 bytes shows as "1.5 KB" (1536 / 1024). The name keeps its space
        // and takes the given ".mp4", and the file goes to the public Downloads directory.
        Mp4_downloader dialog = open("http://cdn.test/file?id=7", "webview", 1536L, ".mp4");
        assertEquals("1.5 KB", dialog.format.getText().toString());
        dialog.editsaveas.setText("page video");
        dialog.download.performClick();
        ShadowDownloadManager.ShadowRequest request = onlyRequest();
        File expected = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "page video.mp4");
        assertEquals(expected.getPath(), request.getDestination().getPath());
    }

    @Test
    public void aFieldWithoutUrlEnqueuesNothing() {
        // Text with no http or https URL enqueues nothing and shows the toast instead.
        Mp4_downloader dialog = open("", "addnewdownload", 0L, "");
        dialog.editwebadress.setText("just words");
        dialog.download.performClick();
        assertEquals(0, MVMate_Data.downloadid.size());
        assertEquals("Please Add URL to Start Download!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void streamOpensThePlayerWithTheLinkAndTheName() {
        Mp4_downloader dialog = open("http://cdn.test/a/clip.mp4", "", 1L, "");
        dialog.editsaveas.setText("Clip");
        dialog.stream.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The player is built from the very intent the stream button started, so its title and URI
        // are the ones the dialog sent.
        Video_Player player = Robolectric.buildActivity(Video_Player.class, intent).setup().get();
        assertEquals("Clip", player.getTitle().toString());
        assertEquals("http://cdn.test/a/clip.mp4", player.video().toString());
    }

    @Test
    public void chosenFolderIsSavedShownAndUsed() {
        Mp4_downloader dialog = open("http://cdn.test/a/clip.mp4", "", 1L, "");
        dialog.dir.performClick();
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(DirectoryChooserActivity.class.getName(), chooser.getComponent().getClassName());
        Intent answer = new Intent().putExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR, "/sdcard-like/Chosen");
        // The chooser's answer is fed in by hand with the dialog's REQUEST_DIRECTORY code. The
        // chosen path is then expected both on the button and in the preferences under pref_dir.
        dialog.onActivityResult(dialog.REQUEST_DIRECTORY, DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED, answer);
        assertEquals("/sdcard-like/Chosen", dialog.dir.getText().toString());
        assertEquals("/sdcard-like/Chosen", home.getSharedPreferences(home.getString(R.string.pref_appname), Context.MODE_PRIVATE)
                .getString(home.getString(R.string.pref_dir), null));
    }
}

/*
 * Clicks the three home buttons in turn on one MVMate_First. It expects the finder fragment, then
 * the download dialog in "addnewdownload" mode with an empty address, then the Data_List activity.
 */
package com.renribex.downloadhdvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renribex.downloadhdvideo.Activity_MVMate.MVMate_First;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen opens the page search, a new download and the downloaded files. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void buttonsOpenFinderNewDownloadAndFiles() throws Exception {
        TestSupport.allowStorage();
        MVMate_First home = Robolectric.buildActivity(MVMate_First.class).setup().get();
        home.findViewById(R.id.btnfind).performClick();
        // Idling runs the posted fragment transaction before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("fragment_finder") instanceof Mp4_Finder);

        home.findViewById(R.id.btnnewdownload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Mp4_downloader downloader = (Mp4_downloader) home.getSupportFragmentManager().findFragmentByTag("fragment_downloader");
        assertEquals("addnewdownload", downloader.fromWeb);
        assertEquals("", downloader.editwebadress.getText().toString());

        home.findViewById(R.id.btnfiles).performClick();
        assertEquals(Data_List.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}

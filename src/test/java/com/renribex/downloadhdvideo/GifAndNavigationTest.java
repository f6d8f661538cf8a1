/*
 * Opens Gif_Animate from an extra path and from a VIEW intent with a file URI. Both times the
 * title is expected to be the file name without ".gif", and the image view is expected to get a
 * drawable. Navigation is only checked for a text view showing the app name.
 */
package com.renribex.downloadhdvideo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;

/** Gif_Animate from its two starts, and Navigation. */
@RunWith(RobolectricTestRunner.class)
public class GifAndNavigationTest {
    /**
     * Bytes written into "dancing cat.gif" before each test; the tests only need the view to get a
     * drawable from them.
     */
    static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, (byte) 0xff, 0, 0, 0, 0, 0,
            ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'};
    File gif;

    @Before
    public void writeGif() throws Exception {
        TestSupport.allowStorage();
        gif = new File(Environment.getExternalStorageDirectory(), "dancing cat.gif");
        Files.write(gif.toPath(), GIF);
    }

    @Test
    public void gifFromTheExtraPathShowsWithItsNameAndUpCloses() {
        Gif_Animate screen = Robolectric.buildActivity(Gif_Animate.class,
                new Intent().putExtra("gif", gif.getPath())).setup().get();
        assertEquals("dancing cat", screen.getSupportActionBar().getTitle());
        assertNotNull(screen.gifView.getDrawable());
        // Selecting android.R.id.home, the up button, is expected to finish the screen.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void gifSentByAnotherAppShowsWithItsName() {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(gif), "image/gif");
        Gif_Animate screen = Robolectric.buildActivity(Gif_Animate.class, view).setup().get();
        assertEquals("dancing cat", screen.getSupportActionBar().getTitle());
        assertNotNull(screen.gifView.getDrawable());
    }

    @Test
    public void navigationShowsItsLayout() {
        Navigation screen = Robolectric.buildActivity(Navigation.class).setup().get();
        assertEquals(screen.getString(R.string.app_name), DataListTest.find(screen.findViewById(android.R.id.content), TextView.class).getText().toString());
    }
}

/*
 * Runs Mp4_Finder's page search against TestSupport.Server, which serves the pages in the map and
 * records in agents the user agent of each request. Tests type text, click search, and wait for
 * the list or a toast. They expect the .mp4 links of a page to be listed, and a page without links
 * to be fetched again with the desktop agent before the toast. stopServer closes the server after
 * each test.
 */
package com.renribex.downloadhdvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renribex.downloadhdvideo.Activity_MVMate.MVMate_First;
import com.renribex.downloadhdvideo.Wast_MVMate.WebPages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Finding the videos of a page (Mp4_Finder) and the list of found links (Adp_Finder). */
@RunWith(RobolectricTestRunner.class)
public class FinderTest {
    TestSupport.Server server;
    MVMate_First home;
    Mp4_Finder finder;

    @Before
    public void openFinder() throws Exception {
        Map<String, byte[]> pages = new HashMap<>();
        // "/two" has one .mp4 link in double quotes, one in single quotes with a query, and a .png
        // that must not be listed; "/none" has no link.
        pages.put("/two", ("<video src=\"http://cdn.test/a/first.mp4\"></video><a href='https://cdn.test/b/second.mp4?x=1'>b</a>"
                + "<img src=\"http://cdn.test/c.png\">").getBytes());
        pages.put("/none", "<p>no video here</p>".getBytes());
        server = new TestSupport.Server(pages);
        TestSupport.allowStorage();
        home = Robolectric.buildActivity(MVMate_First.class).setup().get();
        finder = new Mp4_Finder();
        finder.show(home.getSupportFragmentManager(), "fragment_finder");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    void search(String text) {
        finder.editurltagret.setText(text);
        finder.search.performClick();
    }

    @Test
    public void pageLinksAreListedAndATapOpensTheDownloadDialog() throws Exception {
        search("look at " + server.url("/two") + " please");
        // The search finishes in the background, so the test waits for the list group to show. It
        // then measures and lays out the RecyclerView so that getChildAt has children.
        TestSupport.runUntil(() -> finder.grouprecycler.getVisibility() == View.VISIBLE);
        RecyclerView list = finder.recycler_Searcher;
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // The .png is not listed, so there are two rows; the first is titled with the file name
        // without its extension, "first".
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("first", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals(".mp4", ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.format)).getText().toString());

        list.getChildAt(0).findViewById(R.id.card_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Mp4_downloader downloader = (Mp4_downloader) home.getSupportFragmentManager().findFragmentByTag("fragment_downloader");
        assertEquals("http://cdn.test/a/first.mp4", downloader.webadress);

        // Two clicks on the same remove button still leave one row, and the finder's VIDEO list
        // still starts with the first link.
        View remove = list.getChildAt(1).findViewById(R.id.remove);
        remove.performClick();
        remove.performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("http://cdn.test/a/first.mp4", finder.VIDEO.get(0));
    }

    @Test
    public void textWithoutUrlOnlyToasts() {
        search("not a link");
        assertEquals("Your URL is invalid. please try to put correct URL to begin Search.", ShadowToast.getTextOfLatestToast());
        // An empty agents list shows that no request reached the server.
        assertEquals(0, server.agents.size());
    }

    @Test
    public void pageWithoutLinksIsFetchedAgainAsDesktopThenToasts() throws Exception {
        search(server.url("/none"));
        TestSupport.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(WebPages.userAgent("mobile"), server.agents.get(0));
        assertEquals(WebPages.userAgent("Desktop"), server.agents.get(1));
        assertEquals(2, server.agents.size());

        // The next search in the same dialog tries both agents again.
        ShadowToast.reset();
        search(server.url("/none"));
        TestSupport.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(Arrays.asList(WebPages.userAgent("mobile"), WebPages.userAgent("Desktop"), WebPages.userAgent("mobile"), WebPages.userAgent("Desktop")), server.agents);
    }

    @Test
    public void anErrorStatusGivesOneResultSoTheDesktopTryRunsBeforeTheToast() throws Exception {
        ArrayList<Runnable> tasks = new ArrayList<>();
        // Tasks are queued rather than run, so each fetch is run by hand. After the mobile fetch
        // of the missing page there is no toast and the progress dialog stays up. After the
        // desktop fetch there is exactly one toast, and no third task is left.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        search(server.url("/missing"));
        tasks.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(finder.prgDialog.isShowing());
        tasks.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(Arrays.asList(WebPages.userAgent("mobile"), WebPages.userAgent("Desktop")), server.agents);
        assertTrue(tasks.isEmpty());
    }
}

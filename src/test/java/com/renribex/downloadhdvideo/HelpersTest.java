/*
 * Checks the plain string helpers of FileNames, FileUtils and WebPages without Android, one rule
 * per test, with the edge cases that downloads and searches depend on.
 */
package com.renribex.downloadhdvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renribex.downloadhdvideo.Wast_MVMate.FileNames;
import com.renribex.downloadhdvideo.Wast_MVMate.FileUtils;
import com.renribex.downloadhdvideo.Wast_MVMate.WebPages;

import org.junit.Test;

import java.util.Arrays;

/** The rules that the jobs rest on: names from URLs, URL extraction, playlists, links, file types. */
public class HelpersTest {

    @Test
    public void namesAndExtensionsComeFromTheUrlsPath() {
        // Query and fragment are cut off first, so the dot in "1.5" is not taken for the
        // extension's.
        assertEquals("clip", FileNames.nameFromUrl("http://h.test/a/clip.mp4?t=1.5#x"));
        assertEquals(".mp4", FileNames.extensionFromUrl("http://h.test/a/clip.mp4?t=1.5#x"));
        // Only the last dot splits the name from its extension.
        assertEquals("archive.tar", FileNames.nameFromUrl("https://h.test/archive.tar.gz"));
        assertEquals("", FileNames.nameFromUrl("http://h.test"));
        // A name in the query is ignored: the path segment "file" has no dot, so the extension is
        // "".
        assertEquals("", FileNames.extensionFromUrl("http://h.test/file?name=a.mp4"));
    }

    @Test
    public void theFirstUrlIsTakenFromText() {
        assertEquals("https://h.test/v?id=2", FileNames.extractUrl("watch https://h.test/v?id=2 and http://other.test/"));
        assertEquals("", FileNames.extractUrl("no link in www.h.test or ftp://h.test"));
    }

    @Test
    public void playlistEntriesAreItsLinesThatAreNeitherTagsNorBlank() {
        // Splitting on "\n" leaves a "\r" on each line, which trim removes before blank and "#"
        // lines are dropped.
        String playlist = "#EXTM3U\r\n#EXTINF:2.0,\r\nseg1.ts\r\n\r\n#EXTINF:2.0,\r\nhttp://h.test/seg2.ts\r\n#EXT-X-ENDLIST\r\n";
        assertEquals(Arrays.asList("seg1.ts", "http://h.test/seg2.ts"), WebPages.playlistEntries(playlist));
        assertEquals("https://h.test/seg1.ts", WebPages.hostPrefix("https", "h.test") + "seg1.ts");
    }

    @Test
    public void linkSearchFindsEveryQuotedMp4LinkOfAPage() {
        String page = "<video src=\"http://h.test/a.mp4\"></video><div data-v='https://h.test/b.mp4?s=1&amp;t=2'></div>"
                + "<script>var v = {&quot;u&quot;:&quot;http:\\/\\/h.test\\/c.mp4\\/&quot;};</script><img src=\"http://h.test/d.png\">";
        // After linkSearchText the &quot; and single quotes are double quotes, so all three links
        // match, and &amp; becomes &. The escaped slashes are kept as they stand, and the .png
        // does not match.
        assertEquals(Arrays.asList("http://h.test/a.mp4", "https://h.test/b.mp4?s=1&t=2", "http:\\/\\/h.test\\/c.mp4\\/"),
                FileUtils.allMatches(WebPages.linkSearchText(page), "\"(http([^\"]+)?\\.mp4([^\"]+)?)\""));
    }

    @Test
    public void fileTypesGoByExtensionInAnyCase() {
        assertTrue(FileUtils.isVideo("/d/CLIP.MP4"));
        assertFalse(FileUtils.isVideo("/d/song.mp3"));
        assertTrue(FileUtils.isImage("/d/cat.GIF"));
        assertTrue(FileUtils.isAudio("/d/song.mp3"));
        assertTrue(FileUtils.isPdf("/d/paper.pdf"));
        // "/d/pdf" does not end in ".pdf", so it is not a PDF.
        assertFalse(FileUtils.isPdf("/d/pdf"));
    }
}

package com.renribex.downloadhdvideo.Wast_MVMate;

import java.util.ArrayList;

/**
 * Helpers of the page search and the playlist download.
 */
public class WebPages {
    static final String MOBILE_AGENT = "Mozilla/5.0 (Linux; Android 10; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.106 Mobile Safari/537.36";
    static final String DESKTOP_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.116 Safari/537.36";

    /** A mobile browser's user agent for "mobile", a desktop one otherwise. */
    public static String userAgent(String kind) {
        return "mobile".equalsIgnoreCase(kind) ? MOBILE_AGENT : DESKTOP_AGENT;
    }

    /**
     * The page text made ready for the link search: &quot; and single quotes become quotes, &amp;
     * becomes &.
     */
    public static String linkSearchText(String html) {
        return html.replace("&quot;", "\"").replace("&amp;", "&").replace("'", "\"");
    }

    /** The entries of an m3u8 playlist in order: its lines that are neither tags nor blank. */
    public static ArrayList<String> playlistEntries(String playlist) {
        ArrayList<String> entries = new ArrayList<>();
        for (String line : playlist.split("\n")) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) entries.add(line);
        }
        return entries;
    }

    /** The prefix that makes a relative playlist entry a URL on the host. */
    public static String hostPrefix(String protocol, String host) {
        return protocol + "://" + host + "/";
    }
}

package com.renribex.downloadhdvideo.Wast_MVMate;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Names taken from URLs and text: the file name of a URL's path, its extension, and the first URL
 * in a text.
 */
public class FileNames {

    /**
     * The file name without its extension: "http://h/a/clip.mp4?t=1" gives "clip", a URL with no
     * path gives "".
     */
    public static String nameFromUrl(String url) {
        String name = fileName(url);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(0, dot) : name;
    }

    /**
     * The extension with its dot: "http://h/a/clip.mp4?t=1" gives ".mp4", a name with no dot gives
     * "".
     */
    public static String extensionFromUrl(String url) {
        String name = fileName(url);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot) : "";
    }

    /**
     * The first http or https URL in the text, "" when there is none.
     */
    public static String extractUrl(String text) {
        Matcher matcher = Pattern.compile("https?://\\S+").matcher(text);
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * The last segment of the path, without query or fragment; "" when there is no path.
     */
    private static String fileName(String url) {
        String path = url.split("[?#]")[0];
        int scheme = path.indexOf("://");
        if (scheme >= 0) path = path.substring(scheme + 3);
        return path.contains("/") ? path.substring(path.lastIndexOf('/') + 1) : "";
    }
}

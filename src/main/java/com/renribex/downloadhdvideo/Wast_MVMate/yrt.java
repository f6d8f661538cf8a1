package com.renribex.downloadhdvideo.Wast_MVMate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Short names for the file helpers, the link search and the file-type checks.
 */
public class yrt {

    public static String a() {
        return FileUtils.generateName();
    }

    public static String a(Context context) {
        return FileUtils.readClipboard(context);
    }

    public static void a(String path, Activity activity) {
        FileUtils.openFile(path, activity);
    }

    public static void a(File file, Context context) {
        FileUtils.scanFile(file, context);
    }

    public static String b(String text, String regex) {
        return FileUtils.firstMatch(text, regex);
    }

    /** The page text made ready for the link search: escaped and single quotes become quotes. */
    public static String a(String html) {
        return html.replace("&quot;", "\"").replace("&amp;", "&").replace("'", "\"");
    }

    /** Group 1 of every match of regex in text, in order. */
    public static ArrayList<String> c(String text, String regex) {
        ArrayList<String> matches = new ArrayList<>();
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) matches.add(matcher.group(1));
        return matches;
    }

    /** Shares the file with another app. */
    public static void c(String path, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType(FileUtils.mimeType(path))
                .putExtra(Intent.EXTRA_STREAM, FileUtils.contentUri(path, activity))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No app can share this file.", Toast.LENGTH_LONG).show();
        }
    }

    /** Whether the path is a video. */
    public static boolean c(String path) {
        return hasExtension(path, "mp4", "3gp", "mkv", "webm", "avi", "mov", "flv", "m4v", "ts");
    }

    /** Whether the path is an image. */
    public static boolean d(String path) {
        return hasExtension(path, "jpg", "jpeg", "png", "gif", "bmp", "webp");
    }

    /** Whether the path is an audio file. */
    public static boolean e(String path) {
        return hasExtension(path, "mp3", "m4a", "aac", "wav", "ogg", "flac");
    }

    /** Whether the path is a PDF. */
    public static boolean f(String path) {
        return hasExtension(path, "pdf");
    }

    private static boolean hasExtension(String path, String... extensions) {
        String lower = path.toLowerCase(Locale.US);
        for (String extension : extensions) {
            if (lower.endsWith("." + extension)) return true;
        }
        return false;
    }
}

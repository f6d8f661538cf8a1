package com.renribex.downloadhdvideo.Wast_MVMate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * File names, sizes and types, the clipboard, opening and sharing files in other apps, the link
 * search and the media store.
 */
public class FileUtils {

    /** A new file name made from the current date and time. */
    public static String generateName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /** A readable size: 1536 gives "1.5 KB". */
    public static String formatSize(long bytes) {
        if (bytes < 1024) return bytes + " B";
        int unit = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** The clipboard's text, "" when it holds none. */
    public static String readClipboard(Context context) {
        ClipData clip = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) return "";
        return clip.getItemAt(0).coerceToText(context).toString();
    }

    /** Opens a URL, or a file through the FileProvider, in another app. */
    public static void openFile(String path, Activity activity) {
        Uri uri = path.startsWith("http") ? Uri.parse(path) : contentUri(path, activity);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType(path))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No app can open this file.", Toast.LENGTH_LONG).show();
        }
    }

    /** Shares the file with another app. */
    public static void shareFile(String path, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType(mimeType(path))
                .putExtra(Intent.EXTRA_STREAM, contentUri(path, activity))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No app can share this file.", Toast.LENGTH_LONG).show();
        }
    }

    /** Group 1 of the first match of regex in text, "" when nothing matches. */
    public static String firstMatch(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1) : "";
    }

    /** Group 1 of every match of regex in text, in order. */
    public static ArrayList<String> allMatches(String text, String regex) {
        ArrayList<String> matches = new ArrayList<>();
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) matches.add(matcher.group(1));
        return matches;
    }

    /** Whether the path is a video. */
    public static boolean isVideo(String path) {
        return hasExtension(path, "mp4", "3gp", "mkv", "webm", "avi", "mov", "flv", "m4v", "ts");
    }

    /** Whether the path is an image. */
    public static boolean isImage(String path) {
        return hasExtension(path, "jpg", "jpeg", "png", "gif", "bmp", "webp");
    }

    /** Whether the path is an audio file. */
    public static boolean isAudio(String path) {
        return hasExtension(path, "mp3", "m4a", "aac", "wav", "ogg", "flac");
    }

    /** Whether the path is a PDF. */
    public static boolean isPdf(String path) {
        return hasExtension(path, "pdf");
    }

    private static boolean hasExtension(String path, String... extensions) {
        String lower = path.toLowerCase(Locale.US);
        for (String extension : extensions) {
            if (lower.endsWith("." + extension)) return true;
        }
        return false;
    }

    public static void scanFile(File file, Context context) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * Tells the media store to forget the file. A media store that refuses (as it does for entries
     * that another app owns) leaves its entry to the next scan.
     */
    public static void removeFromMediaStore(File file, Context context) {
        try {
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        } catch (SecurityException refused) {
        }
    }

    static Uri contentUri(String path, Context context) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
    }

    static String mimeType(String path) {
        String extension = FileNames.extensionFromUrl(path).replace(".", "").toLowerCase(Locale.US);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}

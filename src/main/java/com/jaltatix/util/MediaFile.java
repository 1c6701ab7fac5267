package com.jaltatix.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The kind of a media file by its extension.
 */
public class MediaFile {
    private static final Set<String> IMAGE = new HashSet<String>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"));
    private static final Set<String> AUDIO = new HashSet<String>(Arrays.asList(
            "mp3", "wav", "amr", "aac", "m4a", "ogg", "oga", "flac", "mid", "midi", "wma", "3ga", "opus", "pcm"));
    private static final Set<String> VIDEO = new HashSet<String>(Arrays.asList(
            "mp4", "m4v", "3gp", "3gpp", "3g2", "mkv", "webm", "avi", "mov", "wmv", "ts", "flv", "h264", "h265"));

    private static String extension(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < slash) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static boolean isImageFileType(String path) {
        return IMAGE.contains(extension(path));
    }

    public static boolean isAudioFileType(String path) {
        return AUDIO.contains(extension(path));
    }

    public static boolean isVideoFileType(String path) {
        return VIDEO.contains(extension(path));
    }
}

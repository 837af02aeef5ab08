/*
 * Maps MIME types and file suffixes in both directions using two HashMaps that are filled once in
 * the static initializer and only read afterwards. The add method keeps the first entry in each
 * direction, so a type listed with two suffixes answers with the first one, while both suffixes
 * resolve to the type. Lookups lower-case their argument with Locale.ROOT.
 */
package com.obdenix.msirm.base.app.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * MIME 类型与文件后缀互查，只含附件常见的类型
 */
public final class MimeUtils {

    /**
     * Keys are lower-case MIME types; values are suffixes without a dot.
     */
    private static final Map<String, String> MIME_TYPE_TO_EXTENSION = new HashMap<>();
    /**
     * Keys are lower-case suffixes without a dot.
     */
    private static final Map<String, String> EXTENSION_TO_MIME_TYPE = new HashMap<>();

    static {
        // The first extension added for a MIME type is the one guessExtensionFromMimeType returns.
        add("application/pdf", "pdf");
        add("application/msword", "doc");
        add("application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx");
        add("application/vnd.ms-excel", "xls");
        add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "xlsx");
        add("application/vnd.ms-powerpoint", "ppt");
        add("application/vnd.openxmlformats-officedocument.presentationml.presentation", "pptx");
        add("application/rtf", "rtf");
        add("application/zip", "zip");
        add("application/x-rar-compressed", "rar");
        add("application/x-7z-compressed", "7z");
        add("application/vnd.android.package-archive", "apk");
        add("application/json", "json");
        add("application/xml", "xml");
        add("text/plain", "txt");
        add("text/html", "html");
        // htm still maps to text/html, although text/html maps back to html.
        add("text/html", "htm");
        add("text/csv", "csv");
        add("image/jpeg", "jpg");
        add("image/jpeg", "jpeg");
        add("image/png", "png");
        add("image/gif", "gif");
        add("image/bmp", "bmp");
        add("image/webp", "webp");
        add("audio/mpeg", "mp3");
        add("audio/amr", "amr");
        add("audio/x-wav", "wav");
        add("video/mp4", "mp4");
        add("video/3gpp", "3gp");
    }

    private MimeUtils() {
    }

    /**
     * The containsKey checks keep the first pairing in each direction; a later duplicate is
     * ignored rather than overwriting it.
     */
    private static void add(String mimeType, String extension) {
        if (!MIME_TYPE_TO_EXTENSION.containsKey(mimeType)) {
            MIME_TYPE_TO_EXTENSION.put(mimeType, extension);
        }
        if (!EXTENSION_TO_MIME_TYPE.containsKey(extension)) {
            EXTENSION_TO_MIME_TYPE.put(extension, mimeType);
        }
    }

    /**
     * 由 MIME 类型取后缀（不含点），未知类型返回 null
     */
    public static String guessExtensionFromMimeType(String mimeType) {
        // Locale.ROOT keeps lower-casing independent of the device language; a null argument
        // throws NullPointerException. "Image/JPEG" gives "jpg".
        return MIME_TYPE_TO_EXTENSION.get(mimeType.toLowerCase(Locale.ROOT));
    }

    /**
     * 由后缀（不含点，大小写均可）取 MIME 类型，未知后缀返回 null
     */
    public static String guessMimeTypeFromExtension(String extension) {
        // "PDF" gives application/pdf, while ".pdf" gives null, because the dot becomes part of
        // the key.
        return EXTENSION_TO_MIME_TYPE.get(extension.toLowerCase(Locale.ROOT));
    }
}

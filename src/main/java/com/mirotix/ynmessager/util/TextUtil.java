package com.mirotix.ynmessager.util;

import org.apache.commons.lang3.StringUtils;

import java.util.Locale;
import java.util.regex.Pattern;

/** Text helpers: account numbers, file types by name, versions, addresses. */
public class TextUtil {

    private static final Pattern BLANK = Pattern.compile("\\s+");

    /** The digits of an account or group name, in order ("" for null). */
    public static String UserAccountNumber(String account) {
        if (account == null) {
            return "";
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < account.length(); i++) {
            char c = account.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return digits.toString();
    }

    /**
     * The kind of a file by the extension of its name or path, ignoring case: 1 image, 2 video,
     * 3 audio, 4 text document (Word, WPS, txt), 5 spreadsheet, 6 PDF, 7 presentation,
     * 8 archive, 9 anything else (also no extension or null).
     */
    public static int matchTheFileType(String fileName) {
        if (fileName == null) {
            return 9;
        }
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot == fileName.length() - 1 || fileName.indexOf('/', dot) >= 0) {
            return 9;
        }
        String ext = fileName.substring(dot + 1).trim().toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return 1;
            case "mp4":
            case "3gp":
            case "avi":
            case "mov":
            case "mkv":
            case "flv":
            case "wmv":
            case "rm":
            case "rmvb":
            case "mpg":
            case "mpeg":
            case "m4v":
                return 2;
            case "mp3":
            case "wav":
            case "amr":
            case "aac":
            case "m4a":
            case "ogg":
            case "wma":
            case "flac":
                return 3;
            case "doc":
            case "docx":
            case "wps":
            case "rtf":
            case "txt":
                return 4;
            case "xls":
            case "xlsx":
            case "et":
            case "csv":
                return 5;
            case "pdf":
                return 6;
            case "ppt":
            case "pptx":
            case "dps":
                return 7;
            case "rar":
            case "zip":
            case "7z":
            case "tar":
            case "gz":
                return 8;
            default:
                return 9;
        }
    }

    /** A version for display with a leading "V": "1.2.3" and "v1.2.3" give "V1.2.3" ("" for none). */
    public static String formatNewVersionToShow(String version) {
        if (version == null || version.trim().isEmpty()) {
            return "";
        }
        String v = version.trim();
        if (v.startsWith("v") || v.startsWith("V")) {
            v = v.substring(1);
        }
        return "V" + v;
    }

    /** The text without spaces, tabs or line breaks ("" for null). */
    public static String replaceBlank(String text) {
        if (text == null) {
            return "";
        }
        return BLANK.matcher(text).replaceAll("");
    }

    /** The address without the slashes at its end, so that a path can be appended ("" for null). */
    public static String replaceSlash(String address) {
        return address == null ? "" : StringUtils.stripEnd(address, "/");
    }
}

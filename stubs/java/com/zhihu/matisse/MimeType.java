/* Stand-in for Matisse 0.5.3-beta3 (com.zhihu.matisse, androidx), served by no registry: only the members this app calls. */
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * Only three image types, unlike Matisse, whose MimeType also lists other image and video formats
 * with their file extensions.
 */
public enum MimeType {
    JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    public String getMimeTypeName() {
        return mimeTypeName;
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }

    public static Set<MimeType> of(MimeType type, MimeType... rest) {
        return EnumSet.of(type, rest);
    }

    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }
}

/* Stand-in for Matisse 0.5.3-beta3 (com.zhihu.matisse, androidx), served by no registry: only the members this app calls. */
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

/** A rule an item must pass to be selectable. */
public abstract class Filter {
    public static final int MIN = 0;
    public static final int MAX = Integer.MAX_VALUE;
    public static final int K = 1024;

    /** The mime types this filter applies to. */
    protected abstract Set<MimeType> constraintTypes();

    /** Null when the item passes, else the reason it may not be selected. */
    public abstract IncapableCause filter(Context context, Item item);

    /** Whether this filter applies to the item's mime type. */
    protected boolean needFiltering(Context context, Item item) {
        for (MimeType type : constraintTypes()) if (type.getMimeTypeName().equals(item.mimeType)) return true;
        return false;
    }
}

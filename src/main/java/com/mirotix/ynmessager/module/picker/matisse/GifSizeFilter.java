package com.mirotix.ynmessager.module.picker.matisse;

import com.zhihu.matisse.filter.Filter;

/**
 * Matisse's filter for GIFs of at least minWidth x minHeight pixels and at most maxSizeInBytes;
 * the system picker the Matisse stand-in opens applies no filters, so the limits are not kept.
 */
public class GifSizeFilter extends Filter {

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
    }
}

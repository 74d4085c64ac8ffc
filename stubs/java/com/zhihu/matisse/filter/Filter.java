/* Stand-in for Matisse 0.5.3-beta3 (com.zhihu.matisse, androidx), served by no registry: only the members this app calls. */
package com.zhihu.matisse.filter;

/** A rule an item must pass to be selectable. */
public abstract class Filter {
    public static final int K = 1024;
}

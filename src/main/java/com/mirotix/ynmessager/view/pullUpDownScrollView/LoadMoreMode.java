/*
 * Lists the two ways more items are loaded, by click or by scrolling, and converts a stored
 * integer to one of them.
 */
package com.mirotix.ynmessager.view.pullUpDownScrollView;

public enum LoadMoreMode {
    CLICK, SCROLL;
    /**
     * 1 gives SCROLL. 0 and any other value, for example 5 or -1, fall back to CLICK.
     */
    static LoadMoreMode mapIntToValue(final int modeInt) {
        switch (modeInt) {
            case 0:
            default:
                return CLICK;
            case 1:
                return SCROLL;
        }
    }
}

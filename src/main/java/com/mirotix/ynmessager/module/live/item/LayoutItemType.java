/*
 * Lets each list item name the layout resource used to draw it.
 */
package com.mirotix.ynmessager.module.live.item;

public interface LayoutItemType {
    int getLayoutId();
}

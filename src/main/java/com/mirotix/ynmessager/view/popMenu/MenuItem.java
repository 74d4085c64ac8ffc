package com.mirotix.ynmessager.view.popMenu;

/**
 * One entry of a {@link PopupMenu}: the id the caller chose and the title shown.
 */
public class MenuItem {

    private final int itemId;
    private final String title;

    public MenuItem(int itemId, String title) {
        this.itemId = itemId;
        this.title = title;
    }

    public int getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }
}

package com.mirotix.ynmessager.view.tipView;

/**
 * One entry of a {@link TipView}.
 */
public class TipViewItem {

    private String title;

    public TipViewItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}

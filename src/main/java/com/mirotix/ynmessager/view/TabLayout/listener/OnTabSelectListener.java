package com.mirotix.ynmessager.view.TabLayout.listener;

/**
 * Told when a tab of a tab layout is selected, or tapped again while already selected.
 */
public interface OnTabSelectListener {

    /**
     * @param position the tab that became the current one
     */
    void onTabSelect(int position);

    /**
     * @param position the current tab, tapped again
     */
    void onTabReselect(int position);
}

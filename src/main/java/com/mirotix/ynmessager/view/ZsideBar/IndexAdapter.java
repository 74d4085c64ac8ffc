package com.mirotix.ynmessager.view.ZsideBar;

/**
 * A list adapter that {@link ZSideBar} can jump through: it maps an index letter to the first
 * row filed under it. Adapters that implement {@link android.widget.SectionIndexer} already have
 * this method.
 */
public interface IndexAdapter {

    /**
     * @param section the index letter, as a char such as 'A' or '#'
     * @return the first adapter position filed under that letter, or -1 when there is none
     */
    int getPositionForSection(int section);
}

package com.mirotix.ynmessager.view;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.mirotix.ynmessager.greendao.entity.DataBoard;

/**
 * A row of the sectioned data board grid: a category header, or one board.
 */
public class MySection extends SectionEntity<DataBoard> {

    /** Whether the header offers a "more" link, and the category's index (-1 for none). */
    public boolean isMore;
    public int index;

    public MySection(boolean isHeader, String header, boolean isMore, int index) {
        this.isHeader = isHeader;
        this.header = header;
        this.isMore = isMore;
        this.index = index;
    }

    public MySection(DataBoard board) {
        this.t = board;
    }
}

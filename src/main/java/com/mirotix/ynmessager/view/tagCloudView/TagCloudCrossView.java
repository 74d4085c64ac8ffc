package com.mirotix.ynmessager.view.tagCloudView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A tag cloud of picked people whose tags remove them: a tap reports the tag's position, and the
 * "more" tag asks to show all of them.
 */
public class TagCloudCrossView extends TagCloudView {

    public interface OnTagClickListener {
        void onTagClick(int position);

        void onShowMore();
    }

    public TagCloudCrossView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

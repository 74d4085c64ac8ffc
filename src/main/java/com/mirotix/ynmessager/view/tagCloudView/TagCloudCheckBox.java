/*
 * Rebuilds a horizontal row of CheckBoxes on each setTags call, with each box labelled by
 * getRoomName and checked by isSelect. The listener is read at tap time, so it may be set before
 * or after setTags.
 */
package com.mirotix.ynmessager.view.tagCloudView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.mirotix.ynmessager.module.live.item.LiveInfoAddress;

import java.util.List;

/**
 * The recently used rooms as a row of check boxes, checked as each place is selected; a tap
 * reports the place's position.
 */
public class TagCloudCheckBox extends LinearLayout {

    public interface OnTagClickListener {
        void onTagClick(int position);

        void onShowMore();
    }

    private OnTagClickListener onTagClickListener;

    public TagCloudCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setTags(List<LiveInfoAddress> places) {
        removeAllViews();
        for (int i = 0; i < places.size(); i++) {
            // Copy of the index, because the lambda needs an effectively final value; it is the
            // place's position in the list passed in.
            final int position = i;
            CheckBox box = new CheckBox(getContext());
            box.setText(places.get(i).getRoomName());
            box.setChecked(places.get(i).isSelect());
            box.setOnClickListener(v -> {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(position);
                }
            });
            addView(box);
        }
    }
}

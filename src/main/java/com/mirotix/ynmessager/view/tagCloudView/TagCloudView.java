/*
 * Turns a TagItem list into padded TextViews and places them left to right, starting a new row
 * when the next tag would pass the width. onMeasure and onLayout run the same wrapping walk with a
 * 6dp gap, so the rows laid out fill exactly the measured height; changing the rule in one means
 * changing it in the other. setTags replaces all children.
 */
package com.mirotix.ynmessager.view.tagCloudView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirotix.ynmessager.R;

import java.util.List;

/**
 * Tags (TagItem texts) in rows that wrap at the view's width; a tap on a tag reports its position.
 */
public class TagCloudView extends ViewGroup {

    public interface OnTagClickListener {
        void onTagClick(int position);
    }

    private OnTagClickListener onTagClickListener;

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setTags(List<TagItem> tags) {
        removeAllViews();
        // 4dp in pixels, rounded down; tags get twice this left and right, once top and bottom.
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tags.size(); i++) {
            final int position = i;
            TextView tag = new TextView(getContext());
            tag.setText(tags.get(i).getValue());
            tag.setTextColor(getResources().getColor(R.color.colorPrimary));
            tag.setBackgroundColor(0xFFE3F2FD);
            tag.setPadding(2 * pad, pad, 2 * pad, pad);
            tag.setOnClickListener(v -> {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(position);
                }
            });
            addView(tag);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int gap = (int) (6 * getResources().getDisplayMetrics().density);
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // A tag wider than the view still gets its own row, because x > 0 keeps an empty row
            // from wrapping. With width 300, gap 12 (6dp at density 2) and tags 200 and 150: x is
            // 212 after the first, 212 + 150 > 300, so the second starts at y = first height + 12.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Height is the last row's top plus its height, limited by resolveSize to the parent's
        // spec; width is the spec size as given.
        setMeasuredDimension(width, resolveSize(y + rowHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int gap = (int) (6 * getResources().getDisplayMetrics().density);
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}

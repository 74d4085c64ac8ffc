/*
 * Builds one TextView per OrgItem, coloured by isSelct (white on blue when chosen, dark grey on
 * light grey otherwise), and places them in wrapping rows. onMeasure and onLayout repeat the same
 * walk with GAP as spacing, so they must stay identical for the laid-out rows to fit the measured
 * height. setTags discards the previous children, so a change of selection means calling it again
 * with the updated list.
 */
package com.mirotix.ynmessager.view.tagCloudView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirotix.ynmessager.module.session.activity.platTrans.bean.OrgItem;

import java.util.List;

/**
 * Tags in rows that wrap, one per class condition value; a chosen one is drawn highlighted, and a tap
 * reports the tag's position.
 */
public class TagCloudView2 extends ViewGroup {
    /**
     * In pixels, not scaled by density; it also sets the tag padding of 24 left and right and 6
     * top and bottom.
     */
    private static final int GAP = 12;
    private OnTagClickListener onTagClickListener;

    public TagCloudView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setTags(List<OrgItem> tags) {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final int position = i;
            TextView tag = new TextView(getContext());
            tag.setText(tags.get(i).getName());
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tag.setPadding(GAP * 2, GAP / 2, GAP * 2, GAP / 2);
            tag.setTextColor(tags.get(i).isSelct() ? Color.WHITE : Color.parseColor("#333333"));
            tag.setBackgroundColor(tags.get(i).isSelct() ? Color.parseColor("#3175FC") : Color.parseColor("#EEEEEE"));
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
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // Wraps only once a row already holds a tag. With width 300 and tags 180 and 120: x is
            // 192 after the first, 192 + 120 > 300, so the second starts a row at y = first height
            // + 12.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + GAP;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + GAP;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Height is not passed through resolveSize, so it is the content height whatever the
        // parent's spec allows.
        setMeasuredDimension(width, y + rowHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + GAP;
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + GAP;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    public interface OnTagClickListener {
        void onTagClick(int position);
    }
}

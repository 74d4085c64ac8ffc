package com.mirotix.ynmessager.view.popMenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A small white list of entries in a popup window, such as the "more" menu of a title bar.
 * Entries are added with an id; tapping one closes the menu and hands the entry to the
 * {@link OnItemSelectedListener}.
 */
public class PopupMenu {

    private static final int DIVIDER_COLOR = 0xFFE0E0E0;
    private static final int PRESSED_COLOR = 0xFFF0F0F0;

    private final Context mContext;
    private final List<MenuItem> mItems = new ArrayList<>();
    private OnItemSelectedListener mListener;
    private int mTextColor = 0xFF333333;
    private PopupWindow mPopupWindow;

    public PopupMenu(Context context) {
        mContext = context;
    }

    /**
     * Adds an entry whose title is a string resource.
     */
    public MenuItem add(int itemId, int titleRes) {
        return add(itemId, mContext.getString(titleRes));
    }

    public MenuItem add(int itemId, String title) {
        MenuItem item = new MenuItem(itemId, title);
        mItems.add(item);
        return item;
    }

    /**
     * Colour of the entry titles, dark grey by default.
     */
    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Shows the menu just below the anchor, its right edge on the anchor's right edge.
     */
    public void show(View anchor) {
        View content = createContent();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        createWindow(content).showAsDropDown(anchor, anchor.getWidth() - content.getMeasuredWidth(), 0);
    }

    /**
     * Shows the menu centred over the anchor.
     */
    public void showMid(View anchor) {
        View content = createContent();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0] + (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        int y = location[1] + (anchor.getHeight() - content.getMeasuredHeight()) / 2;
        createWindow(content).showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * Closes the menu if it is showing.
     */
    private void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private PopupWindow createWindow(View content) {
        dismiss();
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside the menu close it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setElevation(dp(8));
        return mPopupWindow;
    }

    private View createContent() {
        LinearLayout list = new LinearLayout(mContext);
        list.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(4));
        list.setBackground(background);
        list.setPadding(0, dp(4), 0, dp(4));
        for (int i = 0; i < mItems.size(); i++) {
            final MenuItem item = mItems.get(i);
            if (i > 0) {
                View divider = new View(mContext);
                divider.setBackgroundColor(DIVIDER_COLOR);
                list.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        Math.max(1, dp(0.5f))));
            }
            TextView entry = new TextView(mContext);
            entry.setText(item.getTitle());
            entry.setTextColor(mTextColor);
            entry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            entry.setGravity(Gravity.CENTER_VERTICAL);
            entry.setMinWidth(dp(120));
            entry.setPadding(dp(16), dp(12), dp(16), dp(12));
            StateListDrawable pressed = new StateListDrawable();
            pressed.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(PRESSED_COLOR));
            entry.setBackground(pressed);
            entry.setOnClickListener(v -> {
                dismiss();
                if (mListener != null) {
                    mListener.onItemSelected(item);
                }
            });
            list.addView(entry, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return list;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }

    /**
     * Told which entry was tapped.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(MenuItem item);
    }
}

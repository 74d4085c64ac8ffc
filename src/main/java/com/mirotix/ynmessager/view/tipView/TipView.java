package com.mirotix.ynmessager.view.tipView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A dark bubble of side-by-side entries (such as copy / forward / revoke) pointing at a spot on
 * screen, laid over a container until it is dismissed. The bubble sits above the spot when there
 * is room, otherwise below it.
 * <p>
 * A tap on an entry reports {@link OnItemClickListener#onItemClick(String, int)}; any tap then
 * removes the bubble and reports {@link OnItemClickListener#dismiss()}. Build it with
 * {@link Builder}.
 */
public class TipView extends View {

    private static final int BUBBLE_COLOR = 0xE6333333;
    private static final int PRESSED_COLOR = 0x33FFFFFF;
    private static final int DIVIDER_COLOR = 0x66FFFFFF;

    private final ViewGroup mContainer;
    private final List<TipViewItem> mItems;
    private final OnItemClickListener mListener;
    /** The spot, in the container's coordinates. */
    private final int mX;
    private final int mY;

    private final Paint mBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBubbleRect = new RectF();
    private final Path mArrowPath = new Path();
    /** Right edge of each entry; entry i spans from the previous edge (or the bubble's left). */
    private final float[] mItemRights;
    private int mPressedIndex = -1;
    private boolean mDismissed;

    private TipView(Builder builder) {
        super(builder.mContext);
        mContainer = builder.mContainer;
        mItems = builder.mItems;
        mListener = builder.mListener;
        int[] location = new int[2];
        mContainer.getLocationOnScreen(location);
        mX = builder.mX - location[0];
        mY = builder.mY - location[1];
        mItemRights = new float[mItems.size()];

        mBubblePaint.setColor(BUBBLE_COLOR);
        mPressedPaint.setColor(PRESSED_COLOR);
        mDividerPaint.setColor(DIVIDER_COLOR);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Keeps the bubble above siblings that have an elevation, without casting a shadow.
        setElevation(dp(24));
        setOutlineProvider(null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutBubble(w, h);
    }

    private void layoutBubble(int width, int height) {
        float padding = dp(16);
        float bubbleHeight = dp(40);
        float arrowHeight = dp(8);
        float margin = dp(8);
        float total = 0;
        for (int i = 0; i < mItems.size(); i++) {
            total += mTextPaint.measureText(mItems.get(i).getTitle()) + 2 * padding;
        }
        float left = mX - total / 2;
        left = Math.min(left, width - margin - total);
        left = Math.max(left, margin);
        int y = Math.max(0, Math.min(height, mY));
        boolean above = y - arrowHeight - bubbleHeight >= 0;
        float top = above ? y - arrowHeight - bubbleHeight : y + arrowHeight;
        mBubbleRect.set(left, top, left + total, top + bubbleHeight);

        float right = left;
        for (int i = 0; i < mItems.size(); i++) {
            right += mTextPaint.measureText(mItems.get(i).getTitle()) + 2 * padding;
            mItemRights[i] = right;
        }

        float halfArrow = dp(7);
        float radius = dp(6);
        float arrowX = Math.max(mBubbleRect.left + radius + halfArrow,
                Math.min(mBubbleRect.right - radius - halfArrow, mX));
        mArrowPath.reset();
        if (above) {
            mArrowPath.moveTo(arrowX - halfArrow, mBubbleRect.bottom);
            mArrowPath.lineTo(arrowX, mBubbleRect.bottom + arrowHeight);
            mArrowPath.lineTo(arrowX + halfArrow, mBubbleRect.bottom);
        } else {
            mArrowPath.moveTo(arrowX - halfArrow, mBubbleRect.top);
            mArrowPath.lineTo(arrowX, mBubbleRect.top - arrowHeight);
            mArrowPath.lineTo(arrowX + halfArrow, mBubbleRect.top);
        }
        mArrowPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mItems.isEmpty()) {
            return;
        }
        float radius = dp(6);
        canvas.drawRoundRect(mBubbleRect, radius, radius, mBubblePaint);
        canvas.drawPath(mArrowPath, mBubblePaint);
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float baseline = mBubbleRect.centerY() - (metrics.ascent + metrics.descent) / 2;
        float dividerInset = dp(10);
        for (int i = 0; i < mItems.size(); i++) {
            float itemLeft = i == 0 ? mBubbleRect.left : mItemRights[i - 1];
            float itemRight = mItemRights[i];
            if (i == mPressedIndex) {
                canvas.save();
                canvas.clipRect(itemLeft, mBubbleRect.top, itemRight, mBubbleRect.bottom);
                canvas.drawRoundRect(mBubbleRect, radius, radius, mPressedPaint);
                canvas.restore();
            }
            if (i > 0) {
                canvas.drawRect(itemLeft, mBubbleRect.top + dividerInset, itemLeft + Math.max(1, dp(0.5f)),
                        mBubbleRect.bottom - dividerInset, mDividerPaint);
            }
            canvas.drawText(mItems.get(i).getTitle(), (itemLeft + itemRight) / 2, baseline, mTextPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int pressed = itemAt(event.getX(), event.getY());
                if (pressed != mPressedIndex) {
                    mPressedIndex = pressed;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                int index = itemAt(event.getX(), event.getY());
                removeFromContainer();
                if (index >= 0 && mListener != null) {
                    mListener.onItemClick(mItems.get(index).getTitle(), index);
                }
                notifyDismissed();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dismiss();
                return true;
            default:
                return true;
        }
    }

    /**
     * Removes the bubble without choosing an entry and reports
     * {@link OnItemClickListener#dismiss()}, once.
     */
    private void dismiss() {
        removeFromContainer();
        notifyDismissed();
    }

    private void removeFromContainer() {
        if (getParent() == mContainer) {
            mContainer.removeView(this);
        }
    }

    private void notifyDismissed() {
        if (!mDismissed) {
            mDismissed = true;
            if (mListener != null) {
                mListener.dismiss();
            }
        }
    }

    private int itemAt(float x, float y) {
        if (!mBubbleRect.contains(x, y)) {
            return -1;
        }
        for (int i = 0; i < mItemRights.length; i++) {
            if (x < mItemRights[i]) {
                return i;
            }
        }
        return mItemRights.length - 1;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Told about the bubble's outcome.
     */
    public interface OnItemClickListener {

        /**
         * @param name  the chosen entry's title
         * @param index the entry's position, in the order the entries were added
         */
        void onItemClick(String name, int index);

        /** The bubble went away, after a choice or without one. */
        void dismiss();
    }

    /**
     * Collects the entries and the spot, then {@link #create()} shows the bubble.
     */
    public static class Builder {

        private final Context mContext;
        private final ViewGroup mContainer;
        private final int mX;
        private final int mY;
        private final List<TipViewItem> mItems = new ArrayList<>();
        private OnItemClickListener mListener;

        /**
         * @param container the layout the bubble is laid over
         * @param x         the spot's horizontal screen position
         * @param y         the spot's vertical screen position
         */
        public Builder(Context context, ViewGroup container, int x, int y) {
            mContext = context;
            mContainer = container;
            mX = x;
            mY = y;
        }

        public Builder addItem(TipViewItem item) {
            mItems.add(item);
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Lays the bubble over the container.
         */
        public TipView create() {
            TipView tipView = new TipView(this);
            mContainer.addView(tipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return tipView;
        }
    }
}

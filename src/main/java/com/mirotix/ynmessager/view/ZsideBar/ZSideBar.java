/*
 * Draws 27 index letters in equal cells down the padded height and turns touches into letter
 * choices. On each change of letter, onTouchEvent maps the finger's y to a cell with letterAt and
 * stores it in mChoose. It then asks positionOf for the row and scrolls the RecyclerView given to
 * setupWithRecycler. onDraw reads mChoose to tint the whole strip and the chosen letter, and
 * lifting or cancelling clears the choice.
 */
package com.mirotix.ynmessager.view.ZsideBar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical strip of index letters (A to Z and #) beside a list. Touching or dragging over a
 * letter highlights it and scrolls the attached RecyclerView to the first row under that letter,
 * when its adapter is an {@link IndexAdapter}.
 */
public class ZSideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private static final int TEXT_COLOR = 0xFF666666;
    private static final int SELECTED_TEXT_COLOR = 0xFF1E88E5;
    private static final int PRESSED_BACKGROUND = 0x22000000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView mRecyclerView;
    /**
     * Index into LETTERS of the letter under the finger, or -1 when nothing is touched; -1 also
     * turns off the pressed background.
     */
    private int mChoose = -1;

    public ZSideBar(Context context) {
        this(context, null);
    }

    public ZSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Makes the letters scroll this list. The adapter is read at each touch, so it may be set
     * or replaced later.
     */
    public void setupWithRecycler(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mChoose != -1) {
            canvas.drawColor(PRESSED_BACKGROUND);
        }
        float cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        float maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
        // Text is at most 12sp and shrinks to 80% of a cell on a short view: a content height of
        // 270px gives 10px cells and 8px text.
        mPaint.setTextSize(Math.min(maxTextSize, cellHeight * 0.8f));
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            boolean chosen = i == mChoose;
            mPaint.setColor(chosen ? SELECTED_TEXT_COLOR : TEXT_COLOR);
            mPaint.setFakeBoldText(chosen);
            float centerY = getPaddingTop() + cellHeight * i + cellHeight / 2f;
            // Ascent is negative, so subtracting half of ascent plus descent centres the glyphs on
            // centerY instead of putting the baseline there.
            canvas.drawText(LETTERS[i], x, centerY - (metrics.ascent + metrics.descent) / 2f, mPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action, the down included, keeps the later moves and the up
        // coming to this view.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = letterAt(event.getY());
                // Only a change of letter scrolls and redraws, so dragging within one cell does
                // nothing more.
                if (index != mChoose) {
                    mChoose = index;
                    scrollToLetter(LETTERS[index]);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private int letterAt(float y) {
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no height yet, every touch maps to A instead of dividing by zero.
        if (contentHeight <= 0) {
            return 0;
        }
        // With top padding 0 and content height 540, y = 100 gives 100 / 540 * 27 = 5, which is F.
        // A drag above the top or below the bottom is clamped to A or #.
        int index = (int) ((y - getPaddingTop()) / contentHeight * LETTERS.length);
        return Math.max(0, Math.min(LETTERS.length - 1, index));
    }

    /** The first row filed under the letter, or -1; from the list's IndexAdapter. */
    protected int positionOf(RecyclerView.Adapter<?> adapter, String letter) {
        // The letter's first char goes in as an int, so 'A' is sent as 65. An adapter that is not
        // an IndexAdapter yields -1, and the list does not scroll.
        return adapter instanceof IndexAdapter ? ((IndexAdapter) adapter).getPositionForSection(letter.charAt(0)) : -1;
    }

    private void scrollToLetter(String letter) {
        if (mRecyclerView == null || mRecyclerView.getAdapter() == null) {
            return;
        }
        int position = positionOf(mRecyclerView.getAdapter(), letter);
        if (position < 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // Puts the row at the top instead of merely bringing it into view.
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            mRecyclerView.scrollToPosition(position);
        }
    }
}

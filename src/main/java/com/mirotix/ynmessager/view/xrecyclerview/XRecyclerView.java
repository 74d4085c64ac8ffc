package com.mirotix.ynmessager.view.xrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.ynmessager.R;

/**
 * A RecyclerView with pull-to-refresh and load-more. Pulling down while the list is at its top
 * opens a refresh area above the rows (a top padding with a hint text); releasing it once it is at
 * least {@link #REFRESH_HEIGHT_DP} high reports {@link LoadingListener#onRefresh()} and keeps the
 * area open until {@link #refreshComplete()}. Scrolling to the last row reports
 * {@link LoadingListener#onLoadMore()} unless {@link #setNoMore(boolean)} said there is no more.
 */
public class XRecyclerView extends RecyclerView {

    /** Height of the refresh area needed to refresh on release, and kept while refreshing. */
    private static final int REFRESH_HEIGHT_DP = 60;
    /** The refresh area grows by the finger's move divided by this. */
    private static final float DRAG_RATE = 2f;

    /** What the list asks its owner to do. */
    public interface LoadingListener {
        /** The user pulled the list down and let go: load it again, then call refreshComplete. */
        void onRefresh();

        /** The last row came into view: load the next part, then call setNoMore. */
        void onLoadMore();
    }

    private LoadingListener mLoadingListener;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mNoMore;
    /** The raw y of the last touch event seen, -1 when no drag is going on. */
    private float mLastY = -1;
    /** Current height of the refresh area in pixels. */
    private int mPullHeight;
    private final int mRefreshHeight;
    /** The top padding set from outside, under the refresh area. */
    private final int mBasePaddingTop;
    private final Paint mHintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                REFRESH_HEIGHT_DP, getResources().getDisplayMetrics());
        mBasePaddingTop = getPaddingTop();
        mHintPaint.setColor(Color.GRAY);
        mHintPaint.setTextAlign(Paint.Align.CENTER);
        mHintPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    /**
     * Closes the refresh area after a refresh. Harmless when no refresh is going on.
     */
    public void refreshComplete() {
        mRefreshing = false;
        setPullHeight(0);
    }

    /**
     * Whether all rows are loaded: while true, reaching the end asks for nothing. Also ends a
     * load-more that is going on.
     */
    public void setNoMore(boolean noMore) {
        mLoadingMore = false;
        mNoMore = noMore;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Raw y, because the rows move with the refresh area while the finger drags.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A row may have taken the DOWN event; the drag then starts here.
                if (mLastY == -1) {
                    mLastY = e.getRawY();
                }
                float deltaY = e.getRawY() - mLastY;
                mLastY = e.getRawY();
                if (!mRefreshing && mLoadingListener != null && isOnTop()
                        && (deltaY > 0 || mPullHeight > 0)) {
                    setPullHeight((int) (mPullHeight + deltaY / DRAG_RATE));
                    if (mPullHeight > 0) {
                        // The drag opens the area instead of scrolling the rows.
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (!mRefreshing && mPullHeight > 0) {
                    if (mPullHeight >= mRefreshHeight && e.getActionMasked() == MotionEvent.ACTION_UP) {
                        mRefreshing = true;
                        setPullHeight(mRefreshHeight);
                        mLoadingListener.onRefresh();
                    } else {
                        setPullHeight(0);
                    }
                }
                // Passed on too, so that the list ends its own drag state.
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || mLoadingMore || mNoMore
                || mRefreshing) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // Only when the rows are more than fit on the screen and the last one is shown.
        if (layoutManager.getItemCount() > layoutManager.getChildCount()
                && lastVisible >= layoutManager.getItemCount() - 1) {
            mLoadingMore = true;
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPullHeight <= 0) {
            return;
        }
        int hint;
        if (mRefreshing) {
            hint = R.string.xrecyclerview_refreshing;
        } else if (mPullHeight >= mRefreshHeight) {
            hint = R.string.xrecyclerview_release_to_refresh;
        } else {
            hint = R.string.xrecyclerview_pull_to_refresh;
        }
        float y = mBasePaddingTop + mPullHeight / 2f
                - (mHintPaint.descent() + mHintPaint.ascent()) / 2f;
        canvas.drawText(getResources().getString(hint), getWidth() / 2f, y, mHintPaint);
    }

    /** True when the rows cannot scroll further up. */
    private boolean isOnTop() {
        return !canScrollVertically(-1);
    }

    /** Opens the refresh area to the given height (at least 0) by the top padding. */
    private void setPullHeight(int height) {
        mPullHeight = Math.max(0, height);
        setPadding(getPaddingLeft(), mBasePaddingTop + mPullHeight, getPaddingRight(), getPaddingBottom());
        invalidate();
    }
}

/*
 * A horizontal bar view that draws a background bar, marks time segments on it in the reached
 * colour, and can label it with four fixed clock times. Each Point's left and right values are
 * scaled from the 0..mMax range to the padded width by getRight, so setList, clearList and setMax
 * all call invalidate to redraw. Colours, bar height, max, prefix, suffix and label visibility are
 * read by index from the seek styleable in the constructor, with resource colours as defaults.
 */
package com.mirotix.ynmessager.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.module.live.item.Point;

import java.util.ArrayList;
import java.util.List;

public class TimeSeek  extends View {

    private int mReachedBarColor;
    private int mUnreachedBarColor;
    private float mBarHeight;
    /**进度*/
    private float mProgress = 0.0f;
    /**总进度*/
    private float mMax = 100;
    /**进度百分比文本颜色*/
    private int mTextColor;
    /**是否显示进度百分比文本*/
    private boolean mTextVisibility;
    /**默认颜色*/
    private final int DEFAULT_FINISHED_COLOR = getResources().getColor(R.color.actionBar_bg);
    private final int DEFAULT_UNFINISHED_COLOR = getResources(). getColor(R.color.live_status_after_bg);
    private final int DEFAULT_LINE_COLOR = getResources().getColor(R.color.change_question);
    /**
     * Colour of the time labels; also given to linePaint.
     */
    private int mLineColor;

    /**后缀字符*/
    private String mSuffix = "%";
    /**前缀字符*/
    private String mPrefix = "";

    /**未达到区域*/
    private RectF mUnreachedRectF = new RectF(0, 0, 0, 0);

    private Paint mPaint ,linePaint;

    /**Point集合*/
    private List<Point> mPointList = new ArrayList<>();



    public TimeSeek(Context context) {
        this(context, null);
    }

    public TimeSeek(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initAttrs must run before initPainters, since linePaint takes its colour from mLineColor.
     */
    public TimeSeek(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        initPainters();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.seek);
        // Attributes are read by their position in the seek styleable, so these indices must match
        // that styleable's order.
        mMax = attributes.getInteger(2, (int) mMax);
        mProgress = attributes.getInteger(4, (int) mProgress);
        mReachedBarColor = attributes.getColor(5, DEFAULT_FINISHED_COLOR);
        mUnreachedBarColor = attributes.getColor(9, DEFAULT_UNFINISHED_COLOR);
        mTextColor = attributes.getColor(7, DEFAULT_UNFINISHED_COLOR);
        mLineColor = attributes.getColor(1, DEFAULT_LINE_COLOR);
        // A missing or empty string keeps the field's default prefix or suffix.
        mSuffix = TextUtils.isEmpty(attributes.getString(6)) ? mSuffix : attributes.getString(6);
        mPrefix = TextUtils.isEmpty(attributes.getString(3)) ? mPrefix : attributes.getString(3);
        // Bar height defaults to 2dp, converted to pixels.
        mBarHeight = attributes.getDimension(0, dp2px(2f));
        mTextVisibility = attributes.getBoolean(8, true);
        attributes.recycle();
    }

    private void initPainters() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(mLineColor);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background bar runs between the paddings from the top edge down to mBarHeight.
        mUnreachedRectF.left = getPaddingLeft();
        mUnreachedRectF.top = 0;
        mUnreachedRectF.right = getWidth() - getPaddingRight();
        mUnreachedRectF.bottom = mBarHeight;
        mPaint.setColor(mUnreachedBarColor);
        canvas.drawRect(mUnreachedRectF, mPaint);
        //已达到区域颜色
        mPaint.setColor(mReachedBarColor);
        //画Point
        if (null != mPointList && mPointList.size() > 0) {
            for (int i = 0; i < mPointList.size(); i++) {
                Point point = mPointList.get(i);
                RectF rectF = new RectF();
                // Segments share the bar's height. For example, width 1000, no padding, max 100: a
                // Point from 20 to 50 fills x 200 to 500.
                rectF.left = getPaddingLeft() + getRight(point.getLeft());
                rectF.top = 0;
                rectF.right = getRight(point.getRight()) + getPaddingLeft();
                rectF.bottom = mBarHeight;
                canvas.drawRect(rectF, mPaint);
            }
        }

        mPaint.setColor(mLineColor);
        // Text size equals the bar height, so the labels scale with the bar.
        mPaint.setTextSize(mBarHeight);
        //记录时间文本宽度
        float textWidth = mPaint.measureText("08:00");

        if(mTextVisibility){
            // Labels sit at 0, one third, two thirds and the end of the full view width. For
            // example, width 900 centres 12:00 at 300 and 16:00 at 600, and ends 20:00 at 900.
            int temp = getWidth()/3;
            // The baseline is the bar height plus one text height, so the labels sit below the
            // bar.
            canvas.drawText("08:00",getPaddingLeft(),mBarHeight + getTextHeight(mPaint),mPaint);
            canvas.drawText("12:00",temp - textWidth/2,mBarHeight + getTextHeight(mPaint),mPaint);
            canvas.drawText("16:00",temp*2 - textWidth/2,mBarHeight + getTextHeight(mPaint),mPaint);
            canvas.drawText("20:00",getWidth() - textWidth,mBarHeight + getTextHeight(mPaint),mPaint);
        }
    }
    
    


    /**
     * 获取文本绘制区域所占高度
     * @param paint
     */
    private int getTextHeight(Paint paint){
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The ascent is negative, so descent minus ascent gives the full line height, truncated to
        // an int.
        return (int) (fm.descent - fm.ascent);
    }
    
    private float getRight(float time){
        // Pixels per unit of mMax times the given value, measured from the left padding.
        return ((getWidth() - getPaddingLeft() - getPaddingRight()) / (getMax() * 1.0f)) * time;
    }


    /**
     * 时间段列表数据填充
     * @param list
     */
    public void setList(List<Point> list){
        // Keeps the caller's list itself, so a later clearList also empties that caller's list.
        mPointList = list;
        invalidate();
    }

    /**
     * 清空数据
     */
    public void clearList(){
        mPointList.clear();
        invalidate();
    }


    public float getMax() {
        return mMax;
    }

    public float getProgress() {
        return mProgress;
    }

    public void setMax(int max) {
        this.mMax = max;
        invalidate();
    }


    public void setProgress(float progress) {
        // Clamped to 0..mMax; with max 100, -5 becomes 0 and 150 becomes 100.
        this.mProgress = checkProgress(progress);
        invalidate();
    }

    private float checkProgress(float progress) {
        if (progress < 0) return 0;
        if (progress > mMax) return mMax;
        return progress;
    }

    private int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel; for example, density 2.75 times
        // 2dp gives 5.5, which becomes 6.
        dp = getContext().getResources().getDisplayMetrics().density * dp + 0.5f;
        return (int) dp;
    }
}

/*
 * Draws a static stop indicator: a coral 4 dp stroke ring inset inside the view, with a 20 dp
 * coral filled square at its centre. RecordBtnView shows it in place of the start button while
 * recording and uses it as the stop target. It draws no progress; the ring is always a full
 * circle.
 */
package com.mirotix.ynmessager.module.recordvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.mirotix.ynmessager.R;
import com.mirotix.ynmessager.util.DensityUtils;

public class VideoRecordingView extends View {

    private Paint mCirePaint;
    private Paint mBgPaint;
    private float cireWith;
    private float rectangleWith;

    public VideoRecordingView(Context context) {
        this(context, null);
    }

    public VideoRecordingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoRecordingView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VideoRecordingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        // Sets the square's side length, converted from dp to pixels once at construction.
        rectangleWith = DensityUtils.dp2px(getContext(), 20.0f);
        cireWith = DensityUtils.dp2px(getContext(), 4.0f);
        mCirePaint = new Paint();
        mCirePaint.setStyle(Paint.Style.STROKE);
        mCirePaint.setStrokeWidth(cireWith);
        mCirePaint.setColor(ContextCompat.getColor(getContext(), R.color.coral));
        mCirePaint.setAntiAlias(true);

        mBgPaint = new Paint();
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setColor(ContextCompat.getColor(getContext(), R.color.coral));
        mBgPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // Integer division truncates odd widths, and the vertical centre also uses the width, so
        // the view is meant to be square.
        float centre = getWidth() / 2;
        // Insetting by the full stroke width keeps the whole ring inside the bounds, because half
        // the stroke lies outside the radius.
        canvas.drawCircle(centre, centre, centre - cireWith, mCirePaint);

        // The square spans half its side on each side of the centre. At density 2 the side is 40
        // px, so with centre 50 it runs from 30 to 70. A new RectF is allocated on every draw.
        RectF mRectF = new RectF(centre - rectangleWith / 2, centre - rectangleWith / 2, centre + rectangleWith / 2, centre + rectangleWith / 2);
        canvas.drawRect(mRectF, mBgPaint);
    }
}

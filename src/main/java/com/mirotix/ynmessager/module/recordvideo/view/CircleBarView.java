/*
 * Draws a white filled disc with a 4 dp anti-aliased stroke ring on top of it, both centred at
 * half the view's width. Nothing is configurable: the two paints are built once in the constructor
 * chain and reused on every draw. The vertical centre is also taken from the width, so the circle
 * sits correctly only when the view is square.
 */
package com.mirotix.ynmessager.module.recordvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mirotix.ynmessager.util.DensityUtils;

public class CircleBarView extends View {

    private Paint mPaint;
    private Paint mBgPaint;
    private float paintWith;

    public CircleBarView(Context context) {
        this(context, null);
    }

    public CircleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CircleBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mPaint = new Paint();
        // The dp-to-pixel stroke width also serves as the radius inset in onDraw. The stroke
        // straddles its path, so insetting by the full width leaves half a stroke of margin. For
        // example, width 100 px and stroke 8 px give radius 42, with the ring's outer edge at 46.
        paintWith = DensityUtils.dp2px(getContext(), 4.0f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#ff7cfc00"));
        mPaint.setStrokeWidth(paintWith);
        mPaint.setAntiAlias(true);

        mBgPaint = new Paint();
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setColor(Color.WHITE);
        mBgPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // Integer division happens before the float conversion, so an odd width such as 101 gives
        // a centre of 50.
        float centre = getWidth() / 2;
        // The fill is drawn before the ring so that the ring paints over the disc's edge.
        canvas.drawCircle(centre, centre, centre - paintWith, mBgPaint);
        canvas.drawCircle(centre, centre, centre - paintWith, mPaint);
    }
}

/*
 * Draws a circular progress ring: a full ring in the background paint and, on top of it, an arc in
 * the primary paint. Each setter stores its value and calls invalidate, so onDraw reads the
 * current colours, mMax and mProgress. onDraw fits the largest square into the padded area,
 * centres it, and insets the oval by half the stroke so the stroke stays inside the view.
 */
package com.renneren.gotiananmen.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress: a full ring in the background colour, and an arc in the primary colour that grows
 * clockwise from the top as progress goes from 0 to max.
 */
public class CircularProgressBar extends View {
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPrimaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMax = 100;
    private int mProgress = 0;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stroke is 3 dp in pixels; at density 2 it is 6 px.
        float strokeWidth = 3 * getResources().getDisplayMetrics().density;
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setStrokeWidth(strokeWidth);
        mBackgroundPaint.setColor(Color.LTGRAY);
        mPrimaryPaint.setStyle(Paint.Style.STROKE);
        mPrimaryPaint.setStrokeWidth(strokeWidth);
        mPrimaryPaint.setStrokeCap(Paint.Cap.ROUND);
        mPrimaryPaint.setColor(Color.BLUE);
    }

    public void setPrimaryColor(int color) {
        mPrimaryPaint.setColor(color);
        invalidate();
    }

    /**
     * Colour of the ring behind the progress arc (not of the view's background).
     */
    @Override
    public void setBackgroundColor(int color) {
        mBackgroundPaint.setColor(color);
        invalidate();
    }

    public void setMax(int max) {
        // Keeping max at least 1 means the sweep in onDraw never divides by zero.
        mMax = max > 0 ? max : 1;
        invalidate();
    }

    public void setProgress(int progress) {
        // Progress is clamped to the range 0 to mMax as it stands at this call.
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke width is the inset, since a stroke is drawn centred on the oval's edge.
        float half = mBackgroundPaint.getStrokeWidth() / 2f;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        if (size <= 0) {
            return;
        }
        float left = getPaddingLeft() + (width - size) / 2f;
        float top = getPaddingTop() + (height - size) / 2f;
        mOval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(mOval, 0, 360, false, mBackgroundPaint);
        // Angle 0 points right, so -90 starts the arc at the top; progress 25 of 100 sweeps 360f *
        // 25 / 100 = 90 degrees, ending at the right. The float literal keeps the division from
        // truncating.
        canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPrimaryPaint);
    }
}

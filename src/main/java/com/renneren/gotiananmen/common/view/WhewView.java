package com.renneren.gotiananmen.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Ripple: after start(), rings spread from the centre and fade out, a new ring every
 * WAVE_INTERVAL px, for as long as the view is shown.
 */
public class WhewView extends View {
    /** Frame step in ms and growth of each ring per frame in px. */
    private static final int FRAME_DELAY = 16;
    private static final float WAVE_INTERVAL_DP = 30;
    private static final float STEP_DP = 1.5f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Float> mRadii = new ArrayList<>();
    private final float mWaveInterval;
    private final float mStep;
    private boolean isStarting = false;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            if (!isStarting) {
                return;
            }
            nextFrame();
            invalidate();
            postDelayed(this, FRAME_DELAY);
        }
    };

    public WhewView(Context context) {
        this(context, null);
    }

    public WhewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mWaveInterval = WAVE_INTERVAL_DP * density;
        mStep = STEP_DP * density;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
    }

    public void start() {
        if (isStarting) {
            return;
        }
        isStarting = true;
        mRadii.clear();
        mRadii.add(0f);
        removeCallbacks(mFrame);
        post(mFrame);
    }

    private void nextFrame() {
        float maxRadius = getMaxRadius();
        for (int i = mRadii.size() - 1; i >= 0; i--) {
            float radius = mRadii.get(i) + mStep;
            if (radius > maxRadius) {
                mRadii.remove(i);
            } else {
                mRadii.set(i, radius);
            }
        }
        // The newest ring is the last one; once it has spread far enough another one starts.
        if (mRadii.isEmpty() || mRadii.get(mRadii.size() - 1) >= mWaveInterval) {
            mRadii.add(0f);
        }
    }

    private float getMaxRadius() {
        return Math.max(1f, Math.max(getWidth(), getHeight()) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float maxRadius = getMaxRadius();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        for (float radius : mRadii) {
            // Fully transparent at the edge, half opaque at the centre.
            int alpha = (int) (128 * (1 - radius / maxRadius));
            mPaint.setAlpha(Math.max(0, alpha));
            canvas.drawCircle(cx, cy, radius, mPaint);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hidden ripples stop; start() has to be called again.
        if (visibility != VISIBLE && isStarting) {
            isStarting = false;
            removeCallbacks(mFrame);
            mRadii.clear();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        isStarting = false;
        removeCallbacks(mFrame);
        super.onDetachedFromWindow();
    }
}

/*
 * ImageView whose height follows its width times a factor set from XML or through setFactor. A
 * factor of -1 falls back to normal image measuring.
 */
package com.renneren.gotiananmen.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.renneren.gotiananmen.R;

/**
 * <p>按照百分比缩放的ImageView
 */
public class MeasureImageView extends AppCompatImageView {
    private static final float DEFAULT_FACTOR = 0.37f;
    /**
     * -1 means no factor. The value is read from the first attribute present in the
     * MeasureFrameLayout styleable, and defaults to -1.
     */
    private float factor = -1;

    public MeasureImageView(Context context) {
        this(context, null);
    }

    public MeasureImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeasureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = getResources().obtainAttributes(attrs, R.styleable.MeasureFrameLayout);
            factor = a.getFloat(a.getIndex(0), -1);
            a.recycle();
        }
    }

    /**
     * requestLayout makes the new factor take effect on the next measure pass.
     */
    public void setFactor(float f) {
        factor = f;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the available width as is: width 1000 with factor 0.37 gives height 370, truncated
        // by the int cast. A GONE view measures to height 0.
        int realWidthMeasureSpec = View.MeasureSpec.getSize(widthMeasureSpec);
        if (factor != -1) {
            if (View.GONE == getVisibility()) {
                setMeasuredDimension(realWidthMeasureSpec, 0);
            } else {
                int heightMeasureSpec1  = (int) (realWidthMeasureSpec * factor);
                setMeasuredDimension(realWidthMeasureSpec, heightMeasureSpec1);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

/*
 * LinearLayout whose height is forced to its width times a fixed factor, read once from XML or
 * 0.56 by default. Children are then laid out against that exact height.
 */
package com.renneren.gotiananmen.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.renneren.gotiananmen.R;

/**
 * <p>比例的LinearLayout
 */
public class MeasureLinearLayout extends LinearLayout {
    private static final float DEFAULT_FACTOR = 0.56f;
    private final float factor;

    public MeasureLinearLayout(Context context) {
        this(context, null);
    }

    public MeasureLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = getResources().obtainAttributes(attrs, R.styleable.MeasureFrameLayout);
            // Takes the first attribute present in the MeasureFrameLayout styleable as the factor.
            factor = a.getFloat(a.getIndex(0), DEFAULT_FACTOR);
            a.recycle();
        } else {
            factor = DEFAULT_FACTOR;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int realWidthMeasureSpec = View.MeasureSpec.getSize(widthMeasureSpec);
        // Width 1080 with factor 0.56 gives 604.8, cast down to an exact height of 604 px. The
        // parent's height spec is ignored.
        int realHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (realWidthMeasureSpec * factor),
                View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, realHeightMeasureSpec);
    }

}

/*
 * RelativeLayout whose exact height is its width divided by a factor, plus a pixel offset. Here
 * the factor is width over height rather than a multiplier.
 */
package com.renneren.gotiananmen.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.renneren.gotiananmen.R;

/**
 * <p>按比例的RelativeLayout
 */
public class MeasureRelativeLayout extends RelativeLayout {
    private static final float DEFAULT_FACTOR = 0.56f;
    private final float factor;
    private int mOffset;

    public MeasureRelativeLayout(Context context) {
        this(context, null);
    }

    public MeasureRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = getResources().obtainAttributes(attrs, R.styleable.MeasureFrameLayout);
            factor = a.getFloat(a.getIndex(0), DEFAULT_FACTOR);
            // The offset comes from styleable index 1 as a pixel offset, and is 0 when absent.
            mOffset = a.getDimensionPixelOffset(1, 0);
            a.recycle();
        } else {
            factor = DEFAULT_FACTOR;
            mOffset = 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int realWidthMeasureSpec = View.MeasureSpec.getSize(widthMeasureSpec);
        // Width 1080, factor 0.56 and offset 40 give 1928.57 + 40 = 1968.57, cast to 1968. The
        // parent's height spec is ignored.
        int realHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (realWidthMeasureSpec / factor + mOffset),
                View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, realHeightMeasureSpec);
    }

    /**
     * requestLayout re-runs onMeasure so the new offset applies. The factor is final and cannot
     * change.
     */
    public void setOffset(int pix){
        this.mOffset = pix;
        requestLayout();
    }
}

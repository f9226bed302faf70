package com.renneren.gotiananmen.common.view.SlidePicView;

import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Gallery behaviour for a horizontal RecyclerView: a swipe stops with one item in the middle, and
 * the items beside it are drawn smaller, down to MIN_SCALE one item width away from the centre.
 */
public class SlideViewScaleHelper {
    private static final float MIN_SCALE = 0.85f;

    private RecyclerView mRecyclerView;
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            scaleChildren();
        }
    };

    // Scales the items after each layout pass too, e.g. the first one after the adapter is set.
    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            scaleChildren();
        }
    };

    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView == recyclerView) {
            return;
        }
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
            mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        }
        mRecyclerView = recyclerView;
        mSnapHelper.attachToRecyclerView(recyclerView);
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(mScrollListener);
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
            scaleChildren();
        }
    }

    private void scaleChildren() {
        if (mRecyclerView == null) {
            return;
        }
        float center = mRecyclerView.getWidth() / 2f;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            int childWidth = child.getWidth();
            if (childWidth <= 0) {
                continue;
            }
            float childCenter = (child.getLeft() + child.getRight()) / 2f;
            float fraction = Math.min(1f, Math.abs(childCenter - center) / childWidth);
            float scale = 1f - (1f - MIN_SCALE) * fraction;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}

/*
 * Computes per-item offsets for a RecyclerView grid so that columns keep equal width with spacing
 * pixels between them. The column is the adapter position modulo spanCount. Each column gets a
 * left and a right share chosen so that every column gives up the same total width.
 */
package com.renneren.gotiananmen.common.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的等间距：各列宽度相同，列与列、行与行之间为 spacing；includeEdge 时四周也留 spacing。
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed can report a position of -1. Such a view keeps whatever outRect
        // already holds.
        if (position < 0) {
            return;
        }
        // Assumes every item fills exactly one span. A spanCount of 0 would divide by zero here.
        int column = position % spanCount;
        if (includeEdge) {
            // 每列分到的左右间距之和相同：左 spacing*(spanCount-column)/spanCount，右 spacing*(column+1)/spanCount
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Example with spanCount 3 and spacing 30: left and right are 0/20, 10/10 and 20/0, so
            // each inner gap is 30. In this mode only rows after the first get a top offset.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}

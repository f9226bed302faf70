package com.renneren.gotiananmen.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.renneren.gotiananmen.common.view.wheelview.AbstractWheelTextAdapter;
import com.renneren.gotiananmen.common.view.wheelview.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of strings. offset is the number of rows shown above and below the selected one; the
 * listener hears the selected item once after the items or the selection are set, and again each
 * time a scroll comes to rest.
 */
public class WheelView extends com.renneren.gotiananmen.common.view.wheelview.WheelView {
    private final List<String> items = new ArrayList<>();
    private int offset = 1;
    private int seletion = 0;
    private OnWheelViewListener onWheelViewListener;

    private final Runnable reportSelection = new Runnable() {
        @Override
        public void run() {
            onSelectedCallBack();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibleItems(offset * 2 + 1);
        addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(com.renneren.gotiananmen.common.view.wheelview.WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(com.renneren.gotiananmen.common.view.wheelview.WheelView wheel) {
                onSelectedCallBack();
            }
        });
    }

    public void setOffset(int offset) {
        this.offset = Math.max(0, offset);
        setVisibleItems(this.offset * 2 + 1);
    }

    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        setViewAdapter(new StringAdapter(getContext()));
        setCurrentItem(seletion - offset);
        postSelectionReport();
    }

    /**
     * position counts the offset's blank rows above the first item: with offset 1, position 1
     * selects the first item. It is kept for items set later.
     */
    public void setSeletion(int position) {
        seletion = position;
        setCurrentItem(position - offset);
        postSelectionReport();
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private void postSelectionReport() {
        // Posted, so a listener set right after the items still hears the first selection.
        removeCallbacks(reportSelection);
        post(reportSelection);
    }

    private void onSelectedCallBack() {
        int index = getCurrentItem();
        if (onWheelViewListener != null && index >= 0 && index < items.size()) {
            onWheelViewListener.onSelected(index, items.get(index));
        }
    }

    private class StringAdapter extends AbstractWheelTextAdapter {

        StringAdapter(Context context) {
            super(context);
        }

        @Override
        protected CharSequence getItemText(int index) {
            return index >= 0 && index < items.size() ? items.get(index) : null;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }
    }

    public interface OnWheelViewListener {
        /**
         * selectedIndex is the item's index in the list given to setItems.
         */
        void onSelected(int selectedIndex, String item);
    }
}

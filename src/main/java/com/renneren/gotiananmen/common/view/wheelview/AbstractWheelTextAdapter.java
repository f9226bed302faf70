/*
 * Supplies wheel rows as single-line, centred TextViews built in code, so subclasses only give the
 * item count and each item's text. getItem and getEmptyItem reuse a TextView passed in and
 * otherwise make one through createTextView. Registered observers hear of changes only when a
 * subclass calls notifyDataChangedEvent.
 */
package com.renneren.gotiananmen.common.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose items are one centred line of text each; subclasses give the texts through
 * getItemText and the count through getItemsCount.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    private static final int TEXT_COLOR = 0xFF333333;
    private static final int TEXT_SIZE_SP = 18;
    private static final int PADDING_DP = 10;

    protected Context context;
    private List<DataSetObserver> dataSetObservers;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * Text of the item at index, or null when there is none.
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Indexes out of range give null rather than a view, and WheelView's getItemView then
        // caches nothing for them.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A convertView that is not a TextView is ignored, and a new view is made instead.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
        CharSequence text = getItemText(index);
        // A null text clears a reused view, so its old text does not stay visible.
        textView.setText(text == null ? "" : text);
        return textView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
        textView.setText("");
        return textView;
    }

    private TextView createTextView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setLines(1);
        view.setTextColor(TEXT_COLOR);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        // 10 dp in px; at density 2 that is 20 px on each side, which adds to the row height that
        // WheelView measures.
        int padding = (int) (PADDING_DP * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setBackgroundColor(Color.TRANSPARENT);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Created on first registration only.
        if (dataSetObservers == null) {
            dataSetObservers = new ArrayList<>();
        }
        dataSetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (dataSetObservers != null) {
            dataSetObservers.remove(observer);
        }
    }

    /**
     * Tells the registered observers that the item texts or count have changed.
     */
    protected void notifyDataChangedEvent() {
        if (dataSetObservers != null) {
            // Iterates over a copy, so an observer may unregister itself inside onChanged.
            for (DataSetObserver observer : new ArrayList<>(dataSetObservers)) {
                observer.onChanged();
            }
        }
    }
}

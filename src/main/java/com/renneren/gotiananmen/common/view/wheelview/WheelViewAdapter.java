/*
 * View-based wheel adapter contract: builds item and empty views, taking a convertView for reuse,
 * and registers data-set observers so a wheel can be told when its items change.
 */
package com.renneren.gotiananmen.common.view.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    View getEmptyItem(View convertView, ViewGroup parent);

    View getItem(int index, View convertView, ViewGroup parent);

    int getItemsCount();

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}

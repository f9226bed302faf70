/*
 * Callback with the index of the wheel item that was clicked.
 */
package com.renneren.gotiananmen.common.view.wheelview;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}

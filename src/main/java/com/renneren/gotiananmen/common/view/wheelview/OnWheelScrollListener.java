/*
 * Callbacks paired around a wheel's scroll: one when scrolling starts, one when it finishes.
 */
package com.renneren.gotiananmen.common.view.wheelview;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}

/*
 * Callback with a wheel's old and new values when its value changes.
 */
package com.renneren.gotiananmen.common.view.wheelview;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

/*
 * Text-based wheel adapter contract: item strings, item count and a maximum length.
 */
package com.renneren.gotiananmen.common.view.wheelview;

public interface WheelAdapter {
    String getItem(int index);

    int getItemsCount();

    int getMaximumLength();
}

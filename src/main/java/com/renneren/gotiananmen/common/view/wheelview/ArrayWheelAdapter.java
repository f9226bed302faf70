/*
 * Supplies wheel items as text from a generic array, turning each element into a CharSequence when
 * asked.
 */
package com.renneren.gotiananmen.common.view.wheelview;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    public CharSequence getItemText(int index) {
        // Out-of-range indexes return null; CharSequence elements are returned as they are, and
        // any other element goes through toString, so an Integer 5 gives "5".
        return index >= 0 && index < this.items.length ? (this.items[index] instanceof CharSequence ? (CharSequence)this.items[index] : this.items[index].toString()) : null;
    }

    public int getItemsCount() {
        return this.items != null ? this.items.length : 0;
    }

    /**
     * Only replaces the array reference.
     */
    public void resfData(T[] items){
        this.items = items;
    }
}

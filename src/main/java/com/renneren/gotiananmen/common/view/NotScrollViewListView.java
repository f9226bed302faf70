/*
 * ListView that, while couldScroll is false, swallows move events and declines touch handling, so
 * it does not scroll. Taps still reach its rows.
 */
package com.renneren.gotiananmen.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class NotScrollViewListView extends ListView {
	public boolean couldScroll = false;

	public NotScrollViewListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NotScrollViewListView(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true for ACTION_MOVE consumes the event without dispatching it. Down and up
		// events still pass through normally.
		return couldScroll ? super.dispatchTouchEvent(ev)
				: (ev.getAction() == MotionEvent.ACTION_MOVE ? true : super
						.dispatchTouchEvent(ev));
	}

	public void setCouldScroll(boolean isCould) {
		this.couldScroll = isCould;
	}

	@Override
	public boolean isFocused() {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return couldScroll ? super.onTouchEvent(ev) : false;
	}
}

/*
 * ListView whose own touch handling can be switched off through setCanTouch; otherwise it behaves
 * as a plain ListView.
 */
package com.renneren.gotiananmen.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * <h3>Description</h3> 不能点击的ListView，默认可点击
 */
public class NotTouchListView extends ListView {
    private boolean canTouch = true;

    public NotTouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanTouch(boolean isCantouch) {
        this.canTouch = isCantouch;
    }

    /**
     * 若设置了不能被点击则拦截事件，若没有设置或设置为可点击则正常响应事件 {@inheritDoc}
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the event unconsumed, so it travels back to the parent. Dispatch
        // to child rows is unchanged.
        return canTouch ? super.onTouchEvent(ev) : false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

package com.renneren.gotiananmen.common.base;

import android.view.View;

public interface IRecycleViewOnItemLongClickListener<T> {
    /**
     * @param v        被长按的视图
     * @param data     与那个长按的位置匹配的数据
     * @param position 被长按的位置
     */
    void onLongClick(View v, T data, int position);
}

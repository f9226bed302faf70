package com.renneren.gotiananmen.common.base;

import android.view.View;

public interface IRecycleViewOnItemClickListener<T> {
    /**
     * @param v        被点击的视图
     * @param data     与那个点击位置匹配的数据
     * @param position 被点击的位置
     */
    void onClick(View v, T data, int position);
}

package com.renneren.gotiananmen.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment built in three steps when its view is made: getContentView, then initView on that view,
 * then initData.
 */
public abstract class BaseCommonFragment extends BaseFragment {

    protected abstract View getContentView(LayoutInflater inflater);

    protected abstract void initView(View view);

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getContentView(inflater);
        initView(view);
        initData();
        return view;
    }
}

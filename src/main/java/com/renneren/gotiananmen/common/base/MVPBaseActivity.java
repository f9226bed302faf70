package com.renneren.gotiananmen.common.base;

import android.os.Bundle;

/**
 * Activity of an MVP screen. The presenter is made and the activity attached to it before
 * BaseActivity.onCreate runs initView and initData, so both can use mPresenter; it is detached in
 * onDestroy.
 *
 * @param <V> the view interface the activity implements
 * @param <T> the presenter
 */
public abstract class MVPBaseActivity<V extends IBaseView, T extends BasePresenter<V>> extends BaseActivity {

    protected T mPresenter;

    protected abstract T createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = createPresenter();
        mPresenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}

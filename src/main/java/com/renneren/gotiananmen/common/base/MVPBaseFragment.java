package com.renneren.gotiananmen.common.base;

import android.os.Bundle;

/**
 * Fragment of an MVP screen: its presenter is made and attached in onCreate, before the view is
 * built, and detached in onDestroy.
 *
 * @param <V> the view interface the fragment implements
 * @param <T> the presenter
 */
public abstract class MVPBaseFragment<V extends IBaseView, T extends BasePresenter<V>> extends BaseCommonFragment {

    protected T mPresenter;

    protected abstract T createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mPresenter = createPresenter();
        mPresenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}

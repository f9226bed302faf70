package com.renneren.gotiananmen.common.base;

/**
 * Presenter of an MVP screen. The screen (activity or fragment) attaches itself as the view when it
 * is created and detaches when it is destroyed.
 *
 * @param <V> the view interface the screen implements
 */
public abstract class BasePresenter<V> {

    private V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    /**
     * The attached screen; callers cast it to Activity where they need one. Null once detached.
     */
    public V getView() {
        return mView;
    }

    /**
     * Hands the presenter what its next request needs. Subclasses read the values they expect.
     */
    public void setExtralData(Object... objects) {
    }
}

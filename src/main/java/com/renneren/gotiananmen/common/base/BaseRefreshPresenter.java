package com.renneren.gotiananmen.common.base;

import java.util.List;

/**
 * Presenter of a paged, pull-to-refresh list. getData picks the page, the subclass's getNetData
 * requests it (sending index as the page number), and hands the result back through
 * getNetDataSuccess and, after every response, getNetDataFinished.
 *
 * @param <V> the list screen
 * @param <K> list item type
 */
public abstract class BaseRefreshPresenter<V extends IBaseRefreshLayoutView<K>, K> extends BasePresenter<V> {

    /** Number of the page being requested; the first page is 1. */
    protected int index = 1;
    /** Last page that arrived with items. */
    private int loadedIndex = 0;
    private HttpLoadNum httpLoadNum = HttpLoadNum.LOADFIRST;
    private boolean loadMoreable = true;
    private boolean hasMoreData = true;
    /** Items of the last page that arrived. */
    private List<K> mDatas;

    /**
     * Requests the page given by index.
     */
    protected abstract void getNetData();

    /**
     * LOADFIRST reloads from page 1 and replaces the list; LOADMORE and LOADMORETOP ask for the
     * next page and add it at the end or at the top. A further page is asked for only while paging
     * is allowed and the last page had items.
     */
    public void getData(HttpLoadNum loadNum) {
        if (loadNum == HttpLoadNum.LOADMORE || loadNum == HttpLoadNum.LOADMORETOP) {
            if (!loadMoreable || !hasMoreData) {
                if (getView() != null) {
                    getView().refreshComplete();
                }
                return;
            }
            index = loadedIndex + 1;
        } else {
            index = 1;
            loadedIndex = 0;
            hasMoreData = true;
        }
        httpLoadNum = loadNum;
        if (getView() != null) {
            getView().setLoadStatus(true);
        }
        getNetData();
    }

    /**
     * Shows a page that arrived: the first page replaces the list (with headerData for the
     * header), later pages are added. An empty page ends paging.
     */
    protected void getNetDataSuccess(List<K> data, Object headerData) {
        mDatas = data;
        boolean hasItems = data != null && data.size() > 0;
        if (hasItems) {
            loadedIndex = index;
        }
        hasMoreData = hasItems && loadMoreable;
        V view = getView();
        if (view == null) {
            return;
        }
        if (httpLoadNum == HttpLoadNum.LOADFIRST) {
            view.replaceDataAndNotify(data, headerData);
        } else if (hasItems) {
            view.appendDataAndNotify(data);
        }
        view.setHasMoreData(hasMoreData);
        view.setHasFooter(loadMoreable && (hasItems || httpLoadNum != HttpLoadNum.LOADFIRST));
    }

    /**
     * Ends the refresh and loading state after any response, failed ones included.
     */
    protected void getNetDataFinished() {
        V view = getView();
        if (view == null) {
            return;
        }
        view.refreshComplete();
        view.setLoadStatus(false);
        view.hideRelLoading();
    }

    public HttpLoadNum getHttpLoadNum() {
        return httpLoadNum;
    }

    /**
     * Number of items in the last page that arrived.
     */
    public int getmDatasSize() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setLoadMoreable(boolean loadMoreable) {
        this.loadMoreable = loadMoreable;
    }
}

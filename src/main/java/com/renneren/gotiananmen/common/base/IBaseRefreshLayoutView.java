package com.renneren.gotiananmen.common.base;

import java.util.List;

/**
 * View contract for a refreshable list of T items: it can replace or append data, set footer and
 * more-data flags, and end refresh and loading indicators.
 */
public interface IBaseRefreshLayoutView<T> extends IBaseView {

    void setHasMoreData(boolean hasMoreData);

    void setHasFooter(boolean hasFooter);

    BaseRecyclerViewAdapter getAdapter();

    void replaceDataAndNotify(List<T> data, Object headerData);

    void appendDataAndNotify(List<T> data);

    void refreshComplete();

    void showRelLoading();
    void hideRelLoading();

    /**
     * 设置加载状态
     *
     * @param status
     */
    void setLoadStatus(boolean status);

}

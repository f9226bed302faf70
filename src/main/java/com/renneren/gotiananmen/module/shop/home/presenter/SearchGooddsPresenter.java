/*
 * Runs the goods search screen: paged search requests go through ShopListModel, and a local
 * history of search terms is kept with RecordDao. Paging and list updates go through the inherited
 * refresh methods, and every request path ends with getNetDataFinished. Saving a term first
 * removes any existing row with the same name, so each term is stored once.
 */
package com.renneren.gotiananmen.module.shop.home.presenter;

import android.app.Activity;
import android.content.Context;

import com.renneren.gotiananmen.common._interface.OnHttpCallWithErrorBack;
import com.renneren.gotiananmen.common.base.BaseRefreshPresenter;
import com.renneren.gotiananmen.module.shop.entry.ShopListEntry;
import com.renneren.gotiananmen.module.shop.home.db.DBSQLManager;
import com.renneren.gotiananmen.module.shop.home.db.RecordDao;
import com.renneren.gotiananmen.module.shop.home.db.RecordInfo;
import com.renneren.gotiananmen.module.shop.home.model.ShopListModel;
import com.renneren.gotiananmen.module.shop.home.view.activity.ISearchGoodsView;

import java.util.ArrayList;
import java.util.List;

public class SearchGooddsPresenter extends BaseRefreshPresenter<ISearchGoodsView, ShopListEntry.GoodsBean> {

    private ShopListModel model;
    public boolean threadMsg = true;
    private String category_id;
    private String sort;
    private String title;
    private String page;
    /**
     * Makes the no-data view appear only for an empty first load, not for a later empty page.
     */
    private boolean isFirst = true;
    private boolean isFirstBanner = true;

    /**
     * params must hold at least three Strings, in the order category id, sort, title.
     */
    @Override
    public void setExtralData(Object... params) {
        super.setExtralData(params);
        category_id = (String) params[0];
        sort = (String) params[1];
        title = (String) params[2];
    }

    public void setFirst(boolean first) {
        this.isFirst = first;
    }

    public void setFirstBanner(boolean first) {
        this.isFirstBanner = first;
    }

    @Override
    protected void getNetData() {
        // The page number is the inherited index field turned into a string.
        model = new ShopListModel();
        /*页数*/
        model.getNetData((Activity) getView(), category_id, "" + index, sort, title, new OnHttpCallWithErrorBack<ShopListEntry, List<String>>() {
            @Override
            public void onSuccessful(ShopListEntry shopListEntry, List<String> list) {
                // Any non-empty page clears isFirst, so a later empty page will not show the
                // no-data view.
                if (shopListEntry != null && shopListEntry.goods != null && shopListEntry.goods.size() > 0) {
                    isFirst = false;
                    getView().haveData();
                } else {
                    if (isFirst) {
                        getView().showNoData();
                        isFirst = false;
                    }
                }
                // A null entry is passed on as a null goods list.
                getNetDataSuccess(shopListEntry != null ? shopListEntry.goods : null, null);
                getNetDataFinished();
            }

            @Override
            public void onFaild(String errorMsg, String errorCode) {
                getView().showToast(errorMsg);
                /*上拉加载是否完成*/
                getNetDataFinished();
            }

            @Override
            public void onOtherFailed() {
                getView().errorNet();
                /*上拉加载是否完成*/
                getNetDataFinished();
            }
        });
    }

    /**
     * Shows at most the 10 newest terms, as capped by the DAO query; a null or empty result shows
     * the no-record view.
     */
    public void getSearchRecord(Context context) {
        ArrayList<String> mList = new ArrayList<>();
        List<RecordInfo> list = RecordDao.getRecordList(context, null, null);

        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                mList.add(list.get(i).recordName);
            }
            getView().setDataReord(mList);
        } else {
            getView().showNoRecordData();
        }

    }

    public void insertRecord(Context context, CharSequence name) {
        RecordInfo recordInfo = new RecordInfo();
        recordInfo.recordName = name.toString();
        // Matches the exact name, with the term as a bound argument rather than spliced into the
        // SQL.
        String selection = DBSQLManager.RecordTable.Column.RECORD_NAME.name + "=?";
        String[] selectionArgs = {recordInfo.recordName};
        // Deleting any earlier row before inserting keeps a single row per term.
        if (RecordDao.isExit(context, selection, selectionArgs)) {
            RecordDao.delete(context, selection, selectionArgs);
        }
        RecordDao.insert(recordInfo);
    }


}

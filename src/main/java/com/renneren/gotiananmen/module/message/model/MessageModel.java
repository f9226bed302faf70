/*
 * Loads the scenic list from the network and delivers it in one of two ways: getNetData hands it
 * to a caller's callback, while getCategoryList posts it on the default EventBus as a
 * ShopHomeCategoryEvent or, on any error, as an ErrorNetEvent. selectFromDataBase instead reads a
 * stored value from the local DbUtils store.
 */
package com.renneren.gotiananmen.module.message.model;

import android.content.Context;

import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common._interface.OnHttpCallWithErrorBack;
import com.renneren.gotiananmen.common.database.DbUtils;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;
import com.renneren.gotiananmen.module.shop.entry.ErrorNetEvent;
import com.renneren.gotiananmen.module.shop.entry.ShopHomeCategoryEvent;
import com.renneren.gotiananmen.module.shop.entry.ShopListEntry;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessageModel {
    private SubscriberOnNextListener getScenicListListener;
    private SubscriberOnNextListener categoryListener;
    private SubscriberOnNextListener addShopListener;
    private SubscriberOnNextListener cartNumListener;

    private OnHttpCallBack<ShopListEntry, List<String>> callBack;

    /**
     * Reads the entry named "city_list" through the shared DbUtils instance and returns it as
     * stored.
     */
    public String selectFromDataBase(Context context, String tableName){
        DbUtils dbUtils = DbUtils.getInstance(context);
        return dbUtils.selectByName("city_list");
    }
    /**
     * Same request as getCategoryList, but the result goes to callBack: success passes the entity
     * with a null second argument, an ApiException becomes onFaild with its message string and
     * message, and other errors become onOtherFailed.
     */
    public void getNetData(Context context, final OnHttpCallWithErrorBack<ScenicListEntity, List<String>> callBack){
        getScenicListListener = new SubscriberOnNextListener<ScenicListEntity>() {
            @Override
            public void onNext(ScenicListEntity scenicListEntity) {
                callBack.onSuccessful(scenicListEntity, null);
            }

            @Override
            public void onError(Throwable e) {
                if(e instanceof ApiException){
                    ApiException t = (ApiException)e;
                    callBack.onFaild(t.getMsgString(), t.getMessage());
                }else{
                    callBack.onOtherFailed();
                }
            }
        };
        NetworkRequestMethods.getInstance(context).getScenicList(new ProgressSubscriber(getScenicListListener, context, "数据请求中", "1"));
    }

    public void getCategoryList(Context context) {
        categoryListener = new SubscriberOnNextListener<ScenicListEntity>() {
            @Override
            public void onNext(ScenicListEntity entity) {
                // A null entity posts nothing, so subscribers see neither a category event nor an
                // error event in that case.
                if (entity != null) {
                    EventBus.getDefault().post(new ShopHomeCategoryEvent(entity.getScenicSpotData()));
                }
            }

            @Override
            public void onError(Throwable e) {
                // Every failure, ApiException or not, posts a new ErrorNetEvent without passing e,
                // so the cause is not forwarded to subscribers.
                EventBus.getDefault().post(new ErrorNetEvent());
            }
        };
        NetworkRequestMethods.getInstance(context).getScenicList(new ProgressSubscriber(categoryListener, context, "数据请求中", "1"));
    }
}

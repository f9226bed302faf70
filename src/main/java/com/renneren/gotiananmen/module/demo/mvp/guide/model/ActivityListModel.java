/*
 * Supplies a ScenicListEntity to a listener, either from the CacheData singleton under a
 * caller-given key or from the getScenicList network call. The cache is read only when useCache is
 * true; a hit calls onNext at once and returns, and a miss falls through to the request.
 * updateDataIntoCache writes through the same singleton.
 */
package com.renneren.gotiananmen.module.demo.mvp.guide.model;

import android.content.Context;
import android.support.annotation.NonNull;

import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.module.demo.data.CacheData;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;

public class ActivityListModel {
    private Context mContext;

    public ActivityListModel(Context mContext) {
        this.mContext = mContext;
    }


    private ScenicListEntity getScenicLisEntityByKey(String key) {
        Object o = CacheData.getInstance().getDataByKey(key);
        // A cached object of another type counts as a miss, the same as no entry.
        return (ScenicListEntity) ((o != null && o instanceof ScenicListEntity) ? o : null);
    }

    public void getScenicListEntity(boolean useCache, @NonNull String key, SubscriberOnNextListener<ScenicListEntity> getScenicListListener) {
        if (useCache) {
            Object o = getScenicLisEntityByKey(key);
            if (o != null && o instanceof ScenicListEntity) {
                getScenicListListener.onNext((ScenicListEntity) o);
                return;
            }
        }

        NetworkRequestMethods.getInstance(mContext).getScenicList(new ProgressSubscriber<>(getScenicListListener, mContext));
    }

    public boolean updateDataIntoCache(String key, Object data) {
        return CacheData.getInstance().updateData(key, data);
    }
}

/*
 * Wraps a list of ScenicListEntity.ScenicSpotDataBean items. The constructor stores the given list
 * reference itself, not a copy.
 */
package com.renneren.gotiananmen.module.shop.entry;

import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;

import java.util.List;

public class ShopHomeCategoryEvent {

    public List<ScenicListEntity.ScenicSpotDataBean> data;

    public ShopHomeCategoryEvent(List<ScenicListEntity.ScenicSpotDataBean> bean) {
        this.data = bean;
    }
}

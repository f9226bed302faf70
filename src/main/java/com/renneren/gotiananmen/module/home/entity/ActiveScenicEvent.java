/*
 * Pairs a scenic id with its scenic list bean; the constructor sets both, and both stay public and
 * writable.
 */
package com.renneren.gotiananmen.module.home.entity;

public class ActiveScenicEvent {

    public int scenic_id;

    public CityScenicListEntity.CityListBean.ScenicListBean mScenicSpotDataBean;

    public ActiveScenicEvent(int scenic_id, CityScenicListEntity.CityListBean.ScenicListBean scenicSpotDataBean)
    {
        this.scenic_id = scenic_id;
        mScenicSpotDataBean=scenicSpotDataBean;
    }
}

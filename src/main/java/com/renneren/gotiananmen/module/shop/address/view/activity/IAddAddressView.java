/*
 * Defines the callbacks through which the presenter gives the address screen its province, city
 * and area lists, selected names, ids and wheel positions, plus the save result, toast text and
 * dialog dismissal.
 */
package com.renneren.gotiananmen.module.shop.address.view.activity;

import com.renneren.gotiananmen.common.base.IBaseView;

public interface IAddAddressView extends IBaseView {
    void showData(String[] ProvinceDatas, String currentProvinceId, String currentProvincedName, int positionProvince);

    void updateCitiesData(String[] citie, String CurrentProviceName, String currentProvinceId, int positionProvince, int positionCity);

    void updateAreasData(String[] areas, String CurrentCityName, String currentCityId, int positionArea);

    /**
     * Called after updateAreasData for a non-empty area list; it sets the final area and shows the
     * picker.
     */
    void updateAreaInformation(String[] areas, String mCurrentAreaName, String currentAreaId, int positionArea);

    void addSuccess();

    void addFailed();

    void showToast(String s);

    void dismissDialog();
}

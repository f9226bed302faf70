/*
 * Contract for the profile-editing screen. It reports save results and toasts, and runs the photo
 * flow through startForResult with a target File. It also drives a cascading region picker.
 * showData sets up the province and city lists, updateCitiesData and updateAreasData refill the
 * lower levels with their selected positions, and updateAreaInformation shows the chosen city and
 * area.
 */
package com.renneren.gotiananmen.module.user.view;

import android.content.Intent;

import com.renneren.gotiananmen.common.base.IBaseView;

import java.io.File;
import java.util.List;

/**
 *
 * 个人资料设置的接口
 */
public interface IPersonInformationView extends IBaseView {

    void dismissDialog();

    void showToast(String str);

    void saveSuccess(String birthday, String name, String gender);

    void cameraFailed();

    void startForResult(Intent intent, int requestCode, File file);

    void showPop(String url);

    void updateUser(String userStr);

    //更新城市等基本数据情况
    void showData(String[] data, String province, List<String> citysList, String key, int provincePosition);

    //更新城区
    void updateAreaInformation(String city, String area);

    //更新城市数据
    void updateCitiesData(String[] citys, String city, String key, int provincePosition, int cityPosition);

    //更新区域数据
    void updateAreasData(String[] areas, String city, String key, String area, String sArea, int cityPosition);


}

/*
 * Backs an add-or-edit address screen whose province, city and district pickers are filled one
 * level at a time from the model's network calls. getNetData must run first: it creates the model,
 * seeds the current selection from an existing address when one is given, and loads the province
 * list. A picker change then flows downward: updateCities loads the cities for the chosen
 * province, updateAreas loads the districts for the chosen city, and updateAreaInformation only
 * records the district pick. The name arrays, the parallel id lists, the current id/name pairs and
 * the position indexes are state shared by these calls. saveAddress and updateAddress check the
 * form before submitting it.
 */
package com.renneren.gotiananmen.module.shop.address.presenter;

import android.app.Activity;

import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common.base.BasePresenter;
import com.renneren.gotiananmen.common.utils.RegexUtils;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.module.shop.address.model.AddAddressModel;
import com.renneren.gotiananmen.module.shop.address.view.activity.IAddAddressView;
import com.renneren.gotiananmen.module.shop.entry.AddOrDeleteAddressEntry;
import com.renneren.gotiananmen.module.shop.entry.AddressAllEntry;
import com.renneren.gotiananmen.module.shop.entry.CityEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddAddressPresenter extends BasePresenter<IAddAddressView> {

    /**
     * Created only in getNetData, so updateCities, updateAreas, saveAddress or updateAddress
     * called before it would hit a null model.
     */
    private AddAddressModel model;
    private HashMap<String, String> areaData = new HashMap<>();//所有地址信息
    protected String mProvinceDatas[];//省级信息
    protected String mCityDatas[];//市级信息
    protected String mAreaDatas[];//区级信息
    private String currentProvinceId = "";//当前选中的省级ID
    private String currentProvincedName = "";//当前选中的省级名称
    private String currentCityId = "";//当前选中的市级ID
    private String currentCityName = "";//当前选中的市级名称
    private String currentAreaId = "";//当前选中的区级ID
    private String currentAreaName = "";//当前选中的区级名称
    /**
     * Parallel to mProvinceDatas: index i in the id list and in the name array describe the same
     * entry, which is how a picker index is mapped back to an id (likewise cityId and areaId).
     */
    private List<String> provinceId = new ArrayList<>();
    private List<String> cityId = new ArrayList<>();
    private List<String> areaId = new ArrayList<>();
    /**
     * Index of the current selection within its level's list, sent to the view for preselection;
     * it is reset to 0 on each load and stays 0 when no entry matches the current id.
     */
    private int positionProvince = 0;
    private int positionCity = 0;
    private int positionArea = 0;
    /**
     * When true, the next district load, whether it succeeds or fails, dismisses the view's dialog
     * once and then clears the flag.
     */
    public boolean isNeed = false;
    String id;//地址id
    AddressAllEntry.AllBean addressExist;

    public void setNeed(boolean need) {
        isNeed = need;
    }

    @Override
    public void setExtralData(Object... objects) {
        super.setExtralData(objects);
        // Needs at least two extras: the first is cast to the address id and the second to the
        // existing address, which may be null; extras of other types fail the cast.
        id = (String) objects[0];
        addressExist = (AddressAllEntry.AllBean) objects[1];
    }

    public void getNetData() {
        model = new AddAddressModel();
        // For an edit, the saved ids make the later list loads select the matching entries, and
        // the names fall back to "" so they are never null.
        if (addressExist != null) {
            currentProvinceId = addressExist.prov;
            currentCityId = addressExist.city;
            currentAreaId = addressExist.dist;
            currentProvincedName = TextUtils.isEmpty(addressExist.prov_name) ? "" : addressExist.prov_name;
            currentCityName = TextUtils.isEmpty(addressExist.city_name) ? "" : addressExist.city_name;
            currentAreaName = TextUtils.isEmpty(addressExist.dist_name) ? "" : addressExist.dist_name;
        }
        // The address id is sent as the query id for the first-level list.
        getProvince(id);
    }

    public void getProvince(String id) {
        model.getNetData((Activity) getView(), false, id, new OnHttpCallBack<ArrayList<CityEntry>, List<String>>() {
                    @Override
                    public void onSuccessful(ArrayList<CityEntry> cityEntry, List<String> datas1) {
                        // Example: for ids A, B, C with currentProvinceId B, positionProvince ends
                        // at 1; with no current id, A and its name become the selection and the
                        // position stays 0; with an id that matches nothing, the position stays 0
                        // and the id keeps its value.
                        mProvinceDatas = new String[cityEntry.size()];
                        positionProvince = 0;
                        for (int i = 0; i < cityEntry.size(); i++) {
                            mProvinceDatas[i] = cityEntry.get(i).name;
                            provinceId.add(cityEntry.get(i).id);
                            if (!TextUtils.isEmpty(currentProvinceId)) {
                                if (cityEntry.get(i).id.equals(currentProvinceId)) {
                                    positionProvince = i;
                                }
                            } else {
                                if (i == 0) {
                                    currentProvinceId = cityEntry.get(i).id;
                                    currentProvincedName = cityEntry.get(i).name;
                                }
                            }
                        }
                        // The view gets the names plus the current id, name and index so it can
                        // show the preselected province.
                        getView().showData(mProvinceDatas, currentProvinceId, currentProvincedName, positionProvince);
                    }

                    @Override
                    public void onFaild(String errorMsg) {
                        getView().showToast(errorMsg);
                    }

                    @Override
                    public void onComplecated(String errorMsg) {

                    }
                }

        );
    }

    /**
     * 更改市级信息
     *
     * @param pCurrent 当前省级位置
     */
    public void updateCities(int pCurrent) {
        // Returns quietly until a province list has loaded; pCurrent itself is not range-checked,
        // so it must be a valid index into mProvinceDatas.
        if (mProvinceDatas == null || mProvinceDatas == null || mProvinceDatas.length <= 0 || provinceId == null || provinceId.size() <= 0)
            return;
        currentProvincedName = mProvinceDatas[pCurrent];
        currentProvinceId = provinceId.get(pCurrent);
        // Cleared before the request as well as on success, so a city pick made before the
        // response arrives finds an empty id list and updateAreas returns early.
        cityId.clear();
        // Recomputes positionProvince as the index of the chosen id; with unique ids this equals
        // pCurrent, and with duplicate ids the last match wins.
        for (int i = 0; i < provinceId.size(); i++) {
            if (!TextUtils.isEmpty(currentProvinceId)) {
                if (provinceId.get(i).equals(currentProvinceId)) {
                    positionProvince = i;
                }
            } else {
                positionProvince = 0;
            }
        }
        // The chosen province id is the parent key for the city query.
        model.getNetData((Activity) getView(), false, currentProvinceId, new OnHttpCallBack<ArrayList<CityEntry>, List<String>>() {
                    @Override
                    public void onSuccessful(ArrayList<CityEntry> cityEntry, List<String> datas1) {
                        mCityDatas = new String[cityEntry.size()];
                        cityId.clear();
                        positionCity = 0;
                        // An empty result clears the city selection, and the view still receives
                        // the empty array so its city picker empties too.
                        if (cityEntry != null && cityEntry.size() > 0) {
                            for (int i = 0; i < cityEntry.size(); i++) {
                                cityId.add(cityEntry.get(i).id);
                                mCityDatas[i] = cityEntry.get(i).name;
                                // Same matching as for provinces: a set currentCityId keeps its
                                // value and positionCity points at its match, while an empty one
                                // defaults to the first city.
                                if (!TextUtils.isEmpty(currentCityId)) {
                                    if (cityEntry.get(i).id.equals(currentCityId)) {
                                        positionCity = i;
                                    }
                                } else {
                                    if (i == 0) {
                                        currentCityId = cityEntry.get(i).id;
                                        currentCityName = cityEntry.get(i).name;
                                    }
                                }
                            }
                        } else {
                            currentCityId = "";
                            currentCityName = "";
                        }
                        getView().updateCitiesData(mCityDatas, currentProvincedName, currentProvinceId, positionProvince, positionCity);
                    }

                    @Override
                    public void onFaild(String errorMsg) {
                        getView().showToast(errorMsg);
                    }

                    @Override
                    public void onComplecated(String errorMsg) {

                    }
                }

        );
    }

    /**
     * 更改区级信息
     *
     * @param pCurrent 当前市级位置
     */
    public void updateAreas(int pCurrent) {
        // Same guards as updateCities; pCurrent must be a valid index into mCityDatas.
        if (mCityDatas == null || mCityDatas.length <= 0 || cityId == null || cityId.size() <= 0) return;
        currentCityName = mCityDatas[pCurrent];
        currentCityId = cityId.get(pCurrent);
        areaId.clear();
        // The chosen city id is the parent key for the district query.
        model.getNetData((Activity) getView(), false, currentCityId, new OnHttpCallBack<ArrayList<CityEntry>, List<String>>() {
                    @Override
                    public void onSuccessful(ArrayList<CityEntry> cityEntry, List<String> datas1) {
                        mAreaDatas = new String[cityEntry.size()];
                        areaId.clear();
                        positionArea = 0;
                        // An empty result clears the district selection; the districts are not
                        // required when saving, so an empty district can still be submitted.
                        if (cityEntry != null && cityEntry.size() > 0) {
                            for (int i = 0; i < cityEntry.size(); i++) {
                                mAreaDatas[i] = cityEntry.get(i).name;
                                areaId.add(cityEntry.get(i).id);
                                if (!TextUtils.isEmpty(currentAreaId)) {
                                    if (cityEntry.get(i).id.equals(currentAreaId)) {
                                        positionArea = i;
                                    }
                                } else {
                                    if (i == 0) {
                                        currentAreaId = cityEntry.get(i).id;
                                        currentAreaName = cityEntry.get(i).name;
                                    }
                                }
                            }
                        } else {
                            currentAreaId = "";
                            currentAreaName = "";
                        }
                        if (isNeed) {
                            getView().dismissDialog();
                            isNeed = false;
                        }

                        // The view gets the district names, the current city name and id, and the
                        // index of the matched or first district.
                        getView().updateAreasData(mAreaDatas, currentCityName, currentCityId, positionArea);
                    }

                    @Override
                    public void onFaild(String errorMsg) {
                        if (isNeed) {
                            getView().dismissDialog();
                            isNeed = false;
                        }
                        getView().showToast(errorMsg);
                    }

                    @Override
                    public void onComplecated(String errorMsg) {

                    }
                }

        );
    }

    /**
     * 更改区级信息
     *
     * @param pCurrent 当前区级位置
     */
    public void updateAreaInformation(int pCurrent) {
        // Only local state changes here and no request is made; the view receives positionArea
        // from the last district load, not pCurrent.
        if (mAreaDatas == null || mAreaDatas.length <= 0 || areaId == null || areaId.size() <= 0) return;
        currentAreaName = mAreaDatas[pCurrent];
        currentAreaId = areaId.get(pCurrent);
        getView().updateAreaInformation(mAreaDatas, currentAreaName, currentAreaId, positionArea);
    }


    public void saveAddress(String realName, String user_id, String mobile, String address, String request_type, String prov, String city, String dist) {
        // Checks run in this order and stop at the first failure, so one toast is shown; for
        // example an empty name with a bad phone number shows only the contact prompt. The
        // district is never checked, so an empty dist is submitted as is.
        if (TextUtils.isEmpty(realName)) {
            getView().showToast("请输入联系人!");
        } else if (TextUtils.isEmpty(mobile)) {
            getView().showToast("请输入电话!");
        } else if (!RegexUtils.isMobilePhoneNumber(mobile)) {
            getView().showToast("请填写正确的手机号码!");
        } else if (TextUtils.isEmpty(prov)) {
            getView().showToast("请选择省信息!");
        } else if (TextUtils.isEmpty(city)) {
            getView().showToast("请选择市信息!");
        } else if (TextUtils.isEmpty(address)) {
            getView().showToast("请输入详细地址(60字内)!");
        } else {
            // The model takes prov, city and dist before address, unlike this method's own
            // parameter order.
            model.saveAddress((Activity) getView(), realName, user_id, mobile, prov, city, dist, address, request_type, new OnHttpCallBack<AddOrDeleteAddressEntry, List<String>>() {
                        @Override
                        public void onSuccessful(AddOrDeleteAddressEntry addOrDeleteAddressEntry, List<String> datas1) {
                            getView().addSuccess();
                        }

                        @Override
                        public void onFaild(String errorMsg) {
                            // errorMsg is not shown here; the view is only told that the save
                            // failed.
                            getView().addFailed();
                        }

                        @Override
                        public void onComplecated(String errorMsg) {

                        }
                    }

            );
        }
    }

    public void updateAddress(String id, String realName, String user_id, String mobile, String address, String request_type, String prov, String city, String dist) {
        // Same validation chain as saveAddress with different prompts; id names the stored address
        // to change.
        if (TextUtils.isEmpty(realName)) {
            getView().showToast("请填写收货人姓名!");
        } else if (TextUtils.isEmpty(mobile)) {
            getView().showToast("请填写手机号码!");
        } else if (!RegexUtils.isMobilePhoneNumber(mobile)) {
            getView().showToast("请填写正确的手机号码!");
        } else if (TextUtils.isEmpty(prov)) {
            getView().showToast("请选择省信息!");
        } else if (TextUtils.isEmpty(city)) {
            getView().showToast("请选择市信息!");
        } else if (TextUtils.isEmpty(address)) {
            getView().showToast("请填写详细收货地址!");
        } else {
            // Success and failure reuse the add callbacks, so the view handles an edit the same
            // way as a new address.
            model.updateAddress((Activity) getView(), id, realName, user_id, mobile, prov, city, dist, address, request_type, new OnHttpCallBack<AddOrDeleteAddressEntry, List<String>>() {
                        @Override
                        public void onSuccessful(AddOrDeleteAddressEntry addOrDeleteAddressEntry, List<String> datas1) {
                            getView().addSuccess();
                        }

                        @Override
                        public void onFaild(String errorMsg) {
                            getView().addFailed();
                        }

                        @Override
                        public void onComplecated(String errorMsg) {

                        }
                    }

            );
        }
    }
}

/*
 * Drives a personal-information screen with three jobs: a cascading province, city and area picker
 * fed by network lookups, a birthday date picker, and a profile save. The save is a multipart
 * upload whose text fields include an AES-encrypted parameter, and a separate signed request
 * updates the user's IM record. setExtralData must run before getNetData, which takes starting
 * province and city names from a space-separated address and loads the province list. updateCities
 * and updateAreas then each fetch the children of the chosen parent id and push names, ids and the
 * selected position to the view. The selection lives in shared fields (name arrays, parallel id
 * lists, current id/name pairs and positions), and the save callback later reads the current names
 * from them.
 */
package com.renneren.gotiananmen.module.user.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common._interface.OnHttpWithCodeCallBack;
import com.renneren.gotiananmen.common.base.BasePresenter;
import com.renneren.gotiananmen.common.net.RequestParam;
import com.renneren.gotiananmen.common.net.utils.HttpConnUtils;
import com.renneren.gotiananmen.common.utils.ApplicationIdAndKeysUtils;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.common.view.mypicker.DatePickerDialog;
import com.renneren.gotiananmen.common.view.mypicker.DateUtil;
import com.renneren.gotiananmen.module.shop.entry.AddUser;
import com.renneren.gotiananmen.module.shop.entry.AddressAllEntry;
import com.renneren.gotiananmen.module.shop.entry.CityEntry;
import com.renneren.gotiananmen.module.shop.entry.Userinfos;
import com.renneren.gotiananmen.module.user.model.PersonInformationModel;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.IPersonInformationView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 描述:               个人信息Presenter
 **/
public class PersonInformationPresenter extends BasePresenter<IPersonInformationView> {

    /**
     * Created in getNetData and again in updateUser. getProvince, updateCities and updateAreas all
     * call through it, so getNetData has to run before any of them.
     */
    private PersonInformationModel model;
    /**
     * Parallel to provinceId by index: mProvinceDatas[i] is the name of the entry whose id is
     * provinceId.get(i). mCityDatas with cityId and mAreaDatas with areaId pair up the same way.
     */
    protected String[] mProvinceDatas;
    AddressAllEntry.AllBean addressExist;
    protected String[] mCityDatas;
    protected String[] mAreaDatas;
    private HashMap<String, String> areaData = new HashMap<String, String>();
    /**
     * The current id/name pairs start empty, which means no choice yet. A non-empty name is
     * matched by substring against fetched names, so it keeps a choice across a reload.
     */
    private String currentProvinceId = "";
    private String currentProvincedName = "";
    private String currentCityId = "";
    private String currentCityName = "";
    private String currentAreaId = "";
    private String currentAreaName = "";
    private List<String> provinceId = new ArrayList<>();
    private List<String> cityId = new ArrayList<>();
    private List<String> areaId = new ArrayList<>();
    /**
     * Indexes of the selected entries in the name arrays, handed to the view so its wheels can be
     * positioned.
     */
    private int positionProvince = 0;
    private int positionCity = 0;
    private int positionArea = 0;
    private Dialog dateDialog;
    /**
     * When true, the next area-load result, success or failure, dismisses the view's dialog and
     * resets this to false. Each setNeed(true) therefore gives one dismissal.
     */
    public boolean isNeed = false;
    /**
     * id is the parent id for the top-level province lookup. selectAddress is the previously
     * chosen address, with its parts separated by spaces.
     */
    String id,selectAddress;

    public void setNeed(boolean need) {
        isNeed = need;
    }

    @Override
    public void setExtralData(Object... objects) {
        super.setExtralData(objects);
        // Both elements are cast to String, so callers must pass at least two String (or null)
        // values in this order. Fewer elements throw, and other types fail the cast.
        id = (String) objects[0];
        selectAddress = (String) objects[1];
    }

    public void getNetData() {
        model = new PersonInformationModel();
        // Only the first two parts are used. For "P C A", the province name becomes "P" and the
        // city name becomes "C", and the area name is not seeded here.
        if (!com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(selectAddress)) {
            String[] address = selectAddress.split(" ");
            if (address != null && address.length > 0) {
                currentProvincedName = com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(address[0]) ? "" : address[0];
                if (address.length > 1) {
                    currentCityName = com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(address[1]) ? "" : address[1];
                }
            }
        }
        getProvince(id);
    }

    public void getProvince(String id) {
        // Passing id as the parent id asks the model for the top-level list. On success the names
        // and ids are stored and the view gets the array, the current id, the id list, the current
        // name and the selected position.
        model.getNetData((Activity) getView(), false, id, new OnHttpCallBack<ArrayList<CityEntry>, List<String>>() {

            @Override
            public void onSuccessful(ArrayList<CityEntry> cityEntry, List<String> result) {
                mProvinceDatas = new String[cityEntry.size()];
                positionProvince = 0;
                for (int index = 0; index < cityEntry.size(); index++) {
                    mProvinceDatas[index] = cityEntry.get(index).name;
                    provinceId.add(cityEntry.get(index).id);
                    // With a seeded name, there is no break, so the last entry whose name contains
                    // it wins. For entries "North Province" and "South Province" with seed
                    // "South", positionProvince is 1. currentProvinceId is left unchanged in this
                    // branch.
                    if (!com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(currentProvincedName)) {
                        if (cityEntry.get(index).name.contains(currentProvincedName)) {
                            positionProvince = index;
                        }
                    } else {
                        // With no seeded name, the first entry becomes the current province and
                        // the position stays 0.
                        if (index == 0) {
                            currentProvinceId = cityEntry.get(index).id;
                            currentProvincedName = cityEntry.get(index).name;
                        }
        }
                }
                getView().showData(mProvinceDatas, currentProvinceId, provinceId, currentProvincedName, positionProvince);
            }

            @Override
            public void onFaild(String errorMsg) {
                getView().showToast(errorMsg);
            }

            @Override
            public void onComplecated(String errorMsg) {

            }
        });
    }

    /**
     * pCurrent indexes mCityDatas and cityId, so it must lie within the city list loaded by
     * updateCities. When either list is empty nothing happens.
     */
    public void updateAreas(int pCurrent) {
        if (mCityDatas != null && mCityDatas.length > 0) {
            if (cityId != null && cityId.size() > 0) {
                currentCityName = mCityDatas[pCurrent];
                currentCityId = cityId.get(pCurrent);
                // Clearing the area ids before the request makes updateAreaInformation a no-op
                // until the new areas arrive. That prevents it from pairing an old area id with a
                // new city.
                areaId.clear();
                model.getNetData((Activity) getView(), false, currentCityId, new OnHttpCallBack<ArrayList<CityEntry>, List<String>>() {

                    @Override
                    public void onSuccessful(ArrayList<CityEntry> cityEntry, List<String> result) {
                        // The array is rebuilt on every response, so an empty result leaves
                        // mAreaDatas with length 0. updateAreaInformation then ignores clicks.
                        mAreaDatas = new String[cityEntry.size()];
                        areaId.clear();
                        positionArea = 0;
                        boolean areaFound = false;
                        if (cityEntry != null && cityEntry.size() > 0) {
                            for (int index = 0; index < cityEntry.size(); index++) {
                                mAreaDatas[index] = cityEntry.get(index).name;
                                areaId.add(cityEntry.get(index).id);
                                // The area name is kept from the earlier choice, so after a city
                                // switch the position moves to any area whose name contains it.
                                // With no match, positionArea is 0 and the first area becomes
                                // current.
                                if (!com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(currentAreaName)) {
                                    if (cityEntry.get(index).name.contains(currentAreaName)) {
                                        positionArea = index;
                                        areaFound = true;
                                    }
                                } else {
                                    if (index == 0) {
                                        currentAreaId = cityEntry.get(index).id;
                                        currentAreaName = cityEntry.get(index).name;
                                    }
                                }
                            }
                            if (!areaFound) {
                                currentAreaId = cityEntry.get(0).id;
                                currentAreaName = cityEntry.get(0).name;
                            }
                        } else {
                            currentAreaId = "";
                            currentAreaName = "";
                        }
                        // Dismissal happens before the view update, and only for a load that
                        // setNeed(true) requested.
                        if (isNeed) {
                            getView().dismissDialog();
                            isNeed = false;
                        }
                        getView().updateAreasData(mAreaDatas, currentCityName, currentCityId, currentAreaName, currentAreaId, positionArea);
                    }

                    @Override
                    public void onFaild(String errorMsg) {
                        getView().showToast(errorMsg);
                        if (isNeed) {
                            getView().dismissDialog();
                            isNeed = false;
                        }
                    }

                    @Override
                    public void onComplecated(String errorMsg) {

                    }
                });
            }
        }
    }

    /**
     * pCurrent indexes mProvinceDatas and provinceId and must be within the loaded province list.
     * The city list for that province is fetched next.
     */
    public void updateCities(int pCurrent) {
        if (mProvinceDatas != null && mProvinceDatas != null && mProvinceDatas.length > 0) {
            if (provinceId != null && provinceId.size() > 0) {
                currentProvincedName = mProvinceDatas[pCurrent];
                currentProvinceId = provinceId.get(pCurrent);
                // Clearing the city ids before the request makes updateAreas a no-op until the new
                // cities arrive. Without this, a stale city index could be used against the old
                // list.
                cityId.clear();
                // The loop picks the last index whose id equals the chosen id. That is pCurrent
                // unless the ids repeat.
                for (int i = 0; i < provinceId.size(); i++) {
                    if (!com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(currentProvinceId)) {
                        if (provinceId.get(i).equals(currentProvinceId)) {
                            positionProvince = i;
                        }
                    } else {
                        positionProvince = 0;
                    }
                }
                // The chosen province id is the parent id for the city lookup.
                model.getNetData((Activity) getView(), false, currentProvinceId, new OnHttpCallBack<ArrayList<CityEntry>, List<String>>() {

                    @Override
                    public void onSuccessful(ArrayList<CityEntry> cityEntry, List<String> result) {
                        mCityDatas = new String[cityEntry.size()];
                        cityId.clear();
                        positionCity = 0;
                        if (cityEntry != null && cityEntry.size() > 0) {
                            for (int index = 0; index < cityEntry.size(); index++) {
                                cityId.add(cityEntry.get(index).id);
                                mCityDatas[index] = cityEntry.get(index).name;
                                // As with provinces, the last city whose name contains the kept
                                // city name gets the position. currentCityId is not updated on a
                                // match, and with no kept name the first city becomes current.
                                if (!com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(currentCityName)) {
                                    if (cityEntry.get(index).name.contains(currentCityName)) {
                                        positionCity = index;
                                    }
                                } else {
                                    if (index == 0) {
                                        currentCityId = cityEntry.get(index).id;
                                        currentCityName = cityEntry.get(index).name;
                                    }
                                }
                            }
                        } else {
                            // An empty city list clears the current city, while mCityDatas keeps
                            // length 0.
                            currentCityId = "";
                            currentCityName = "";
                        }
                        // The view receives the province position together with the city position.
                        // The area list is not touched here.
                        getView().updateCitiesData(mCityDatas, currentProvincedName, currentProvinceId, positionProvince, positionCity);
                    }

                    @Override
                    public void onFaild(String errorMsg) {
                        getView().showToast(errorMsg);
                    }

                    @Override
                    public void onComplecated(String errorMsg) {

                    }
                });
            }
        }
    }

    /**
     * Purely local: it records the chosen area from the already loaded lists and tells the view,
     * with no request. pCurrent must be within mAreaDatas.
     */
    public void updateAreaInformation(int pCurrent) {
        if (mAreaDatas != null && mAreaDatas.length > 0) {
            if (areaId != null && areaId.size() > 0) {
            currentAreaName = mAreaDatas[pCurrent];
            currentAreaId = areaId.get(pCurrent);
            getView().updateAreaInformation(currentAreaName, currentAreaId);
        }
    }
    }

    /**
     * The date text is parsed by DateUtil.getDateForString into a list read as three elements.
     */
    public void changeBirthday(View view, String date, DatePickerDialog.OnDateSelectedListener listener) {
        showDateDialog(DateUtil.getDateForString(date), view.getContext(), listener);
    }

    private void showDateDialog(List<Integer> date, Context context, DatePickerDialog.OnDateSelectedListener listener) {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(context);

        // Each of the three parsed values is passed reduced by one as the builder's initial
        // selection, in year, month, day order.
        builder.setOnDateSelectedListener(listener)
                .setSelectYear(date.get(0) - 1)
                .setSelectMonth(date.get(1) - 1)
                .setSelectDay(date.get(2) - 1);
        // The picker's upper bound comes from the current year plus today's month and day, so a
        // future birthday cannot be picked.
        builder.setMaxYear(DateUtil.getYear());
        builder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1));
        builder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2));
        // The dialog is kept in a field and replaced on each call.
        dateDialog = builder.create();
        dateDialog.show();
    }

    /**
     * The files become "img" parts, and the entries of param become text parts. On success the
     * view gets the current province, city and area names as they stand when the response arrives,
     * followed by the server's string.
     */
    public void saveUserInfo(List<File> result, RequestParam param) {
        List<MultipartBody.Part> list = getMultipartBody(result, param);
        // A local model is used here, so the field used by the picker lookups is not replaced.
        PersonInformationModel model = new PersonInformationModel();
        model.saveUserInfo((Activity) getView(), list, new OnHttpWithCodeCallBack<String, List<String>>() {
            @Override
            public void onSuccessful(String s, List<String> result) {
                getView().saveSuccess(currentProvincedName, currentCityName, currentAreaName);
                getView().updateUser(s);
            }

            @Override
            public void onFaild(String errorMsg, String errorCode) {
                // Error code "206" shows a popup with the message, and every other code shows a
                // toast.
                if (errorCode.equals("206")) {
                    getView().showPop(errorMsg);
                } else {
                    getView().showToast(errorMsg);
                }
            }

            @Override
            public void onComplecated(String errorMsg) {

            }
        });

    }

    /**
     * Builds the encrypted p field, then uploads. If any entry contains "http", the request goes
     * with no files at all. Otherwise every entry is used as a local path, and a missing file is
     * skipped. Returns the local files
     * gathered before any http entry, even when they were not sent.
     */
    public List<File> getFile(List<String> list, String user_id, String nick_name, String sex, String birth_date, String provinceId, String cityId, String currentId) {
        // The field is replaced on every call, and the p value is its only entry when it is passed
        // to saveUserInfo.
        param = new RequestParam();
        String p = getP(user_id, nick_name, sex, birth_date, provinceId, cityId, currentId);
        param.put("p", p);

        File fileDir;
        List<File> listfile = new ArrayList<>();
        boolean isHttp = false;  // 标志：是否是网络图片
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // The test is a plain substring check, so any path containing "http" anywhere
                // counts as a network image.
                if (!list.get(i).contains("http")) {
                    isHttp = false;
                    fileDir = new File(list.get(i));
                    if (!fileDir.exists()) {
                        continue;
                    }
                    listfile.add(fileDir);
                } else {
                    isHttp = true;
                    break;
                }
            }
            if (isHttp) {
                saveUserInfo(null, param);
            } else {
                // An empty file list is turned into null, so getMultipartBody sends a single empty
                // "img" part rather than no image part.
                saveUserInfo(listfile.isEmpty() ? null : listfile, param);
            }
        } else {
            saveUserInfo(null, param);
        }
        return listfile;
    }

    /**
     * The values are joined into a query-style string as they are, with no URL encoding, and a
     * null value becomes the text "null". The string is then encrypted.
     */
    public static String getP(String uid, String nick_name, String sex, String birth_date, String provincial,
                              String cities, String counties) {
        String original_str = "uid=" + uid + "&nick_name=" + nick_name + "&sex=" + sex + "&birth_date=" + birth_date
                + "&provincial=" + provincial + "&cities=" + cities + "&counties=" + counties;
        // Line breaks are removed from the encrypted text so it can travel as a single form value.
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    /**
     * Set by getFile and passed from there to saveUserInfo.
     */
    RequestParam param;

    /**
     * Each file becomes an "img" part under its own file name. A null list adds one "img" part
     * with an empty name and body, while an empty non-null list adds no image part. Each entry of
     * param then becomes a text part, and its value is cast to String.
     */
    public static List<MultipartBody.Part> getMultipartBody(List<File> files, RequestParam param) {
        List<MultipartBody.Part> list = new ArrayList<>();
        if (files != null && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), files.get(i));
                files.get(i).getName();
                MultipartBody.Part part = MultipartBody.Part.createFormData("img", files.get(i).getName(), requestBody);
                list.add(part);
            }
        }
        if (files == null) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), "");
            MultipartBody.Part part = MultipartBody.Part.createFormData("img", "", requestBody);
            list.add(part);
        }
        if (param != null) {
            Set<Map.Entry<String, Object>> entry = param.entrySet();
            for (Map.Entry<String, Object> en : entry) {
                MultipartBody.Part no = MultipartBody.Part.createFormData(en.getKey(), (String) en.getValue());
                list.add(no);
            }
        }
        return list;
    }

    /**
     * Rebuilt on each updateUser call, so it always holds exactly one entry.
     */
    private ArrayList<Userinfos> users;

    /**
     * Builds a signed md5 request that updates the IM record of the current user. The icon falls
     * back to the stored user image when picUrl is empty.
     */
    public void updateUser(String picUrl, String nick) throws Exception {
        users = new ArrayList<>();
        HashMap<String, String> stringParam = new HashMap<>();
        RequestParam param = new RequestParam();
        param.put("method", "taobao.openim.users.update");
        param.put("app_key", ApplicationIdAndKeysUtils.getInstance((Activity) getView()).getYWAppKey());
        param.put("sign_method", "md5");
        // The timestamp is read once so that the signed map and the sent parameters carry the same
        // value. Separate reads could differ and invalidate the signature.
        String timestamp = com.renneren.gotiananmen.common.utils.DateUtil.getAllTime();
        param.put("timestamp", timestamp);
        param.put("format", "json");
        param.put("v", "2.0");
        Gson gson = new Gson();
        Userinfos userinfo = new Userinfos();
        userinfo.userid = UserModel.getUid((Activity) getView());
        userinfo.password = "YOUR_IM_PASSWORD";
        userinfo.icon_url = TextUtils.isEmpty(picUrl) ? UserModel.getUser_Img((Activity) getView()) : picUrl;
        userinfo.nick = nick;
        users.add(userinfo);
        // Serialized as a JSON array holding the single user object.
        String userinfos = gson.toJson(users);
        param.put("userinfos", userinfos);
        // stringParam repeats every field of param except sign, because the signature is computed
        // over exactly the fields that are sent.
        stringParam.put("method", "taobao.openim.users.update");
        stringParam.put("app_key", ApplicationIdAndKeysUtils.getInstance((Activity) getView()).getYWAppKey());
        stringParam.put("sign_method", "md5");
        stringParam.put("timestamp", timestamp);
        stringParam.put("format", "json");
        stringParam.put("v", "2.0");
        stringParam.put("userinfos", userinfos);
        // The signature is computed last, from stringParam with the app secret, and only then
        // added to param.
        param.put("sign", Utils.signTopRequest(stringParam, ApplicationIdAndKeysUtils.getInstance((Activity) getView()).getYWAppSecret(), "md5"));
        model = new PersonInformationModel();
        // All callbacks are empty, so the outcome is not reported to the view.
        model.postUpdateUser((Activity) getView(), param, new OnHttpCallBack<AddUser, List<String>>() {
            @Override
            public void onSuccessful(AddUser s, List<String> result) {

            }

            @Override
            public void onFaild(String errorMsg) {

            }

            @Override
            public void onComplecated(String errorMsg) {

            }
        });
    }

}

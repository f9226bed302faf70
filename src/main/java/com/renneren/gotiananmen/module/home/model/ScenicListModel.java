/*
 * Gathers calls for the scenic lists and related data. It reads the cached city list from the
 * local database and fetches the scenic and city-scenic lists. It also checks messages, uploads
 * the location, adds a user through a REST router, and saves or reads the nearest-scenic string in
 * shared preferences. Request methods use the Context given to the constructor, except
 * postAddUser, which takes its own. Results return through listeners or callbacks that the caller
 * supplies.
 */
package com.renneren.gotiananmen.module.home.model;

import android.content.Context;

import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common.database.DbUtils;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net.RequestParam;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.module.home.entity.CityScenicListEntity;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;
import com.renneren.gotiananmen.module.shop.entry.AddUser;

import java.util.List;

public class ScenicListModel {
    private Context context;

    public ScenicListModel(Context context) {
        this.context = context;

    }

    /**
     * The data argument is not used; the row name is always city_list, and the lookup uses the
     * passed context rather than the field.
     */
    public String selectFromDataBase(Context context, String data) {
        return DbUtils.getInstance(context).selectByName("city_list");
    }


    public void getScenicList(SubscriberOnNextListener<ScenicListEntity> getScenicListListener, boolean isShowProgress) {
        // When isShowProgress is false the message is the literal string "null"; the last argument
        // is "1".
        NetworkRequestMethods.getInstance(context).getScenicList(new ProgressSubscriber<ScenicListEntity>(getScenicListListener, context, isShowProgress ? "数据请求中" : "null","1"));
    }

    public void getCityScenicList(SubscriberOnNextListener<CityScenicListEntity> cityScenicListEntitySubscriberOnNextListener, boolean isShowProgress) {
        // Here the last argument repeats the progress text instead of a short code like the "1"
        // used by getScenicList.
        NetworkRequestMethods.getInstance(context).getCityScenicSpot(new ProgressSubscriber<CityScenicListEntity>(cityScenicListEntitySubscriberOnNextListener, context, isShowProgress ? "数据请求中" : "null","数据请求中"));

    }


    public void checkNewestMsg(String use_num,SubscriberOnNextListener getMsgListListener) {
        NetworkRequestMethods.getInstance(context).getMsgList(new ProgressSubscriber<>(getMsgListListener, context, "null"), use_num);
    }


    public void uploadLocationInfo(SubscriberOnNextListener uploadLocationInfoListener, double latitude, double longitude) {
        // The location is sent as one string with longitude first: latitude 39.9 and longitude
        // 116.4 give "116.4,39.9".
        NetworkRequestMethods.getInstance(context).uploadLocationInfo(new ProgressSubscriber<Object>(uploadLocationInfoListener, context, "null"), longitude + "," + latitude);
    }

    public void postAddUser(Context context, RequestParam requestParam, OnHttpCallBack<AddUser, List<String>> callBack) {

        String url="https://eco.taobao.com/router/rest";


        SubscriberOnNextListener postAddUserListener = new SubscriberOnNextListener<AddUser>() {
            @Override
            public void onNext(AddUser addUser) {

                // Success needs the add-user response present and the error response absent; any
                // other combination, including both being null, reports failure with an empty
                // message.
                if (addUser.openim_users_add_response != null && addUser.error_response == null) {

                    callBack.onSuccessful(addUser, null);

                } else {

                    callBack.onFaild("");

                }



            }

            @Override
            public void onError(Throwable e) {

                callBack.onFaild(e.getMessage());

            }

        };

        // This call alone uses the two-argument getInstance with true, and it passes the full
        // router URL along with the request parameters.
        NetworkRequestMethods.getInstance(context,true).postAddUser(new ProgressSubscriber<AddUser>(postAddUserListener, context,"null"),url,requestParam);

    }

    /**
     * Saves the string under USER_SHORT_DISTANCE_SCENIC in the USER_INFO preferences;
     * getShortDistanceScenic reads the same key, with an empty string as its default.
     */
    public static void saveShortDiasntaceScenic(Context context,String string) {
        SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_SHORT_DISTANCE_SCENIC", string);
    }



    public static String getShortDistanceScenic(Context context) {
        return (String) SharedPreferencesUtil.getData(context, "USER_INFO", "USER_SHORT_DISTANCE_SCENIC", "");
    }
}

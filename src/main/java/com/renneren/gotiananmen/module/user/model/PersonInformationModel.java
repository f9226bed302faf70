/*
 * Runs four profile requests: loading city lists, saving an address, uploading user info as
 * multipart parts, and updating an IM user. Each method wraps a listener in a ProgressSubscriber
 * and sends it through NetworkRequestMethods, which calls the listener back. The methods differ in
 * error mapping. getNetData passes the ApiException text, or the plain exception message for other
 * errors. saveAddress passes getMessage for any error. saveUserInfo passes two strings.
 * postUpdateUser checks the response body itself before reporting success.
 */
package com.renneren.gotiananmen.module.user.model;

import android.content.Context;

import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common._interface.OnHttpWithCodeCallBack;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net.RequestParam;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.module.shop.entry.AddOrDeleteAddressEntry;
import com.renneren.gotiananmen.module.shop.entry.AddUser;
import com.renneren.gotiananmen.module.shop.entry.CityEntry;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

public class PersonInformationModel {

    private SubscriberOnNextListener cityListener;
    private SubscriberOnNextListener addAddressListener;
    private SubscriberOnNextListener saveUserInfoListener;

    /**
     * When needDialog is true the loading text goes to ProgressSubscriber, and when it is false
     * the literal string "null" goes instead. str is passed through to getCity unchanged.
     */
    public void getNetData(Context context, boolean needDialog, String str, final OnHttpCallBack<ArrayList<CityEntry>,List<String>> callback) {
        cityListener = new SubscriberOnNextListener<ArrayList<CityEntry>>() {
            @Override
            public void onNext(ArrayList<CityEntry> cityEntry) {
                callback.onSuccessful(cityEntry, null);
            }

            @Override
            public void onError(Throwable e) {
                if (!(e instanceof ApiException)) {
                    // For errors that are not ApiException the message comes from getMessage,
                    // which can be null for some throwables.
                    callback.onFaild(e.getMessage());
                    return;
                }
                ApiException apiException = (ApiException) e;
                callback.onFaild(apiException.getMsgString());
            }
        };
        NetworkRequestMethods.getInstance(context)
                .getCity(new ProgressSubscriber<ArrayList<CityEntry>>(cityListener, context, needDialog ? "加载中，请稍等..." : "null"), str);

    }

    public void saveAddress(Context context, String realName, String user_id, String mobile,
                            String provice, String city, String area, String address, String id,
                            final OnHttpCallBack<AddOrDeleteAddressEntry,List<String>> callBack) {
        addAddressListener = new SubscriberOnNextListener<AddOrDeleteAddressEntry>() {
            @Override
            public void onNext(AddOrDeleteAddressEntry o) {
                callBack.onSuccessful(o, null);
            }

            @Override
            public void onError(Throwable e) {
                // Makes no ApiException check, so the callback gets getMessage for server and
                // transport errors alike.
                callBack.onFaild(e.getMessage());
            }
        };
        // Uses the two-argument ProgressSubscriber with no text, and passes the address fields in
        // the same order as this method's parameters.
        NetworkRequestMethods.getInstance(context).addAddress(new ProgressSubscriber<AddOrDeleteAddressEntry>(addAddressListener, context),
                realName, user_id, mobile, provice, city, area, address, id);

    }

    public void saveUserInfo(Context context, List<MultipartBody.Part> parts, final OnHttpWithCodeCallBack<String,List<String>> callBack){
        saveUserInfoListener = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String s) {
                callBack.onSuccessful(s, null);
            }

            @Override
            public void onError(Throwable e) {
                if (!(e instanceof ApiException)) {
                    // With no separate server text, the same getMessage value fills both callback
                    // arguments.
                    callBack.onFaild(e.getMessage(), e.getMessage());
                    return;
                }
                ApiException apiException = (ApiException) e;
                callBack.onFaild(apiException.getMsgString(),apiException.getMessage());
            }
        };
        NetworkRequestMethods.getInstance(context).saveUserInfo(new ProgressSubscriber<String>(saveUserInfoListener, context),parts);
    }

    // Updates the IM user through the Taobao router API
    public void postUpdateUser(Context context, RequestParam param, final OnHttpCallBack<AddUser, List<String>> callBack) {
        String api = "https://eco.taobao.com/router/rest";
        SubscriberOnNextListener postAddUserListener = new SubscriberOnNextListener<AddUser>() {
            @Override
            public void onNext(AddUser baseEntity) {
                // An HTTP success is not enough on its own: the update response must be present
                // and error_response absent. For example, a body carrying both fields is still
                // reported as a failure.
                if (baseEntity.openim_users_update_response != null && baseEntity.error_response == null) {
                    callBack.onSuccessful(baseEntity, null);
                } else {
                    // This failure path passes an empty message, so the caller cannot tell which
                    // of the two checks failed.
                    callBack.onFaild("");
                }
            }

            @Override
            public void onError(Throwable e) {
                callBack.onFaild(e.getMessage());
            }

        };
        // Uses the getInstance overload with true, unlike every other call here, and passes the
        // full URL and the caller's RequestParam straight to postAddUser.
        NetworkRequestMethods.getInstance(context, true).postAddUser(new ProgressSubscriber<AddUser>(postAddUserListener, context,"null"), api, param);
    }

}

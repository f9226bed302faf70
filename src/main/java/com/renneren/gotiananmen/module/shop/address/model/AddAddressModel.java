/*
 * Wraps the city lookup, add-address and update-address network calls behind callbacks. Each
 * method builds a SubscriberOnNextListener that forwards success or failure to the caller's
 * OnHttpCallBack, wraps it in a ProgressSubscriber and hands it to the NetworkRequestMethods
 * instance for the given context. Success always passes null as the second callback argument.
 * saveAddress and updateAddress store their listener in the same field, so each call replaces the
 * one kept from the previous call.
 */
package com.renneren.gotiananmen.module.shop.address.model;

import android.content.Context;

import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.module.shop.entry.AddOrDeleteAddressEntry;
import com.renneren.gotiananmen.module.shop.entry.CityEntry;

import java.util.ArrayList;
import java.util.List;

public class AddAddressModel {
    private SubscriberOnNextListener addAddressListener;
    private SubscriberOnNextListener cityListener;

    /**
     * Requests the child regions of parentId; the dialog flag picks which of two message strings
     * is given to ProgressSubscriber.
     */
    public void getNetData(Context context,boolean dialog,String parentId, OnHttpCallBack<ArrayList<CityEntry>,List<String>> callBack) {
        cityListener=new SubscriberOnNextListener<ArrayList<CityEntry>>(){
            @Override
            public void onNext(ArrayList<CityEntry> cityEntry) {
                callBack.onSuccessful(cityEntry,null);
            }

            @Override
            public void onError(Throwable e) {
                // The error path expects an ApiException and forwards its getMsgString text rather
                // than the throwable's plain message.
                ApiException apiException=(ApiException)e;
                callBack.onFaild(apiException.getMsgString());
            }
        };
        NetworkRequestMethods.getInstance(context).getCity(
                new ProgressSubscriber<ArrayList<CityEntry>>(cityListener, context,dialog?"加载中，请稍等...":"null"),
                parentId);
    }

    /**
     * Sends the new address fields in the order the request method takes them; failures report
     * e.getMessage(), which may be null for some throwables.
     */
    public void saveAddress(Context context,
                                                      String realName,
                                                      String user_id,
                                                      String mobile,
                                                      String currentProvinceId,
                                                      String currentCityId,
                                                      String currentAreaId,
                                                      String address,String request_type,
                                                      OnHttpCallBack<AddOrDeleteAddressEntry,List<String>> callBack){
        addAddressListener=new SubscriberOnNextListener<AddOrDeleteAddressEntry>(){
            @Override
            public void onNext(AddOrDeleteAddressEntry addOrDeleteAddressEntry) {
                callBack.onSuccessful(addOrDeleteAddressEntry,null);
            }

            @Override
            public void onError(Throwable e) {
                callBack.onFaild(e.getMessage());
            }
        };
        NetworkRequestMethods.getInstance(context).addAddress(new ProgressSubscriber<AddOrDeleteAddressEntry>(addAddressListener, context),
                realName, user_id, mobile, currentProvinceId,currentCityId,currentAreaId,address,request_type);
    }

    /**
     * Works like saveAddress but also sends the address id first so the request targets an
     * existing record.
     */
    public void updateAddress(Context context,String id,String realName,
                              String user_id,
                              String mobile,
                              String currentProvinceId,
                              String currentCityId,
                              String currentAreaId,
                              String address,String request_type,
                              OnHttpCallBack<AddOrDeleteAddressEntry,List<String>> callBack){
        addAddressListener=new SubscriberOnNextListener<AddOrDeleteAddressEntry>(){
            @Override
            public void onNext(AddOrDeleteAddressEntry addOrDeleteAddressEntry) {
                callBack.onSuccessful(addOrDeleteAddressEntry,null);
            }

            @Override
            public void onError(Throwable e) {
                callBack.onFaild(e.getMessage());
            }
        };
        NetworkRequestMethods.getInstance(context).updateAddress(new ProgressSubscriber<AddOrDeleteAddressEntry>(addAddressListener, context),
                id,realName, user_id, mobile, currentProvinceId,currentCityId,currentAreaId,address,request_type);
    }

}

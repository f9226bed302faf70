/*
 * Fetches suggested routes for an id over the network and looks up stored text by name in DbUtils.
 * It also keeps one selected route in the "ROUTELINES" preferences store under five keys.
 * saveRouteSelect writes all five keys, and the getters read them back, returning "" or -1 when
 * nothing was saved. clearRouteSelect resets only the points, index and name keys to those same
 * defaults.
 */
package com.renneren.gotiananmen.module.guide.entity;

import android.content.Context;

import com.renneren.gotiananmen.common.database.DbUtils;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;

import java.util.ArrayList;

public class SuggestingRouteModel {

    /**
     * 获取推荐路线请求接口，回调。
     */
    public static void getEntity(Context context, SubscriberOnNextListener<ArrayList<SuggestingRouteEntity>> subscriberOnNextListener,int id,boolean isShowProgress){
        // isShowProgress selects the third argument: the text "数据请求中" when true, the literal text
        // "null" when false.
        ProgressSubscriber<ArrayList<SuggestingRouteEntity>> subscriber = new ProgressSubscriber<ArrayList<SuggestingRouteEntity>>(subscriberOnNextListener,context,isShowProgress?"数据请求中":"null","1");
        // The int id is turned into text before the request, so an id of 7 is sent as "7".
        NetworkRequestMethods.getInstance(context).getSuggestingRoute(subscriber,id + "");
    }

   /**
     * 数据库中查询结果集
     */
    public static String selectFromDataBase(Context context, String s){

        // Returns whatever DbUtils.selectByName gives for the name s, with no change or caching
        // here.
        return DbUtils.getInstance(context).selectByName(s);
    }

    /**
     * 保存推荐路线
     *
     */
    public static void saveRouteSelect(Context context, String suggestionRotePoints, int suggestionRouteIndex, String suggestionRouteName, String suggestionRouteColor, String suggestionRouteAscription){
        // All five values share the "ROUTELINES" store, and each key is read back by one getter
        // below, so a renamed key must change in both places.
        SharedPreferencesUtil.saveData(context,"ROUTELINES","SUGGESTIONROTEPOINTS",suggestionRotePoints);
        SharedPreferencesUtil.saveData(context,"ROUTELINES","SUGGESTIONROUTEINDEX",suggestionRouteIndex);
        SharedPreferencesUtil.saveData(context,"ROUTELINES","SUGGESTIONROUTENAME",suggestionRouteName);
        SharedPreferencesUtil.saveData(context,"ROUTELINES","SUGGESTIONROUTECOLOR",suggestionRouteColor);
        SharedPreferencesUtil.saveData(context,"ROUTELINES","SUGGESTIONROUTEASCRIPTION",suggestionRouteAscription);
    }

    public static String getSuggestionRotePoints(Context context){
        return (String) SharedPreferencesUtil.getData(context,"ROUTELINES","SUGGESTIONROTEPOINTS","");
    }
    public static int getSuggestionRouteIndex(Context context){
        // The cast unboxes the returned object, so the value under this key must be an Integer; -1
        // is the result when no route has been saved or after clearRouteSelect.
        return (int) SharedPreferencesUtil.getData(context,"ROUTELINES","SUGGESTIONROUTEINDEX",-1);
    }
    public static String getSuggestionRouteName(Context context){
        return (String) SharedPreferencesUtil.getData(context,"ROUTELINES","SUGGESTIONROUTENAME","");
    }

    public static String getSuggestionRouteColor(Context context){
        return (String) SharedPreferencesUtil.getData(context,"ROUTELINES","SUGGESTIONROUTECOLOR","");
    }

    public static String getSuggestionRouteAscription(Context context){
        return (String) SharedPreferencesUtil.getData(context,"ROUTELINES","SUGGESTIONROUTEASCRIPTION","");
    }

    public static void clearRouteSelect(Context context){
        // Writes the getters' own defaults back, so after this call getSuggestionRotePoints
        // returns "", getSuggestionRouteIndex returns -1 and getSuggestionRouteName returns "".
        SharedPreferencesUtil.saveData(context,"ROUTELINES","SUGGESTIONROTEPOINTS","");
        SharedPreferencesUtil.saveData(context,"ROUTELINES","SUGGESTIONROUTEINDEX",-1);
        SharedPreferencesUtil.saveData(context,"ROUTELINES","SUGGESTIONROUTENAME","");
    }
}

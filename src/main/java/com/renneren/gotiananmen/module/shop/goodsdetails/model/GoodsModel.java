/*
 * Static gateway from the goods-detail screen to the network layer: each method wraps a listener
 * in a ProgressSubscriber and hands it, with the request arguments, to the NetworkRequestMethods
 * singleton. getEntity passes the caller's listener straight through. The cart and IM-user methods
 * build an anonymous listener that turns onNext/onError into the OnHttpCallBack success/failure
 * pair, always passing null as the list argument. No state is shared between calls, and results
 * arrive asynchronously through the callbacks.
 */
package com.renneren.gotiananmen.module.shop.goodsdetails.model;

import android.content.Context;

import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net.RequestParam;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.module.shop.entry.AddUser;
import com.renneren.gotiananmen.module.shop.entry.CartNumEntry;

import java.util.List;

/**
 * 商品model
 */

public class GoodsModel {

    private SubscriberOnNextListener<String> mAddChartOnNextListener;


    /**
     * The caller's listener receives both the parsed GoodsEntity and any error directly, with no
     * translation here.
     */
    public static void getEntity(Context context, SubscriberOnNextListener<GoodsEntity> goodsEntitySubscriberOnNextListener, String id){
        NetworkRequestMethods.getInstance(context,true).
                getgoodsdetails(new ProgressSubscriber<GoodsEntity>(goodsEntitySubscriberOnNextListener,context,"数据请求中","12"),id);
    }

    /**
     *@discription:商品加入购物车
     */

    public static void addShopCart(final Context context, final String user_id, final String goods_id, final String goods_num, final OnHttpCallBack<String,List<String>> callBack){

        // Forwards the raw response string on success and the exception message on error.
        SubscriberOnNextListener addShopListener=new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String s) {

                callBack.onSuccessful(s,null);

            }

            @Override
            public void onError(Throwable e) {

                callBack.onFaild(e.getMessage());

            }
        };

         NetworkRequestMethods.getInstance(context,true).
                  addCart(new ProgressSubscriber<String>(addShopListener,context,"null"),user_id,goods_id,goods_num);

    }

    /**
     *@discription:获取购物车商品数量
     */

    public static void getCartNum(final Context context, final String user_id, final String class_id, final OnHttpCallBack<CartNumEntry,List<String>> callBack){

       SubscriberOnNextListener cartNumListener=new SubscriberOnNextListener<CartNumEntry>() {
           @Override
           public void onNext(CartNumEntry cartNumEntry) {

               callBack.onSuccessful(cartNumEntry,null);

           }

           @Override
           public void onError(Throwable e) {

               // The failure text is the ApiException's message string rather than the Throwable
               // message used by the other methods.
               ApiException apiException = (ApiException) e;

               callBack.onFaild(apiException.getMsgString());

           }
       };

        NetworkRequestMethods.getInstance(context,true).
                 getCartNum(new ProgressSubscriber<CartNumEntry>(cartNumListener,context,"null"),user_id,class_id);
    }

    /**
     *@discription:向淘宝即时通讯添加用户
     */

    public static void postAddUser(Context context, RequestParam param, final OnHttpCallBack<AddUser,List<String>> callBack){

        String url_base = "https://eco.taobao.com/router/rest";

       SubscriberOnNextListener postAddUserListener=new SubscriberOnNextListener<AddUser>() {
           @Override
           public void onNext(AddUser addUser) {

               // Counts as success only when the add-user response is present and no error
               // response came back, so a reply carrying an error body is reported through onFaild
               // with an empty message.
               if (addUser.openim_users_add_response!=null&&addUser.error_response==null)
               {

                   callBack.onSuccessful(addUser,null);

               }
               else {

                   callBack.onFaild("");

               }

           }

           @Override
           public void onError(Throwable e) {
              callBack.onFaild(e.getMessage());
           }
       };

        // The full endpoint is passed explicitly together with the caller's already-signed
        // parameters.
        NetworkRequestMethods.getInstance(context,true).
                postAddUser(new ProgressSubscriber<AddUser>(postAddUserListener,context,"null"),url_base,param);

    }

}

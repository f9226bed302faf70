/*
 * Drives the order confirmation screen. It builds the goods to show and a list of id, quantity and
 * price items, either from one product bought directly or from checked cart items. It then loads
 * the user's addresses, asks the server for freight for the default address, submits the order and
 * starts WeChat Pay for a created order. State passes through fields. setExtralData must run
 * before getNetData, which fills mylist, like, totalNum and buyType and creates the model.
 * getFreight then stores price_sum and shipping_monery, which postOrder sends. getView() is cast
 * to Activity throughout, so the view must be an Activity.
 */
package com.renneren.gotiananmen.module.shop.order.presenter;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renneren.gotiananmen.wxapi.WXPayEntryActivity;
import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common._interface.OnHttpCallWithErrorBack;
import com.renneren.gotiananmen.common.base.BasePresenter;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net.RequestParam;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.common.utils.ApplicationIdAndKeysUtils;
import com.renneren.gotiananmen.common.utils.ConvertUtil;
import com.renneren.gotiananmen.module.shop.entry.AddressAllEntry;
import com.renneren.gotiananmen.module.shop.entry.CartEntry;
import com.renneren.gotiananmen.module.shop.entry.ChangeRedPointEvent;
import com.renneren.gotiananmen.module.shop.entry.CheckedEntry;
import com.renneren.gotiananmen.module.shop.entry.FreightEntry;
import com.renneren.gotiananmen.module.shop.entry.GoodListEntry;
import com.renneren.gotiananmen.module.shop.entry.PayWeChatEntry;
import com.renneren.gotiananmen.module.shop.order.model.ConfirmOrderModel;
import com.renneren.gotiananmen.module.shop.order.view.activity.IConfirmOrderView;
import com.renneren.gotiananmen.module.user.model.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ConfirmOrderPresenter extends BasePresenter<IConfirmOrderView> {
   /**
    * Created only in getNetData, so getFreight and postOrder rely on getNetData having run first.
    */
   private  ConfirmOrderModel model;
    /**
     * Display rows handed to the view through showData and getFreightFailed.
     */
    private List<GoodListEntry> mylist;
    /**
     * Items serialized to JSON with Gson for both the freight request (good_list) and the order
     * request (goods). Each branch of getNetData clears it before refilling, so repeated calls do
     * not duplicate items.
     */
    private ArrayList<CheckedEntry> like = new ArrayList<>();
    private ArrayList<CartEntry.GoodsBean> card_checked_list;
    String totalPrice = "";
    String totalNum = "";
    /**
     * This and shipping_monery start at "0" and change only on a successful freight response.
     * postOrder sends whatever values are current at that moment.
     */
    String price_sum = "0";
    String shipping_monery = "0";
    /**
     * Set to "2" for a single product and "1" for a cart purchase. It stays "" if neither extra
     * was given.
     */
    String buyType = "";
    GoodListEntry goods;
    String user_id;


    @Override
    public void setExtralData(Object... objects) {
        super.setExtralData(objects);
        // Expects at least three extras in this order: user id, a GoodListEntry and a cart list.
        // The second or third may be null, but fewer than three extras or wrong types throw.
        user_id = (String) objects[0];
        goods = (GoodListEntry) objects[1];
        card_checked_list = (ArrayList<CartEntry.GoodsBean>) objects[2];

    }

    private GoodListEntry goodListBean;

    public void getNetData() {
        model = new ConfirmOrderModel();
        mylist = new ArrayList<>();
        // A single product wins over the cart list when both are supplied.
        if (goods != null) {
            buyType = "2";
            mylist.add(goods);
            totalNum = goods.goods_num; //记录商品的数量
            //商品的数量乘以单价
            totalPrice = ConvertUtil.doubleToString(ConvertUtil.convertToDouble(totalNum, 1) * ConvertUtil.convertToDouble(goods.goods_price, 1));

            CheckedEntry checkedItem = new CheckedEntry();
            checkedItem.id = goods.goods_id;
            checkedItem.num = goods.goods_num;
            checkedItem.goods_price = goods.goods_price;
            like.clear();
            like.add(checkedItem);

        } else if (card_checked_list != null) {
            like.clear();
            buyType = "1";
            //记录商品的总量
            int num = 0;
            for (int i = 0; i < card_checked_list.size(); i++) {
                // Quantities are truncated to int and summed, so cart items with "2" and "3" give
                // totalNum "5". If neither goods nor a cart list is set, mylist stays empty and
                // totalNum stays "".
                num += (int) ConvertUtil.convertToDouble(card_checked_list.get(i).goods_num, 0);
                goodListBean = new GoodListEntry();
                goodListBean.goods_title = card_checked_list.get(i).title;
                goodListBean.goods_num = card_checked_list.get(i).goods_num;
                // price_market serves as the unit price both on screen and in the item sent to the
                // server.
                goodListBean.goods_price = card_checked_list.get(i).price_market;
                goodListBean.goods_pic = card_checked_list.get(i).pic_url;

                CheckedEntry checkedItem = new CheckedEntry();
                checkedItem.id = card_checked_list.get(i).goods_id;
                checkedItem.num = card_checked_list.get(i).goods_num;
                checkedItem.goods_price = card_checked_list.get(i).price_market;

                mylist.add(goodListBean);
                like.add(checkedItem);
            }
            totalNum = "" + num;
        }
        // The address request uses the uid from UserModel, not the user_id passed in as an extra.
        model.getAddressData((Activity) getView(), new OnHttpCallWithErrorBack<AddressAllEntry, List<String>>() {

            @Override
            public void onSuccessful(AddressAllEntry entry, List<String> errorMsg) {
                // The view gets exactly one of three outcomes: showAddress when a default address
                // has an id, noDefaultAddress when only a non-empty list exists, and noAddress
                // otherwise.
                if (entry != null && entry.defaultX != null && entry.defaultX.id != null) {
                    getView().showAddress(entry);
                } else if (entry != null && entry.all != null && entry.all.size() > 0) {
                    List<AddressAllEntry.AllBean> list = entry.all;
                    getView().noDefaultAddress(list);

                } else {
                    getView().noAddress();
                }

                //发送请求获取运费
                if (entry != null && entry != null && entry.defaultX != null && entry.defaultX.id != null) {
                    getFreight(UserModel.getUid((Activity) getView()), entry.defaultX.id);
                } else {
                    getView().showData(mylist, totalNum, "0", "0", "0");
                }

            }

            @Override
            public void onFaild(String error, String code) {
                // On failure only a toast or the network error view is shown, and no freight is
                // requested.
                getView().showToast(error);
            }

            @Override
            public void onOtherFailed() {
                getView().errorNet();
            }
        }, UserModel.getUid((Activity) getView()));

    }

    public void getFreight(String user_id, String address_id) {
        RequestParam map = new RequestParam();
        map.put("user_id", user_id);
        map.put("address_id", address_id);
        Gson gson = new Gson();
        String s = gson.toJson(like);
        map.put("good_list", s);
        model.getFreight((Activity) getView(), map, new OnHttpCallWithErrorBack<FreightEntry, List<String>>() {
            @Override
            public void onSuccessful(FreightEntry entry, List<String> errorMsg) {
                // msgCode 0 counts as failure: the view gets the goods with the server message and
                // posting is disabled. Any other code enables posting and keeps data.count and
                // data.money for postOrder.
                if (entry.msgCode == 0) {
                    getView().getFreightFailed(mylist, totalNum, entry.msg);
                    getView().canNotPost();
                } else {
                    getView().canPost();
                    getView().showData(mylist, totalNum, entry.data.count, entry.data.shop, entry.data.money);
                    price_sum = entry.data.count;
                    shipping_monery = entry.data.money;
                }
            }

            @Override
            public void onFaild(String error, String code) {
                getView().showToast(error);
                // Posting is disabled on both kinds of failure, so an order cannot be sent without
                // a freight result.
                getView().canNotPost();
            }

            @Override
            public void onOtherFailed() {
                getView().canNotPost();
            }
        });
    }

    /**
     * Sends the total and shipping money from the last successful freight response, along with the
     * current item JSON and buyType.
     */
    public void postOrder(String user_id,String address_id,String remark,String coupon_id) {
        RequestParam map = new RequestParam();
        map.put("user_id", user_id);
        map.put("price_sum", price_sum);
        map.put("address_id", address_id);
        map.put("remark", remark);
        map.put("shipping_money", shipping_monery); //邮费
        Gson gson = new Gson();
        String s = gson.toJson(like);
        map.put("goods", s); // json
        map.put("coupon_id", coupon_id);
        map.put("buyType", buyType);
        model.postOrder((Activity) getView(), map, new OnHttpCallBack<String, List<String>>() {
            @Override
            public void onSuccessful(String orderId , List<String> errorMsg) {
                // A ChangeRedPointEvent is posted on EventBus before the view learns of the new
                // order id.
                EventBus.getDefault().post(new ChangeRedPointEvent());
                getView().postOrderSuccess(orderId);
            }

            @Override
            public void onFaild(String error) {
                getView().postOrderFailed();
            }

            @Override
            public void onComplecated(String error) {
            }
        });
    }

    /**
     * Fetches the prepay parameters for the order from the server through a ProgressSubscriber,
     * then turns them into a PayReq and sends it to WeChat.
     */
    public void serviceOrderWeChat(String order_id) {
        SubscriberOnNextListener goWeChatListener = new SubscriberOnNextListener<PayWeChatEntry>() {

            @Override
            public void onNext(PayWeChatEntry payWeChatEntry) {
                PayReq req = new PayReq();
                req.appId = ApplicationIdAndKeysUtils.getInstance((Activity) getView()).getWeChatAppID();
                req.partnerId = payWeChatEntry.partnerid;
                req.prepayId = payWeChatEntry.prepayid;
                // The fixed package value that the WeChat Pay SDK uses for app payments.
                req.packageValue = "Sign=WXPay";
                req.nonceStr = payWeChatEntry.noncestr;
                req.timeStamp = payWeChatEntry.timestamp;
                req.sign = payWeChatEntry.sign;
                sendPayReq(req);
            }

            @Override
            public void onError(Throwable e) {

            }
        };
        NetworkRequestMethods.getInstance(((Activity) getView()), true).goWechatPay(new ProgressSubscriber<PayWeChatEntry>(goWeChatListener, (Activity) getView()), order_id);
    }

    private void sendPayReq(PayReq req) {
        // The app is registered with the same app id before any request is sent.
        IWXAPI msgApi = WXAPIFactory.createWXAPI((Activity) getView(), ApplicationIdAndKeysUtils.getInstance((Activity) getView()).getWeChatAppID(), true);
        msgApi.registerApp(ApplicationIdAndKeysUtils.getInstance((Activity) getView()).getWeChatAppID());
        //判断是否安装了微信客户端
        if (!msgApi.isWXAppInstalled()) {
            getView().noWeChat();
        } else if (!msgApi.isWXAppSupportAPI()) {
            Toast.makeText(((Activity) getView()), "当前版本不支持支付功能", Toast.LENGTH_SHORT).show();
        } else {
            msgApi.sendReq(req);
            // Records in the static WXPayEntryActivity.source that this payment was started from
            // order confirmation.
            WXPayEntryActivity.source = WXPayEntryActivity.WECHATPAY_CONFIRM;
        }
    }

}

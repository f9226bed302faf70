/*
 * Declares the app's HTTP endpoints for Retrofit, with each call returned as an RxJava Observable.
 * Most endpoints send one packed string named "p", as a query parameter on GET or as a form field
 * on POST. The shop endpoints under "api.php" instead send named form fields, or a RequestParam
 * map through @FieldMap. Most replies are parsed into BaseEntity<T>, but checkWalking,
 * getShopCategory, postAddUser, getCouponsList and getFreight parse straight into their own types.
 * saveUserInfo and postReturnGoods upload multipart parts that the caller builds.
 */
package com.renneren.gotiananmen.common.net._interface;

import com.renneren.gotiananmen.common.base.BaseEntity;
import com.renneren.gotiananmen.common.net.RequestParam;
import com.renneren.gotiananmen.module.demo.TestEntity;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.entity.PoiJsonTxtEntity;
import com.renneren.gotiananmen.module.guide.entity.SuggestingRouteEntity;
import com.renneren.gotiananmen.module.guide.entity.UploadLocationInfoEntity;
import com.renneren.gotiananmen.module.guide.entity.WalkingEntity;
import com.renneren.gotiananmen.module.home.entity.ActiveScenicEntry;
import com.renneren.gotiananmen.module.home.entity.CityScenicListEntity;
import com.renneren.gotiananmen.module.home.entity.ExchageCodeEntry;
import com.renneren.gotiananmen.module.home.entity.ExchangeCodeEntity;
import com.renneren.gotiananmen.module.home.entity.NeedFeatherEquityEntity;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;
import com.renneren.gotiananmen.module.home.entity.UnLockScenicEntity;
import com.renneren.gotiananmen.module.home.entity.UpdateEntity;
import com.renneren.gotiananmen.module.home.entity.UserNumEntity;
import com.renneren.gotiananmen.module.message.model.MsgEntity;
import com.renneren.gotiananmen.module.record.model.AddRecordInfoEntity;
import com.renneren.gotiananmen.module.record.model.AddTouristInfoEntity;
import com.renneren.gotiananmen.module.record.model.CheckEntranceEntity;
import com.renneren.gotiananmen.module.record.model.CheckRecordInfoEntity;
import com.renneren.gotiananmen.module.record.model.DelTouristInfoEntity;
import com.renneren.gotiananmen.module.record.model.RecordDetailEntity;
import com.renneren.gotiananmen.module.record.model.RecordListEntity;
import com.renneren.gotiananmen.module.record.model.SubmitRecordEntity;
import com.renneren.gotiananmen.module.record.model.UpdateTouristInfoEntity;
import com.renneren.gotiananmen.module.shop.entry.AddOrDeleteAddressEntry;
import com.renneren.gotiananmen.module.shop.entry.AddUser;
import com.renneren.gotiananmen.module.shop.entry.AddressAllEntry;
import com.renneren.gotiananmen.module.shop.entry.CancelOrderEntry;
import com.renneren.gotiananmen.module.shop.entry.CartEntry;
import com.renneren.gotiananmen.module.shop.entry.CartNumEntry;
import com.renneren.gotiananmen.module.shop.entry.CityEntry;
import com.renneren.gotiananmen.module.shop.entry.EditOrDeleteAddressEntry;
import com.renneren.gotiananmen.module.shop.entry.FreightEntry;
import com.renneren.gotiananmen.module.shop.entry.LogisticsApplicationEntry;
import com.renneren.gotiananmen.module.shop.entry.LookLogisticsEntry;
import com.renneren.gotiananmen.module.shop.entry.OrderDetailEntry;
import com.renneren.gotiananmen.module.shop.entry.OrderEntry;
import com.renneren.gotiananmen.module.shop.entry.PayEntry;
import com.renneren.gotiananmen.module.shop.entry.PayWeChatEntry;
import com.renneren.gotiananmen.module.shop.entry.ReturnGoodsEntry;
import com.renneren.gotiananmen.module.shop.entry.ShopClassEntry;
import com.renneren.gotiananmen.module.shop.entry.ShopHomeCategoryEntry;
import com.renneren.gotiananmen.module.shop.entry.ShopHomeEntry;
import com.renneren.gotiananmen.module.shop.entry.ShopListEntry;
import com.renneren.gotiananmen.module.shop.entry.UpdateUserInfoEntry;
import com.renneren.gotiananmen.module.shop.goodsdetails.model.GoodsEntity;
import com.renneren.gotiananmen.module.story.entity.PraiseEntity;
import com.renneren.gotiananmen.module.story.entity.ShortStoryHomeEntity;
import com.renneren.gotiananmen.module.story.entity.StoryDetailsEntity;
import com.renneren.gotiananmen.module.user.entity.EquityEntry;
import com.renneren.gotiananmen.module.user.entity.FeatherEquityEntry;
import com.renneren.gotiananmen.module.user.entity.PurchaseFeatherEntry;
import com.renneren.gotiananmen.module.user.model.UserEntity;
import com.renneren.gotiananmen.module.user.model.VerificationCodeEntity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface RequestServiceInterface {

    /**
     * 获取城市
     */
    @FormUrlEncoded
    @POST("index.php/api/Common/Getaddresslist")
    Observable<BaseEntity<ArrayList<CityEntry>>> getCity(@Field("p")String str);

    /**
     * 用户登录
     */
    @GET("index.php/api/user/AppLogin")
    Observable<BaseEntity<UserEntity>> userLogin(@Query("p")String str);

    /**
     * 获取验证码
     */
    @GET("index.php/api/user/AppSendCode")
    Observable<BaseEntity<VerificationCodeEntity>> getVerificationCode(@Query("p")String str);

    /**
     * 添加地址
     */
    @FormUrlEncoded
    @POST("index.php/api/user/AddressOperation")
    Observable<BaseEntity<AddOrDeleteAddressEntry>> addAddress(@Field("p")String city);

    /**
     * 获取用户地址
     */
    @FormUrlEncoded
    @POST("index.php/api/user/GetUserAddress")
    Observable<BaseEntity<AddressAllEntry>> getUserAddress(@Field("p")String city);

    /**
     * 删除地址
     */
    @FormUrlEncoded
    @POST("index.php/api/user/AddressOperation")
    Observable<BaseEntity<ArrayList<EditOrDeleteAddressEntry>>> deleteAddress(@Field("p")String params);

    /**
     * 获取poi信息
     */
    @GET("index.php/api/poi/GetPoIList")
    Observable<BaseEntity<PoiInfoEntity>> getPoiInfo(@Query("p")String params);

    /**
     * 下载景点列表json
     */
    @GET("index.php/api/poi/GetPoIListByTxt")
    Observable<BaseEntity<PoiJsonTxtEntity>> downPoiListTxtJson(@Query("p")String params);

    /**
     * 校验兑换码
     */
    @GET("index.php/api/goods/isExchange")
    Observable<BaseEntity<ExchangeCodeEntity>> checkCode(@Query("p")String params);

    /**
     * 兑换
     */
    @POST("index.php/api/goods/exchange")
    Observable<BaseEntity<ExchageCodeEntry>> exchangeCode(@Query("p")String params);

    /**
     * 激活景点
     */
    @GET("index.php/api/goods/scenicActivation")
    Observable<BaseEntity<ActiveScenicEntry>> activeScenic(@Query("p")String params);

    /**
     * 检查版本更新
     */
    @GET("index.php/api/Upgrade/Upgrade")
    Observable<BaseEntity<UpdateEntity>> checkVersionUpdate(@Query("p")String params);

    /**
     * 绑定手机号
     */
    @GET("index.php/api/user/bindingPhone")
    Observable<BaseEntity<ArrayList<String>>> bingPhone(@Query("p")String params);

    /**
     * 登出
     */
    @GET("index.php/api/user/signOut")
    Observable<BaseEntity<ArrayList<String>>> postLoginOut();

    /**
     * 微信购买蒲公英权益
     */
    @GET("index.php/api/apppay/WXPay")
    Observable<BaseEntity<PayWeChatEntry>> goFeatherWeChatpay(@Query("p")String params);

    /**
     * 支付宝购买蒲公英权益
     */
    @GET("index.php/api/apppay/alipay")
    Observable<BaseEntity<PayEntry>> goFeatherAlipay(@Query("p")String params);

    /**
     * 获取蒲公英权益列表
     */
    @GET("index.php/api/goods/payList")
    Observable<BaseEntity<ArrayList<PurchaseFeatherEntry>>> getPuchaseFeather(@Query("p")String params);

    /**
     * 判断景点购买方式
     */
    @GET("index.php/api/goods/userBuyScenicSpot")
    Observable<BaseEntity<NeedFeatherEquityEntity>> needFeatherOrEquity(@Query("p")String params);

    /**
     * 测试
     */
    @GET("index.php/api/api/index")
    Observable<BaseEntity<TestEntity>> testRequest();

    /**
     * 获取景点列表
     */
    @GET("index.php/api/poi/ScenicSpot")
    Observable<BaseEntity<ScenicListEntity>> getScenicList(@Query("p")String params);

    /**
     * 保存导览信息
     */
    @GET("index.php/api/user/SaveGuideInfo")
    Observable<BaseEntity<String>> editGuide(@Query("p")String params);

    /**
     * 上报坐标点
     */
    @GET("index.php/api/Poi/Location")
    Observable<BaseEntity<UploadLocationInfoEntity>> uploadLocationInfo(@Query("p")String params);

    /**
     * 获取推荐路线
     */
    @GET("index.php/api/poi/GetRouteList")
    Observable<BaseEntity<ArrayList<SuggestingRouteEntity>>> getSuggestingRoute(@Query("p")String params);

    /**
     * 保存用户信息
     */
    @Multipart
    @POST("index.php/api/user/SaveUserInfo")
    Observable<BaseEntity<String>> saveUserInfo(@Part List<MultipartBody.Part> params);

    /**
     * 解锁景点
     */
    @GET("index.php/api/user/ActivateOperation")
    Observable<BaseEntity<ArrayList<UnLockScenicEntity>>> unlockScenic(@Query("p")String params);

    /**
     * 高德步行路线规划
     */
    @GET("v3/direction/walking")
    Observable<WalkingEntity> checkWalking(@Query("origin")String origin, @Query("destination")String destination, @Query("output")String output, @Query("key")String key);

    /**
     * 是否有进园资格
     */
    @GET("index.php/api/Keeprecord/Entrance")
    Observable<BaseEntity<CheckEntranceEntity>> checkEntranceInfo(@Query("p")String params);

    /**
     * 保存进园记录
     */
    @GET("index.php/api/Keeprecord/AddKeepRecordInfo")
    Observable<BaseEntity<AddRecordInfoEntity>> addRecordInfo(@Query("p")String params);

    /**
     * 查看进园记录
     */
    @GET("index.php/api/Keeprecord/KeepRecordInfo")
    Observable<BaseEntity<CheckRecordInfoEntity>> checkRecordInfo(@Query("p")String params);

    /**
     * 编辑成员
     */
    @GET("index.php/api/Keeprecord/UpdateTourist")
    Observable<BaseEntity<UpdateTouristInfoEntity>> updateTouristInfo(@Query("p")String params);

    /**
     * 添加成员
     */
    @GET("index.php/api/Keeprecord/AddTourist")
    Observable<BaseEntity<AddTouristInfoEntity>> addTourist(@Query("p")String params);

    /**
     * 删除成员
     */
    @GET("index.php/api/Keeprecord/DelTourist")
    Observable<BaseEntity<DelTouristInfoEntity>> delTourist(@Query("p")String params);

    /**
     * 提交记录
     */
    @GET("index.php/api/Keeprecord/LockKeepRecordInfo")
    Observable<BaseEntity<SubmitRecordEntity>> submitRecordInfo(@Query("p")String params);

    /**
     * 获取记录list
     */
    @GET("index.php/api/Keeprecord/KeepRecordInfoList")
    Observable<BaseEntity<RecordListEntity>> getRecordList(@Query("p")String params);

    /**
     * 获取记录详情list
     */
    @GET("index.php/api/Keeprecord/TouristList")
    Observable<BaseEntity<RecordDetailEntity>> getRecordDetailInfo(@Query("p")String params);

    /**
     * 获取消息list
     */
    @GET("index.php/api/Message/MessageList")
    Observable<BaseEntity<MsgEntity>> getMsgList(@Query("p")String params);

    /**
     * 获取权益
     */
    @GET("index.php/api/user/user_active")
    Observable<BaseEntity<EquityEntry>> postEquity();

    /**
     * 获取金币权益
     */
    @GET("index.php/api/user/user_coin")
    Observable<BaseEntity<FeatherEquityEntry>> postFeatherEquity();

    /**
     * 用户消息
     */
    @GET("index.php/api/message/UserMessage")
    Observable<BaseEntity<Object>> postUserMessage(@Query("p")String params);

    /**
     * 获取城市景点列表
     */
    @GET("index.php/api/Poi/GetCityScenicSpot")
    Observable<BaseEntity<CityScenicListEntity>> getCityScenicList(@Query("p")String params);

    /**
     * 获取故事列表
     */
    @GET("index.php/api/Story/getstorylist")
    Observable<BaseEntity<ShortStoryHomeEntity>> getStoryList(@Query("p")String params);

    /**
     * 获取故事详情
     */
    @GET("index.php/api/Story/getstorydetails")
    Observable<BaseEntity<StoryDetailsEntity>> getStoryDetails(@Query("p")String params);

    /**
     * 获取分类
     */
    @GET("index.php/shop/shop/goodsClass")
    Observable<BaseEntity<ArrayList<ShopClassEntry>>> getShopClass(@Query("p")String params);

    /**
     * 商城分类导航
     */
    @POST("api.php/home/class/navigation")
    Observable<ShopHomeCategoryEntry> getShopCategory();

    /**
     * 异常信息上报
     */
    @GET("index.php/api/Story/setstoryerror")
    Observable<BaseEntity<Object>> sendErrorInfo(@Query("p")String params);

    /**
     * 点赞
     */
    @GET("index.php/api/Story/praise")
    Observable<BaseEntity<PraiseEntity>> clickPraise(@Query("p")String params);

    /**
     * 添加购物车
     */
    @FormUrlEncoded
    @POST("api.php/home/cart/add_cart")
    Observable<BaseEntity<String>> addChart(@Field("user_id")String id,@Field("goods_id")String goods_id,@Field("goods_num")String goods_num);

    /**
     * 修改购物车
     */
    @FormUrlEncoded
    @POST("api.php/home/cart/editCart")
    Observable<BaseEntity<String>> changeCartNum(@Field("user_id")String id,@Field("goods_id")String goods_id,@Field("cart_id")String cart_id,@Field("goods_num")String goods_num);

    /**
     * 获取购物车数量
     */
    @FormUrlEncoded
    @POST("api.php/home/cart/myCartNum")
    Observable<BaseEntity<CartNumEntry>> postCartNum(@Field("user_id")String uid, @Field("class_id")String cid);

    /**
     * 获取购物车列表
     */
    @FormUrlEncoded
    @POST("api.php/home/cart/Cart")
    Observable<BaseEntity<ArrayList<CartEntry>>> getCartList(@Field("user_id")String id, @Field("class_id")String class_id);

    /**
     * 获取商品详情
     */
    @FormUrlEncoded
    @POST("api.php/home/goods/detail")
    Observable<BaseEntity<GoodsEntity>> getgoodsdetails(@Field("goods_id") String goods_id);

    /**
     * 确认订单
     */
    @FormUrlEncoded
    @POST
    Observable<AddUser> postAddUser(@Url String url, @FieldMap RequestParam params);

    /**
     * 提交订单
     */
    @FormUrlEncoded
    @POST("api.php/home/order/orderBegin")
    Observable<BaseEntity<String>> postOrder(@FieldMap RequestParam params);

    /**
     * 商城首页
     */
    @FormUrlEncoded
    @POST("api.php/home/ad/ad_list")
    Observable<BaseEntity<ShopHomeEntry>> postShopHome(@Field("class_id") String cid);

    /**
     * 删除购物车
     */
    @FormUrlEncoded
    @POST("api.php/home/cart/delete")
    Observable<BaseEntity<String>> deleteCart(@Field("user_id") String uid, @Field("cart_id") String cart_id);

    /**
     * 按分类获取商品列表
     */
    @FormUrlEncoded
    @POST("api.php/home/goods/listByclass")
    Observable<BaseEntity<ShopListEntry>> getShopList(@Field("class_id") String cid, @Field("page") String page, @Field("sort") String sort, @Field("title") String title);

    /**
     * 获取优惠券列表
     */
    @FormUrlEncoded
    @POST("api.php/home/Pcenter/myCoupon")
    Observable<AddressAllEntry> getCouponsList(@Field("user_id") String user_id);

    /**
     * 获取运费
     */
    @FormUrlEncoded
    @POST("api.php/home/order/GetFreight")
    Observable<FreightEntry> getFreight(@FieldMap RequestParam params);

    /**
     * 订单夹
     */
    @FormUrlEncoded
    @POST("api.php/home/order/myOrder")
    Observable<BaseEntity<ArrayList<OrderEntry>>> getOrderList(@Field("user_id") String user_id, @Field("type") String type, @Field("p") String p);

    /**
     * 确认收货
     */
    @FormUrlEncoded
    @POST("api.php/home/afterbuy/goods_receipt")
    Observable<BaseEntity<String>> confirmReceive(@FieldMap RequestParam params);

    /**
     * 订单详情
     */
    @FormUrlEncoded
    @POST("api.php/home/order/orderDetail")
    Observable<BaseEntity<OrderDetailEntry>> getOrderDetail(@Field("order_id") String order_id);

    /**
     * 取消订单
     */
    @FormUrlEncoded
    @POST("api.php/home/order/order_cancel")
    Observable<BaseEntity<CancelOrderEntry>> cancelOrderPost(@FieldMap RequestParam params);

    /**
     * 退货物流流程 上传物流信息
     */
    @FormUrlEncoded
    @POST("api.php/home/order/logistics_info")
    Observable<BaseEntity<LogisticsApplicationEntry>> postLogisticsInfo(@FieldMap RequestParam params);

    /**
     * 退货物流流程 查看物流信息
     */
    @FormUrlEncoded
    @POST("api.php/home/order/logistics")
    Observable<BaseEntity<ArrayList<LookLogisticsEntry>>> postLookLogistics(@FieldMap RequestParam params);

    /**
     * 查看退款信息
     */
    @FormUrlEncoded
    @POST("api.php/home/order/refund_info")
    Observable<BaseEntity<ReturnGoodsEntry>> postReturnMoney(@FieldMap RequestParam params);

    /**
     * 查看订单状态
     */
    @FormUrlEncoded
    @POST("api.php/home/order/order_status")
    Observable<BaseEntity<ReturnGoodsEntry>> postReturnSschedule(@FieldMap RequestParam params);

    /**
     * 支付宝支付订单
     */
    @FormUrlEncoded
    @POST("api.php/home/pay/alipay")
    Observable<BaseEntity<PayEntry>> goAlipay(@Field("order_id") String order_id);

    /**
     * 微信支付订单
     */
    @FormUrlEncoded
    @POST("api.php/home/pay/WXPay")
    Observable<BaseEntity<PayWeChatEntry>> goWeChatpay(@Field("order_id") String order_id);

    /**
     * 退货上传文件
     */
    @Multipart
    @POST("api.php/home/order/return_goods")
    Observable<BaseEntity<ArrayList<String>>> postReturnGoods(@Part List<MultipartBody.Part> params);

    /**
     * 更新用户信息
     */
    @FormUrlEncoded
    @POST("index.php/api/user/unlock")
    Observable<BaseEntity<UpdateUserInfoEntry>> postUpdateUser(@FieldMap RequestParam params);

    /**
     * 获取用户数量
     */
    @POST("index.php/api/user/user_count")
    Observable<BaseEntity<UserNumEntity>> userEquityNum();
}

/*
 * Holds one request object per server: getInstance caches one for the main server and one for the
 * shop server, and builds a fresh one whenever the resolved address changes. Each object pairs a
 * Retrofit service with an OkHttp client whose interceptor adds the login token, read anew for
 * every request, to calls bound for that object's own server. The public methods only choose the
 * service call and its arguments; toSubscribe unwraps the reply and, like toSubscribeRaw, runs the
 * request on an IO thread and delivers every callback on the main thread.
 */
package com.renneren.gotiananmen.common.net;

import android.content.Context;
import android.content.pm.PackageManager;

import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseEntity;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net._interface.RequestServiceInterface;
import com.renneren.gotiananmen.common.net.utils.EncodeParameter;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.entity.PoiJsonTxtEntity;
import com.renneren.gotiananmen.module.guide.entity.SuggestingRouteEntity;
import com.renneren.gotiananmen.module.guide.entity.UploadLocationInfoEntity;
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
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.model.VerificationCodeEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 网络请求：每个方法先传订阅者，参数"p"按EncodeParameter加密，结果剥去BaseEntity外层后交给订阅者。
 * 系统属性"gotiananmen.server"设置时，所有根目录都换成它(如 http://127.0.0.1:PORT/)。
 */
public class NetworkRequestMethods {

    /** 服务器根目录的设置项 */
    private static final String SERVER_SETTING = "gotiananmen.server";

    /** 平台：安卓 */
    private static final int PLATFORM = 1;

    /**
     * One cached object per server, replaced by getInstance; reads and writes go through the
     * synchronized getInstance.
     */
    private static NetworkRequestMethods instance;
    private static NetworkRequestMethods shopInstance;
    /**
     * Static so the interceptor can read the token; it holds the application context where one
     * exists, so the field does not keep an activity.
     */
    private static Context appContext;

    /**
     * Also the prefix that decides which requests get the token, and what getInstance compares to
     * notice a changed server.
     */
    private final String baseUrl;
    private final RequestServiceInterface service;

    /**
     * 设置了"gotiananmen.server"时返回它，否则返回defaultUrl
     */
    public static String serverUrl(String defaultUrl) {
        String server = System.getProperty(SERVER_SETTING);
        if (server == null || server.trim().isEmpty()) {
            return defaultUrl;
        }
        server = server.trim();
        return server.endsWith("/") ? server : server + "/";
    }

    private NetworkRequestMethods(String baseUrl) {
        this.baseUrl = baseUrl;
        // One timeout, in seconds, for connecting, reading and writing.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(ConstantsNet.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(ConstantsNet.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(ConstantsNet.DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // 登录后发往本应用服务器的请求都带上token，服务器据此识别用户(失效时返回315/316/317)
                        Request request = chain.request();
                        // The token is looked up per request, so logging in or out takes effect
                        // without rebuilding the client; before any getInstance with a Context
                        // there is no token.
                        String token = appContext == null ? "" : UserModel.getToken(appContext);
                        // Requests to absolute addresses on another host go out unchanged, and so
                        // does every request while there is no token.
                        if (token == null || token.isEmpty() || !request.url().toString().startsWith(NetworkRequestMethods.this.baseUrl)) {
                            return chain.proceed(request);
                        }
                        return chain.proceed(request.newBuilder().header("accesstoken", token).build());
                    }
                })
                .build();
        // Gson turns the JSON reply into the declared type, and the RxJava adapter makes each
        // service method return an Observable that sends the request only when subscribed.
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(RequestServiceInterface.class);
    }

    public static NetworkRequestMethods getInstance(Context context) {
        // Main server, not the shop one.
        return getInstance(context, false);
    }

    /**
     * @param shop true为商城(BASE_URL_SHOP)，false为BASE_URL
     */
    public static synchronized NetworkRequestMethods getInstance(Context context, boolean shop) {
        if (context != null) {
            // The application context is stored where available, so the static field does not hold
            // an activity.
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        // The address is resolved on each call, so a server set through the property after the
        // first call still leads to a fresh instance.
        String base = serverUrl(shop ? EnvConstantsNet.BASE_URL_SHOP : EnvConstantsNet.BASE_URL);
        NetworkRequestMethods current = shop ? shopInstance : instance;
        // When the address is unchanged the cached object is returned and no new client is built.
        if (current == null || !current.baseUrl.equals(base)) {
            // A new instance brings its own OkHttp client and Retrofit service; the old one leaves
            // the cache.
            current = new NetworkRequestMethods(base);
            if (shop) {
                shopInstance = current;
            } else {
                instance = current;
            }
        }
        return current;
    }

    /**
     * 剥去BaseEntity：msgCode为200时返回data，否则抛出ApiException
     */
    private static class HttpResultFunc<T> implements Func1<BaseEntity<T>, T> {
        @Override
        public T call(BaseEntity<T> entity) {
            // Throwing inside map ends the stream: the subscriber gets the ApiException with
            // msgCode and msg in onError, on the main thread, and no onNext.
            if (entity.msgCode != ConstantsNet.REQUEST_OK) {
                throw new ApiException(entity.msgCode, entity.msg);
            }
            // If the reply carries no data, onNext receives null.
            return entity.data;
        }
    }

    private <T> void toSubscribe(Observable<BaseEntity<T>> observable, Subscriber<? super T> subscriber) {
        // Unwraps the reply first, then subscribes like any raw request.
        toSubscribeRaw(observable.map(new HttpResultFunc<T>()), subscriber);
    }

    /** 不带BaseEntity外层的接口 */
    private <T> void toSubscribeRaw(Observable<T> observable, Subscriber<? super T> subscriber) {
        // The request runs and is cancelled on an IO thread, while every callback reaches the
        // subscriber on the main thread, where it may touch views.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    // ---------------- 用户 ----------------

    public void getVerificationCode(Subscriber<? super VerificationCodeEntity> subscriber, String phone) {
        // PLATFORM is sent as text here, while bindMobile passes it as a number.
        toSubscribe(service.getVerificationCode(EncodeParameter.getVerificationCodeParameter(phone, String.valueOf(PLATFORM))), subscriber);
    }

    public void userLogin(Subscriber<? super UserEntity> subscriber, String addRegistrationID, String phone, String subCode,
                          String accesstoken, String login_type, String open_id, String login_img, String login_sex,
                          String login_nick_name, Context context) {
        // 公共参数为 "应用名|渠道"
        String[] publicParameter = ConstantsNet.PUBLIC_PARAMETER.split("\\|");
        // Stays empty if the package lookup fails, and the login is still sent.
        String edition = "";
        try {
            edition = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // PUBLIC_PARAMETER must contain a "|", since index 1 is read; for "a|b", "b" is passed
        // before "a".
        toSubscribe(service.userLogin(EncodeParameter.getLoginParameter(addRegistrationID, phone, subCode, accesstoken,
                login_type, open_id, login_img, login_sex, login_nick_name, publicParameter[1], publicParameter[0],
                edition, String.valueOf(PLATFORM), "android")), subscriber);
    }

    public void bindMobile(Subscriber<? super ArrayList<String>> subscriber, String phone, String subCode, Context context) {
        toSubscribe(service.bingPhone(EncodeParameter.getBindParameter(phone, subCode, PLATFORM)), subscriber);
    }

    public void postLoginOut(Subscriber<? super ArrayList<String>> subscriber) {
        // Sends no arguments of its own; the interceptor's token header is the only user data on
        // it.
        toSubscribe(service.postLoginOut(), subscriber);
    }

    public void editGuide(Subscriber<? super String> subscriber, String uid, String name, int idType, String idNumber, String travelAgency) {
        // idType is a numeric code; the record and guide presenters map ConstantUtils.PAGERSTYPE
        // entries to such codes.
        toSubscribe(service.editGuide(EncodeParameter.getEditGuideParameter(uid, name, idType, idNumber, travelAgency)), subscriber);
    }

    public void saveUserInfo(Subscriber<? super String> subscriber, List<MultipartBody.Part> parts) {
        // The multipart parts are sent as the caller built them, with no EncodeParameter step.
        toSubscribe(service.saveUserInfo(parts), subscriber);
    }

    public void updateUserInfo(Subscriber<? super UpdateUserInfoEntry> subscriber, RequestParam params) {
        // The RequestParam is passed straight to the service.
        toSubscribe(service.postUpdateUser(params), subscriber);
    }

    public void postEquity(Subscriber<? super EquityEntry> subscriber) {
        // Like the next two calls, it sends nothing beyond the token header.
        toSubscribe(service.postEquity(), subscriber);
    }

    public void postFeatherEquity(Subscriber<? super FeatherEquityEntry> subscriber) {
        toSubscribe(service.postFeatherEquity(), subscriber);
    }

    public void userEquityNum(Subscriber<? super UserNumEntity> subscriber) {
        toSubscribe(service.userEquityNum(), subscriber);
    }

    public void getPuchaseFeather(Subscriber<? super ArrayList<PurchaseFeatherEntry>> subscriber, int type) {
        toSubscribe(service.getPuchaseFeather(EncodeParameter.getPurchaseFeatherListg(type)), subscriber);
    }

    public void goFeatherWeChatPay(Subscriber<? super PayWeChatEntry> subscriber, int goods_id, int goods_rule_id) {
        // Both feather payments build their argument with aliPayFeather and differ only in the
        // service call.
        toSubscribe(service.goFeatherWeChatpay(EncodeParameter.aliPayFeather(goods_id, goods_rule_id)), subscriber);
    }

    public void goFeatherPay(Subscriber<? super PayEntry> subscriber, int goods_id, int goods_rule_id) {
        toSubscribe(service.goFeatherAlipay(EncodeParameter.aliPayFeather(goods_id, goods_rule_id)), subscriber);
    }

    public void checkCode(Subscriber<? super ExchangeCodeEntity> subscriber, String code) {
        // checkCode and exchangeCode send the same exchageCode argument to different service
        // calls.
        toSubscribe(service.checkCode(EncodeParameter.exchageCode(code)), subscriber);
    }

    public void exchangeCode(Subscriber<? super ExchageCodeEntry> subscriber, String code) {
        toSubscribe(service.exchangeCode(EncodeParameter.exchageCode(code)), subscriber);
    }

    // ---------------- 地址 ----------------

    public void getCity(Subscriber<? super ArrayList<CityEntry>> subscriber, String parentId) {
        toSubscribe(service.getCity(EncodeParameter.getCity(parentId)), subscriber);
    }

    public void getUserAddress(Subscriber<? super AddressAllEntry> subscriber, String user_id) {
        toSubscribe(service.getUserAddress(EncodeParameter.getUserAddress(user_id)), subscriber);
    }

    public void addAddress(Subscriber<? super AddOrDeleteAddressEntry> subscriber, String realName, String user_id, String mobile,
                           String prov, String city, String dist, String address, String request_type) {
        // request_type comes from the caller; updateAddress sends the same service call with an id
        // in front.
        toSubscribe(service.addAddress(EncodeParameter.addAddress(realName, user_id, mobile, prov, city, dist, address, request_type)), subscriber);
    }

    /** 修改地址与添加地址是同一个接口，由request_type区分 */
    public void updateAddress(Subscriber<? super AddOrDeleteAddressEntry> subscriber, String id, String realName, String user_id,
                              String mobile, String prov, String city, String dist, String address, String request_type) {
        toSubscribe(service.addAddress(EncodeParameter.updateAddress(id, realName, user_id, mobile, prov, city, dist, address, request_type)), subscriber);
    }

    public void deleteAddress(Subscriber<? super ArrayList<EditOrDeleteAddressEntry>> subscriber, String id, String request_type) {
        toSubscribe(service.deleteAddress(EncodeParameter.deleteAddress(id, request_type)), subscriber);
    }

    // ---------------- 首页、景点 ----------------

    public void getScenicList(Subscriber<? super ScenicListEntity> subscriber) {
        // Only the platform code is sent.
        toSubscribe(service.getScenicList(EncodeParameter.getSourceParameter(PLATFORM)), subscriber);
    }

    public void getCityScenicSpot(Subscriber<? super CityScenicListEntity> subscriber) {
        toSubscribe(service.getCityScenicList(EncodeParameter.getCityScenicListg(PLATFORM)), subscriber);
    }

    public void activeScenic(Subscriber<? super ActiveScenicEntry> subscriber, int scenic_spot_id) {
        // activeScenic and needFeatherOrEquity send the same activeScenicg argument to different
        // service calls.
        toSubscribe(service.activeScenic(EncodeParameter.activeScenicg(scenic_spot_id)), subscriber);
    }

    public void needFeatherOrEquity(Subscriber<? super NeedFeatherEquityEntity> subscriber, int scenic_spot_id) {
        toSubscribe(service.needFeatherOrEquity(EncodeParameter.activeScenicg(scenic_spot_id)), subscriber);
    }

    public void unLockScenic(Subscriber<? super ArrayList<UnLockScenicEntity>> subscriber, String phone, String id, String uid) {
        toSubscribe(service.unlockScenic(EncodeParameter.unLockScenic(phone, id, uid)), subscriber);
    }

    public void checkVersionUpdate(Subscriber<? super UpdateEntity> subscriber, String uid, int version_num, int platform) {
        // Unlike most calls, the platform comes from the caller instead of PLATFORM.
        toSubscribe(service.checkVersionUpdate(EncodeParameter.checkVersionUpdate(uid, version_num, platform)), subscriber);
    }

    public void uploadLocationInfo(Subscriber<? super UploadLocationInfoEntity> subscriber, String location) {
        // Variable.APP_NAME is sent along with the location text.
        toSubscribe(service.uploadLocationInfo(EncodeParameter.getUploadLocationInfoParameter(Variable.APP_NAME, location)), subscriber);
    }

    // ---------------- 导览 ----------------

    public void getPoiInfo(Subscriber<? super PoiInfoEntity> subscriber) {
        toSubscribe(service.getPoiInfo(EncodeParameter.getPoiInfoParameter(Variable.APP_NAME)), subscriber);
    }

    public void downLoadJsonTxt(Subscriber<? super PoiJsonTxtEntity> subscriber, int scenic_spot_id) {
        // scenic_spot_id is an int here, while getSuggestingRoute takes it as a string.
        toSubscribe(service.downPoiListTxtJson(EncodeParameter.downLoadJsonTxt(scenic_spot_id, PLATFORM)), subscriber);
    }

    public void getSuggestingRoute(Subscriber<? super ArrayList<SuggestingRouteEntity>> subscriber, String scenic_spot_id) {
        toSubscribe(service.getSuggestingRoute(EncodeParameter.getSuggestingRouteParameter(scenic_spot_id)), subscriber);
    }

    // ---------------- 讲解员备案 ----------------

    public void checkEntranceInfo(Subscriber<? super CheckEntranceEntity> subscriber, Context context, String date, String time) {
        // The guide's phone is read from UserModel through context, not passed in.
        toSubscribe(service.checkEntranceInfo(EncodeParameter.getCheckEntranceInfoParameter(Variable.APP_NAME,
                UserModel.getUser_phone(context), date, time)), subscriber);
    }

    public void checkRecordInfo(Subscriber<? super CheckRecordInfoEntity> subscriber, Context context) {
        toSubscribe(service.checkRecordInfo(EncodeParameter.getCheckRecordInfoParameter(Variable.APP_NAME,
                UserModel.getUser_phone(context))), subscriber);
    }

    public void addRecordInfo(Subscriber<? super AddRecordInfoEntity> subscriber, String visit_date, String visit_time,
                              String entrance_id, String guide_phone) {
        // Here guide_phone is passed in by the caller, unlike checkEntranceInfo and
        // checkRecordInfo.
        toSubscribe(service.addRecordInfo(EncodeParameter.getAddRecordInfoParameter(Variable.APP_NAME, visit_date, visit_time,
                entrance_id, guide_phone)), subscriber);
    }

    public void addTourist(Subscriber<? super AddTouristInfoEntity> subscriber, String user_name, String id_type,
                           String id_number, String record_id) {
        // id_type travels as text here, while editGuide takes an int code.
        toSubscribe(service.addTourist(EncodeParameter.getAddTouristParameter(Variable.APP_NAME, user_name, id_type,
                id_number, record_id)), subscriber);
    }

    public void updateTouristInfo(Subscriber<? super UpdateTouristInfoEntity> subscriber, String tourist_id, String user_name,
                                  String id_type, String id_number) {
        // Unlike addTourist, this call carries no Variable.APP_NAME.
        toSubscribe(service.updateTouristInfo(EncodeParameter.getUpdateTouristParameter(tourist_id, user_name, id_type, id_number)), subscriber);
    }

    public void delTouristInfo(Subscriber<? super DelTouristInfoEntity> subscriber, String tourist_id) {
        toSubscribe(service.delTourist(EncodeParameter.getDelTouristParameter(Variable.APP_NAME, tourist_id)), subscriber);
    }

    public void submitRecordInfo(Subscriber<? super SubmitRecordEntity> subscriber, String record_id) {
        toSubscribe(service.submitRecordInfo(EncodeParameter.getSubmitRecordInfoParameter(Variable.APP_NAME, record_id)), subscriber);
    }

    public void getRecordList(Subscriber<? super RecordListEntity> subscriber, String user_phone) {
        // user_phone comes from the caller here, unlike checkRecordInfo.
        toSubscribe(service.getRecordList(EncodeParameter.getRecordListParameter(Variable.APP_NAME, user_phone)), subscriber);
    }

    public void getRecordDetail(Subscriber<? super RecordDetailEntity> subscriber, String record_id) {
        toSubscribe(service.getRecordDetailInfo(EncodeParameter.getRecordDetailInfoParameter(Variable.APP_NAME, record_id)), subscriber);
    }

    // ---------------- 消息 ----------------

    public void getMsgList(Subscriber<? super MsgEntity> subscriber, String appName) {
        // The app name comes from the caller rather than Variable.APP_NAME.
        toSubscribe(service.getMsgList(EncodeParameter.getMsgListParameter(appName)), subscriber);
    }

    public void postUserMessage(Subscriber<? super Object> subscriber, String content, String sid) {
        // Typed as Object, so the unwrapped data arrives in whatever form Gson gives an untyped
        // value: map, list, string, number or null.
        toSubscribe(service.postUserMessage(EncodeParameter.postUserMessage(content, sid)), subscriber);
    }

    // ---------------- 故事 ----------------

    public void getStoryList(Subscriber<? super ShortStoryHomeEntity> subscriber, int scenic_spot_id) {
        toSubscribe(service.getStoryList(EncodeParameter.getStoryList(scenic_spot_id)), subscriber);
    }

    public void getStoryDetails(Subscriber<? super StoryDetailsEntity> subscriber, int story_id) {
        toSubscribe(service.getStoryDetails(EncodeParameter.getStoryDetails(story_id)), subscriber);
    }

    public void sendErrorInfo(Subscriber<? super Object> subscriber, int story_id, int scenic_spot_id, int reason_type, String content) {
        // Also answered as Object.
        toSubscribe(service.sendErrorInfo(EncodeParameter.sendErrorInfo(story_id, scenic_spot_id, reason_type, content)), subscriber);
    }

    public void clickPraise(Subscriber<? super PraiseEntity> subscriber, int story_id) {
        toSubscribe(service.clickPraise(EncodeParameter.cliclPraise(story_id)), subscriber);
    }

    // ---------------- 商城 ----------------

    public void getShopClass(Subscriber<? super ArrayList<ShopClassEntry>> subscriber) {
        toSubscribe(service.getShopClass(EncodeParameter.getTypeVersion()), subscriber);
    }

    public void getCategory(Subscriber<? super ShopListEntry> subscriber, String class_id, String page, String sort, String title) {
        // The shop calls from here on send their arguments as given, without an EncodeParameter
        // step, and go to whichever server this instance was built for; the shop server is reached
        // only through getInstance(context, true).
        toSubscribe(service.getShopList(class_id, page, sort, title), subscriber);
    }

    public void postShopHome(Subscriber<? super ShopHomeEntry> subscriber, String class_id) {
        toSubscribe(service.postShopHome(class_id), subscriber);
    }

    public void getgoodsdetails(Subscriber<? super GoodsEntity> subscriber, String goods_id) {
        toSubscribe(service.getgoodsdetails(goods_id), subscriber);
    }

    public void addCart(Subscriber<? super String> subscriber, String user_id, String goods_id, String goods_num) {
        toSubscribe(service.addChart(user_id, goods_id, goods_num), subscriber);
    }

    public void changeCartNum(Subscriber<? super String> subscriber, String user_id, String goods_id, String cart_id, String goods_num) {
        toSubscribe(service.changeCartNum(user_id, goods_id, cart_id, goods_num), subscriber);
    }

    public void getCartNum(Subscriber<? super CartNumEntry> subscriber, String user_id, String class_id) {
        toSubscribe(service.postCartNum(user_id, class_id), subscriber);
    }

    public void getCartList(Subscriber<? super ArrayList<CartEntry>> subscriber, String user_id, String class_id) {
        toSubscribe(service.getCartList(user_id, class_id), subscriber);
    }

    public void deleteCart(Subscriber<? super String> subscriber, String user_id, String cart_id) {
        toSubscribe(service.deleteCart(user_id, cart_id), subscriber);
    }

    public void getFreight(Subscriber<? super FreightEntry> subscriber, RequestParam params) {
        // Raw: the reply is read straight into FreightEntry with no msgCode check, so only HTTP,
        // network or parse errors reach onError.
        toSubscribeRaw(service.getFreight(params), subscriber);
    }

    public void postOrder(Subscriber<? super String> subscriber, RequestParam params) {
        // Unwrapped like the others, so a refused order arrives as an ApiException.
        toSubscribe(service.postOrder(params), subscriber);
    }

    public void getCouponsList(Subscriber<? super AddressAllEntry> subscriber, String user_id) {
        // Also raw, so the whole reply is parsed into AddressAllEntry.
        toSubscribeRaw(service.getCouponsList(user_id), subscriber);
    }

    public void getOrderList(Subscriber<? super ArrayList<OrderEntry>> subscriber, String user_id, String type, String p) {
        toSubscribe(service.getOrderList(user_id, type, p), subscriber);
    }

    public void getOrderDetail(Subscriber<? super OrderDetailEntry> subscriber, String order_id) {
        toSubscribe(service.getOrderDetail(order_id), subscriber);
    }

    public void confirmReceive(Subscriber<? super String> subscriber, RequestParam params) {
        // This and the following order calls take a RequestParam built by the caller.
        toSubscribe(service.confirmReceive(params), subscriber);
    }

    public void cancelOrder(Subscriber<? super CancelOrderEntry> subscriber, RequestParam params) {
        toSubscribe(service.cancelOrderPost(params), subscriber);
    }

    public void logisticsInfo(Subscriber<? super LogisticsApplicationEntry> subscriber, RequestParam params) {
        toSubscribe(service.postLogisticsInfo(params), subscriber);
    }

    public void lookLogistics(Subscriber<? super ArrayList<LookLogisticsEntry>> subscriber, RequestParam params) {
        toSubscribe(service.postLookLogistics(params), subscriber);
    }

    public void returnMoney(Subscriber<? super ReturnGoodsEntry> subscriber, RequestParam params) {
        toSubscribe(service.postReturnMoney(params), subscriber);
    }

    public void ReturnSchedule(Subscriber<? super ReturnGoodsEntry> subscriber, RequestParam params) {
        toSubscribe(service.postReturnSschedule(params), subscriber);
    }

    public void postReturnGoods(Subscriber<? super ArrayList<String>> subscriber, List<MultipartBody.Part> parts) {
        toSubscribe(service.postReturnGoods(parts), subscriber);
    }

    public void goPay(Subscriber<? super PayEntry> subscriber, String order_id) {
        // goPay and goWechatPay send the bare order_id to two different service calls.
        toSubscribe(service.goAlipay(order_id), subscriber);
    }

    public void goWechatPay(Subscriber<? super PayWeChatEntry> subscriber, String order_id) {
        toSubscribe(service.goWeChatpay(order_id), subscriber);
    }

    /**
     * 绝对地址的请求(淘宝开放平台)，返回值没有BaseEntity外层。设置了服务器时，只保留路径，发往该服务器。
     */
    public void postAddUser(Subscriber<? super AddUser> subscriber, String url, RequestParam params) {
        // HttpUrl.parse gives null for an address it cannot read, and then url is used unchanged.
        HttpUrl absolute = HttpUrl.parse(url);
        // With null as the default, the result is null exactly when no server is set, which is how
        // the override is detected here.
        String server = serverUrl(null);
        if (server != null && absolute != null) {
            url = server + absolute.encodedPath().substring(1);
        }
        toSubscribeRaw(service.postAddUser(url, params), subscriber);
    }
}

/*
 * Wraps an RxJava request so that a progress dialog shows when the subscription starts and is
 * dismissed on completion or error. It forwards results to a SubscriberOnNextListener and turns
 * errors into toasts, listener callbacks or popups, and cancelling the dialog unsubscribes the
 * request. The token-error and profile popups share the static flag
 * Variable.TOKEN_ERROR_DIALOG_IS_SHOW, so only one of them is open at a time across all
 * subscribers. The profile popup's confirm button refreshes user data through a nested
 * ProgressSubscriber, then sends the image and nickname to the IM service in a signed request.
 */
package com.renneren.gotiananmen.common.net.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.google.gson.Gson;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net.RequestParam;
import com.renneren.gotiananmen.common.net._interface.ProgressCancelListener;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.handler.ProgressDialogHandler;
import com.renneren.gotiananmen.common.utils.ActivityManager;
import com.renneren.gotiananmen.common.utils.ApplicationIdAndKeysUtils;
import com.renneren.gotiananmen.common.utils.DateUtil;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.home.entity.ResetUserEvent;
import com.renneren.gotiananmen.module.home.widget.HomeAutoPopHint;
import com.renneren.gotiananmen.module.shop.entry.AddUser;
import com.renneren.gotiananmen.module.shop.entry.UpdateUserInfoEntry;
import com.renneren.gotiananmen.module.shop.entry.Userinfos;
import com.renneren.gotiananmen.module.user.entity.TokenErrorEvent;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * 用于在Http请求开始时，自动显示一个ProgressDialog
 * 在Http请求结束是，关闭ProgressDialog
 * 调用者自己对请求数据进行处理
 */
public class ProgressSubscriber<T> extends Subscriber<T> implements ProgressCancelListener {

    /**
     * Receives every onNext value and, depending on the error type, some onError calls.
     */
    private SubscriberOnNextListener mSubscriberOnNextListener;
    /**
     * Set to null by dismissProgressDialog; after that, neither show nor dismiss posts anything.
     */
    private ProgressDialogHandler mProgressDialogHandler;

    /**
     * Must be an Activity whenever a token or profile popup is shown, because those paths cast it.
     */
    private Context mContext;

    private String mProgressMsg;

    /**
     * True only when a non-null second progress message was passed; only then are non-API errors
     * also sent to the listener.
     */
    private boolean needDoError = false;

    /**
     * Rebuilt on each updateUser(String, String) call and holds exactly one entry when serialized.
     */
    private ArrayList<Userinfos> users;
    /**
     * progressMsgs[0]为提示文字，默认"数据请求中"；传入非空的progressMsgs[1]时，非接口错误也回调onError
     */
    public ProgressSubscriber(SubscriberOnNextListener mSubscriberOnNextListener, Context context, String...progressMsgs) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.mContext = context;
        this.mProgressMsg = progressMsgs.length > 0 ? progressMsgs[0] : "数据请求中";
        if(progressMsgs.length > 1 && progressMsgs[1] != null)
            needDoError = true;
        // The handler is created eagerly with this subscriber as its cancel listener, so
        // cancelling the dialog reaches onCancelProgress.
        mProgressDialogHandler = new ProgressDialogHandler(mContext, this, true, mProgressMsg);
    }



    private void showProgressDialog() {
        if (mProgressDialogHandler != null) {
            // Message 1 is posted rather than handled directly, so the dialog work runs on the
            // handler's looper.
            mProgressDialogHandler.obtainMessage(1).sendToTarget();
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(2).sendToTarget();
            // Clearing the handler makes dismissal one-shot: onError followed by onCompleted, or a
            // later onStart, posts nothing more.
            mProgressDialogHandler = null;
        }
    }

    /**
     * 订阅开始时调用
     * 显示ProgressDialog
     */
    @Override
    public void onStart() {
        showProgressDialog();
    }

    /**
     * 完成，隐藏ProgressDialog
     */
    @Override
    public void onCompleted() {
        dismissProgressDialog();
    }   

    /**
     * 对错误进行统一处理
     * 隐藏ProgressDialog
     */
    @Override
    public void onError(Throwable e) {
        Utils.showDebugLog("requestError", e.getMessage());
        dismissProgressDialog();

        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            // Messages 315, 316 and 317 all go to showTokenError and are never passed to the
            // listener.
            if(apiException.getMessage().equals("316") || apiException.getMessage().equals("317") ||
                    apiException.getMessage().equals("315")  ){
                showTokenError(apiException);
            } else {
                // 318 shows its popup and then still falls through to the detail-message check
                // below, so it can also reach the listener or a toast.
                if(apiException.getMessage().equals("318")){
                    showPortraitNicknameIllegal(apiException);
                }

                // Only API exceptions whose detail message starts with APIException: reach the
                // listener; other API exceptions end with the network toast.
                if(apiException.getDetailMsg().startsWith("APIException:")){
                    mSubscriberOnNextListener.onError(apiException);
                }else{
                    Utils.showToastStr(mContext,"你当前的网络有问题");
                }
            }
        } else {
            // With needDoError the listener is told first, but the toast below is shown in both
            // cases.
            if(needDoError)
                mSubscriberOnNextListener.onError(e);
            Utils.showToastStr(mContext,"你当前的网络有问题");
        }
    }


    /**
     * 将onNext方法中的返回结果交给Activity或Fragment自己处理
     */
    @Override
    public void onNext(T t) {
        mSubscriberOnNextListener.onNext(t);
    }

    /**
     * 取消ProgressDialog的时候  取消对observable的订阅 同时也取消了http请求
     */
    @Override
    public void onCancelProgress() {
        // The check avoids a second unsubscribe when the request has already ended or been
        // cancelled.
        if (!this.isUnsubscribed()) {
            this.unsubscribe();
        }
    }

    private void showTokenError(final ApiException e){
        // The event is posted on every token error, even when a popup is already showing and no
        // new one opens.
        EventBus.getDefault().post(new TokenErrorEvent());
        if(!Variable.TOKEN_ERROR_DIALOG_IS_SHOW){
            // The flag is set before the popup is built, so a second error arriving in the
            // meantime skips building another.
            Variable.TOKEN_ERROR_DIALOG_IS_SHOW = true;
            final HomeAutoPopHint homeAutoPopHint = new HomeAutoPopHint((Activity) mContext,null);
            homeAutoPopHint.setHintTxt(e.getMsgString());
            homeAutoPopHint.setConfirmBtnTxt("确认");
            homeAutoPopHint.hideExitBtn();
            homeAutoPopHint.setConfirmBtnOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The phone number is read and stored before the USER_INFO and MESSAGE_INFO
                    // preferences are cleared.
                    SharedPreferencesUtil.setUserPhone(mContext, UserModel.getUser_phone(mContext));
                    SharedPreferencesUtil.clear(mContext, "USER_INFO");
                    SharedPreferencesUtil.clear(mContext, "MESSAGE_INFO");
                    Intent intent = new Intent((Activity) mContext, LoginActivity.class);
                    ((Activity) mContext).startActivity(intent);
                    ActivityManager.getAppManager().finishAllActivity();
                    // Resetting the flag lets the next token error open a popup again. The dismiss
                    // listener below also resets it, which covers closes that do not go through
                    // this button.
                    Variable.TOKEN_ERROR_DIALOG_IS_SHOW = false;
                    homeAutoPopHint.dismiss();
                }
            });
            homeAutoPopHint.setOnDissMissListener(new HomeAutoPopHint.OnDissMissListener() {
                @Override
                public void haveDissMiss() {
                    Variable.TOKEN_ERROR_DIALOG_IS_SHOW = false;
                }
            });
            homeAutoPopHint.showPopupWindow();
        }
    }

    private void showPortraitNicknameIllegal(final ApiException e){

        // This uses the same flag as showTokenError, so whichever popup opens first blocks the
        // other until it closes.
        if(!Variable.TOKEN_ERROR_DIALOG_IS_SHOW){
            Variable.TOKEN_ERROR_DIALOG_IS_SHOW = true;
            final HomeAutoPopHint homeAutoPopHint = new HomeAutoPopHint((Activity) mContext,null);
            homeAutoPopHint.setHintTxt(e.getMsgString());
            homeAutoPopHint.setConfirmBtnTxt("确认");
            homeAutoPopHint.hideExitBtn();
            homeAutoPopHint.setConfirmBtnOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user refresh starts before the popup closes and runs on its own
                    // subscriber.
                    updateUser();
                    Variable.TOKEN_ERROR_DIALOG_IS_SHOW = false;
                    homeAutoPopHint.dismiss();
                }
            });
            homeAutoPopHint.setOnDissMissListener(new HomeAutoPopHint.OnDissMissListener() {
                @Override
                public void haveDissMiss() {
                    Variable.TOKEN_ERROR_DIALOG_IS_SHOW = false;
                }
            });
            homeAutoPopHint.showPopupWindow();
        }
    }

    /**
     * 更新用户
     */
    private void updateUser(){
        SubscriberOnNextListener updateUserInfoListener = new SubscriberOnNextListener<UpdateUserInfoEntry>() {
            @Override
            public void onNext(UpdateUserInfoEntry updateUserInfoEntry) {
                EventBus.getDefault().post(new ResetUserEvent());
                // Only non-empty values overwrite the stored image and nickname, so a blank field
                // keeps the previous value.
                if(!TextUtils.isEmpty(updateUserInfoEntry.img))
                    UserModel.setUser_Img(mContext, updateUserInfoEntry.img);
                if(!TextUtils.isEmpty(updateUserInfoEntry.nick_name))
                    UserModel.setUserName(mContext, updateUserInfoEntry.nick_name);
                try{
                    // Exceptions thrown while building the IM update are caught here, so they do
                    // not propagate out of onNext.
                    updateUser(updateUserInfoEntry.img, updateUserInfoEntry.nick_name);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable e) {
                ApiException apiException = (ApiException)e;
            }

        };

        RequestParam param = new RequestParam();
        // The identifier is the stored phone when the login type is "1", and the open id
        // otherwise. With phone 123 and login type 1 the plaintext is
        // user_phone=123&type=5&login_type=1.
        param.put("p", getP(
                (SharedPreferencesUtil.getLogin_type(mContext).equals("1")?
                        SharedPreferencesUtil.getUser_phone(mContext):SharedPreferencesUtil.getOpen_id(mContext)),5
                ,SharedPreferencesUtil.getLogin_type(mContext))
        );
        // No second progress message is passed, so a non-API failure of this refresh only shows
        // the toast.
        NetworkRequestMethods.getInstance(mContext).updateUserInfo(new ProgressSubscriber<>(updateUserInfoListener,mContext),param);

    }

    /**
     * Follows the same build-and-encrypt pattern as EncodeParameter, with type supplied as an int.
     */
    public static String getP(String user_phone, int type, String login_type){
        String original_str = "user_phone=" + user_phone + "&type=" + type + "&login_type=" + login_type;
        return HttpConnUtils.AESEncrypt(original_str).replace("\n", "");
    }

    public void updateUser(String picUrl, String nick) throws Exception{
        users = new ArrayList<>();
        HashMap<String, String> stringParam = new HashMap<>();
        RequestParam param = new RequestParam();
        param.put("method", "taobao.openim.users.update");
        param.put("app_key", ApplicationIdAndKeysUtils.getInstance(mContext).getYWAppKey());
        param.put("sign_method", "md5");
        // The timestamp is read once and put into both maps, because the signature is computed
        // over stringParam and must match the values sent in param.
        String timestamp = DateUtil.getAllTime();
        param.put("timestamp", timestamp);
        param.put("format","json");
        param.put("v","2.0");

        Gson gson = new Gson();
        Userinfos userinfo  = new Userinfos();
        userinfo.userid = UserModel.getUid(mContext);
        userinfo.password = "<OPENIM_USER_PASSWORD>";
        // An empty picUrl falls back to the stored image; nick is sent as given.
        userinfo.icon_url = TextUtils.isEmpty(picUrl) ? UserModel.getUser_Img(mContext) : picUrl;
        userinfo.nick = nick;

        users.add(userinfo);
        // Serializing the one-element list gives a JSON array containing one object.
        String userinfos = gson.toJson(users);
        param.put("userinfos", userinfos);

        // stringParam repeats every param entry except sign, which is computed from it.
        stringParam.put("method", "taobao.openim.users.update");
        stringParam.put("app_key", ApplicationIdAndKeysUtils.getInstance(mContext).getYWAppKey());
        stringParam.put("sign_method", "md5");
        stringParam.put("timestamp", timestamp);
        stringParam.put("format","json");
        stringParam.put("v","2.0");
        stringParam.put("userinfos", userinfos);

        // Signed with the app secret using MD5, matching the sign_method value; sign is added to
        // param only.
        param.put("sign", Utils.signTopRequest(stringParam, ApplicationIdAndKeysUtils.getInstance(mContext).getYWAppSecret(),"md5"));

        String url = "https://eco.taobao.com/router/rest";

        SubscriberOnNextListener postAddUserListener = new SubscriberOnNextListener<AddUser>() {
            @Override
            public void onNext(AddUser getInfo) {
                if(getInfo.openim_users_update_response!=null && getInfo.error_response == null){
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        };

        // The second progress message is the string "null", which is non-null, so needDoError is
        // set and non-API errors reach the listener's empty onError. The network toast still
        // shows.
        NetworkRequestMethods.getInstance(mContext,true).postAddUser(new ProgressSubscriber<>(postAddUserListener,mContext,"null"),url,param);
    }

    private void logout(){
        // Looks up the IM kit for the current uid and app key; the logout callbacks do nothing on
        // success, progress or error.
        YWIMKit mIMKit = (YWIMKit) YWAPI.getIMKitInstance(UserModel.getUid(mContext),ApplicationIdAndKeysUtils.getInstance(mContext).getYWAppKey());
        IYWLoginService mLoginService = mIMKit.getLoginService();
        mLoginService.logout(new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {

            }
            @Override
            public void onProgress(int arg0) {

            }
            @Override
            public void onError(int errCode, String description) {
                // 如果出现错误，errCode 是错误码，错误描述会通过description 参数返回
            }
        });
    }
}

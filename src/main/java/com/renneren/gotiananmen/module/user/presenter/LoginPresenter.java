/*
 * Handles phone-plus-code login and third-party social login for the login screen, then opens the
 * chat SDK session for the user who logged in. getCodeForInter and doLogin check the view's input
 * and call the models with listeners built in initListener; the social methods set login_type and
 * let the shared auth listener send the same login request with open-platform fields. On success,
 * loginListener saves the user, creates the IM kit, registers the push listener and starts the
 * chat login; if that login fails, addUser registers the account with a signed users.add request
 * and then finishes navigation the same way. login_type, openid and dialogHandler are mutable
 * state shared by these callbacks, so a social login has to start from one of the loginXX methods
 * for the auth callback to read the right keys.
 */
package com.renneren.gotiananmen.module.user.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWMessage;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net.RequestParam;
import com.renneren.gotiananmen.common.net._interface.ProgressCancelListener;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.handler.ProgressDialogHandler;
import com.renneren.gotiananmen.common.utils.ApplicationIdAndKeysUtils;
import com.renneren.gotiananmen.common.utils.DateUtil;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.home.model.ScenicListModel;
import com.renneren.gotiananmen.module.message.db.MessageDao;
import com.renneren.gotiananmen.module.message.entry.RefreshMsgEvent;
import com.renneren.gotiananmen.module.shop.entry.AddUser;
import com.renneren.gotiananmen.module.shop.entry.ScenicListEntry;
import com.renneren.gotiananmen.module.shop.entry.Userinfos;
import com.renneren.gotiananmen.module.shop.goodsdetails.chat.UserProfileSampleHelper;
import com.renneren.gotiananmen.module.shop.home.db.DBSQLManager;
import com.renneren.gotiananmen.module.user.model.UserEntity;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.model.VerificationCodeEntity;
import com.renneren.gotiananmen.module.user.model.VerificationCodeModel;
import com.renneren.gotiananmen.module.user.view.LoginViewImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements ProgressCancelListener so the progress dialogs it opens can report cancellation back
 * here; onCancelProgress ignores it and the request keeps running.
 */
public class LoginPresenter implements ProgressCancelListener {

    private LoginViewImpl mLoginView;
    private Context mContext;
    private YWIMKit mIMKit;
    /**
     * Reset to "1" when a social app is missing or its auth fails or is cancelled, so a later
     * phone login sends type 1 to the server.
     */
    private String login_type = "1";    //1:普通登录  2:微信  3:QQ  4:新浪微博


    /**
     * Compared with == in the auth callback; this matches because login_type is only ever assigned
     * string literals, and Java interns equal literals to one instance.
     */
    private static final String LOGIN_WX = "2";
    private static final String LOGIN_QQ = "3";
    private static final String LOGIN_SINA = "4";
    /**
     * Set to "1", "2" or null from the platform's gender text just before the social login
     * request.
     */
    String login_sex;
    /**
     * Holds the platform user id from the latest social auth; it stays "" for phone logins.
     */
    private String openid = "";

    /**
     * Replaced on each login submission, so dismissDialog only closes the most recently opened
     * dialog.
     */
    private ProgressDialogHandler dialogHandler;


    private List<ScenicListEntry> scenicList;

    /**
     * Kept as a field so a new code request can cancel the running countdown before starting
     * another one.
     */
    private CountDownTimer codeTimer;


    private SubscriberOnNextListener<VerificationCodeEntity> getVerificationCodeListener;
    private SubscriberOnNextListener<UserEntity> loginListener;

    /**
     * The listeners are built before mContext is set, which works because they only read mContext
     * later, when their callbacks fire.
     */
    public LoginPresenter(LoginViewImpl mLoginView) {
        this.mLoginView = mLoginView;
        initListener();
        mContext = mLoginView.getContext();
    }

    private void initListener() {
        getVerificationCodeListener = new SubscriberOnNextListener<VerificationCodeEntity>() {

            @Override
            public void onNext(VerificationCodeEntity verificationCodeEntity) {
                //设置倒计时
                if (codeTimer != null) {
                    codeTimer.cancel();
                }
                // Runs 60000 ms with 1000 ms ticks, so the view gets the remaining time about once
                // a second (59000, 58000, ...) and then showGetCodeAgain re-enables the button.
                codeTimer = new CountDownTimer(1000 * 60, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mLoginView.showGetCodeWait(millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                        mLoginView.showGetCodeAgain();
                    }
                };
                codeTimer.start();
            }

            @Override
            public void onError(Throwable e) {
                // Errors are told apart by message text: 315 shows a local string, 305 and 323
                // show the server's text carried by ApiException, and any other error shows
                // nothing.
                if (e.getMessage().equals("315")) {
                    mLoginView.setLoginErrorTxt(mContext.getResources().getString(R.string.string_tv_userphone_errorhint_login));
                } else if (e.getMessage().equals("305")) {
                    if (e instanceof ApiException) {
                        ApiException exception = (ApiException) e;
                        mLoginView.setLoginErrorTxt(exception.getMsgString());
                    }
                } else if (e.getMessage().equals("323")) {
                    if (e instanceof ApiException) {
                        ApiException exception = (ApiException) e;
                        mLoginView.setLoginErrorTxt(exception.getMsgString());
                    }
                }
            }
        };


        loginListener = new SubscriberOnNextListener<UserEntity>() {
            @Override
            public void onNext(UserEntity userEntity) {
                // Push is resumed if it had been stopped, so the session that now starts can
                // receive notifications.
                if (JPushInterface.isPushStopped(mContext)) {
                    JPushInterface.resumePush(mContext);
                }
                UserModel.saveUserInfo(mContext, userEntity);
                // For VIP type 1, every scenic id is stored as unlocked before addNameList reads
                // the unlock list below.
                if (UserModel.getUser_Vip_Type(mContext) == 1) {
                    UserModel.setUnlockScenic(mContext, UserModel.getAllScenicId(mContext));
                }
                // The chat-login flag is cleared first and becomes true only in the success paths
                // of initYWLogin or addUser.
                SharedPreferencesUtil.saveData(mContext, "APP_IS_LOGIN_YUNWANG", "IS_LOGIN_YUNWANG", false);
                //云旺已经开始登录
                mIMKit = (YWIMKit) YWAPI.getIMKitInstance(userEntity.getUid(), ApplicationIdAndKeysUtils.getInstance(mContext).getYWAppKey());
                addPushMessageListener();
                initYWLogin(userEntity.getUid(), "123456");
                // Runs straight after the chat login is started; it does not wait for that
                // asynchronous result.
                addNameList();
                // Updates the message rows whose TO_UID equals the empty string, passing true to
                // MessageDao.update.
                String selection = DBSQLManager.MessageTable.Column.TO_UID.name + "=?";
                String[] classifications = {""};
                MessageDao.update(mContext, selection, classifications, true);
            }

            @Override
            public void onError(Throwable e) {
                // The dialog is closed first so the error text is visible; only 304 and 315 map to
                // messages, other failures just close it.
                dismissDialog();
                if (e.getMessage().equals("304")) {
                    mLoginView.setLoginErrorTxt(mContext.getResources().getString(R.string.string_tv_authcode_errorhint_login));
                } else if (e.getMessage().equals("315")) {
                    mLoginView.setLoginErrorTxt(mContext.getResources().getString(R.string.string_tv_userphone_errorhint_login));
                }
            }
        };
    }

    /**
     * 保存景点id
     */
    private void addNameList() {
        // Splits the comma-separated unlock string, e.g. "3,5,3" gives [3,5,3], deduplicated to
        // [3,5]; an empty string gives a single empty element.
        scenicList = new ArrayList<ScenicListEntry>();
        String str = UserModel.getUnlockScenic(mContext);
        String[] xScenic = str.split(",");

        ArrayList<String> list = new ArrayList<String>();

        for (int i = 0; i < xScenic.length; i++) {
            list.add(xScenic[i]);
        }

        List<String> listWithoutDup = removeDuplicate(list);
        // The shop list gets the plain ids; the message list below gets the same ids with "-1"
        // appended, e.g. [3,5,-1].
        SharedPreferencesUtil.putStrListValue(mContext, "shop_scenic_id", listWithoutDup);

        listWithoutDup.add("-1");
        SharedPreferencesUtil.putStrListValue(mContext, "message_scenic_id", listWithoutDup);
        listWithoutDup.remove("-1");
    }

    /**
     * 去除重复的
     */
    public static List<String> removeDuplicate(List<String> list) {
        //HashSet是无序的,即会打乱插入的顺序
        //LinkedHashSet可以保持插入的顺序
        Set<String> set = new LinkedHashSet<String>();
        // Works in place on the caller's list and returns it; LinkedHashSet keeps first-occurrence
        // order, so [a,b,a,c] becomes [a,b,c].
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }


    /**
     * 监听push信息
     */
    private void addPushMessageListener() {
        if (mIMKit != null) {
            IYWConversationService conversationService = mIMKit.getConversationService();
            //清理之前的监听器
            conversationService.removeP2PPushListener(mP2PListener);
            // Removing before adding keeps a single registration of mP2PListener when login runs
            // again on the same kit.
            conversationService.addP2PPushListener(mP2PListener);
        }
    }

    /**
     * Ignores the contact and messages it receives and only broadcasts "message_shop_refresh" so
     * registered receivers reload their message lists.
     */
    private IYWP2PPushListener mP2PListener = new IYWP2PPushListener() {
        @Override
        public void onPushMessage(IYWContact contact, List<YWMessage> messages) {
            //推送消息，并刷新消息列表
            Intent intent = new Intent();
            intent.setAction("message_shop_refresh");
            mContext.sendBroadcast(intent);
        }
    };


    /**
     * Must run after mIMKit is created in loginListener; the profile callback is registered with
     * the application context before the login call.
     */
    public void initYWLogin(String userId, String psw) {

        UserProfileSampleHelper.initProfileCallback(mContext.getApplicationContext());
        // 通过调用IMKit的getLoginService方法获取登录服务
        final IYWLoginService loginService = mIMKit.getLoginService();
        YWLoginParam loginParam = YWLoginParam.createLoginParam(userId, psw);

        loginService.login(loginParam, new IWxCallback() {

            @Override
            public void onSuccess(Object... arg0) {
                // Marks chat usable, saves the flag, closes the dialog, checks for new messages,
                // posts RefreshMsgEvent, then opens the home screen; addUser's success repeats
                // this sequence.
                Variable.isCanTalk = true;
                //保存云旺是否登陆
                SharedPreferencesUtil.saveData(Variable.BASECONTEXT, "APP_IS_LOGIN_YUNWANG", "IS_LOGIN_YUNWANG", true);
                dismissDialog();
                Utils.IsNewMsg(mContext, UserModel.getUid(mContext));
                EventBus.getDefault().post(new RefreshMsgEvent());
                mLoginView.toHomeActivity();
                mLoginView.hideInput();
            }

            @Override
            public void onProgress(int arg0) {

            }

            @Override
            public void onError(int errCode, String description) {
                //如果登录失败，errCode为错误码,description是错误的具体描述信息
                try {
                    // Any chat login error leads to registering the account through addUser; if
                    // building that request throws, the dialog closes and the user stays on the
                    // login screen.
                    addUser(Variable.BASECONTEXT);
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissDialog();
                }
            }
        });

    }

    private ArrayList<Userinfos> users;

    /**
     * The parameter shadows the mContext field; it is called with Variable.BASECONTEXT.
     */
    private void addUser(final Context mContext) throws Exception {

        users = new ArrayList<Userinfos>();

        // senParams repeats every request field except sign, because the signature is computed
        // over the unsigned set and then added to param; both maps must hold identical values.
        HashMap<String, String> senParams = new HashMap<String, String>();
        RequestParam param = new RequestParam();
        param.put("method", "taobao.openim.users.add");
        param.put("app_key", ApplicationIdAndKeysUtils.getInstance(mContext).getYWAppKey());
        param.put("sign_method", "md5");
        // Read once so the signed value and the value sent are the same.
        String timestamp = DateUtil.getAllTime();
        param.put("timestamp", timestamp);
        param.put("format", "json");
        param.put("v", "2.0");

        Gson gson = new Gson();


        Userinfos userinfo = new Userinfos();
        userinfo.userid = UserModel.getUid(mContext);
        userinfo.password = "123456";
        userinfo.icon_url = UserModel.getUser_Img(mContext);
        // The nick is the name followed by the phone in parentheses, e.g. "Tom(13800000000)".
        userinfo.nick = UserModel.getname(mContext) + "(" + UserModel.getUser_phone(mContext) + ")";

        users.add(userinfo);

        // userinfos is sent as a JSON array holding one user object.
        String json = gson.toJson(users);
        param.put("userinfos", json);

        senParams.put("method", "taobao.openim.users.add");
        senParams.put("app_key", ApplicationIdAndKeysUtils.getInstance(mContext).getYWAppKey());
        senParams.put("sign_method", "md5");
        senParams.put("timestamp", timestamp);
        senParams.put("format", "json");
        senParams.put("v", "2.0");
        senParams.put("userinfos", json);

        // Signed with the app secret using md5 through Utils.signTopRequest, then appended to the
        // request as "sign".
        String sign = Utils.signTopRequest(senParams, ApplicationIdAndKeysUtils.getInstance(mContext).getYWAppSecret(), "md5");

        param.put("sign", sign);

        ScenicListModel model = new ScenicListModel(mContext);

        model.postAddUser(mContext, param, new OnHttpCallBack<AddUser, List<String>>() {
            @Override
            public void onSuccessful(AddUser state, List<String> listData) {
                // Registration counts as a completed chat login: it runs the same finishing steps
                // as initYWLogin's success without calling login again.
                dismissDialog();
                Variable.isCanTalk = true;
                //保存云旺是否登陆
                SharedPreferencesUtil.saveData(mContext, "APP_IS_LOGIN_YUNWANG", "IS_LOGIN_YUNWANG", true);
                Utils.IsNewMsg(mContext, UserModel.getUid(mContext));
                EventBus.getDefault().post(new RefreshMsgEvent());
                mLoginView.toHomeActivity();
                mLoginView.hideInput();

            }

            @Override
            public void onFaild(String errorMsg) {
                // On failure chat stays disabled and the user remains on the login screen with no
                // message.
                Variable.isCanTalk = false;
                dismissDialog();
            }

            @Override
            public void onComplecated(String state) {

            }
        });


    }


    //获取验证码
    public void getCodeForInter() {
        // An empty number and a number whose length is not 11 get different toasts; only an
        // 11-character input is sent, e.g. a 10-character input is rejected. Only the length is
        // checked, not the digits.
        String telNum = mLoginView.getPhone();
        if (0 >= telNum.length()) {
            Utils.showToastStr(mContext, mContext.getResources().getString(R.string.string_toast_null_phone_hint_loginactivity));
        } else if (telNum.length() != 11) { //判断手机号是否正确
            Utils.showToastStr(mContext, mContext.getResources().getString(R.string.string_toast_phone_error_hint));
        } else {
            //发送获取验证码请求
            mLoginView.changeFocus();
            // changeFocus runs before the request; the countdown starts only once the server
            // answers in onNext.
            VerificationCodeModel.getEntity(mContext, getVerificationCodeListener, telNum);
        }
    }

    //登录
    public void doLogin() {
        // The checks run in order and the first failure shows its toast and stops; the progress
        // dialog opens only after all of them pass.
        mLoginView.hideCodeErrorHint();
        String phoneStr = mLoginView.getPhone();
        String codeStr = mLoginView.getCode();
        if (0 >= phoneStr.length()) {
            Utils.showToastStr(mContext, mContext.getResources().getString(R.string.string_toast_null_phone_hint_loginactivity));
        } else if (phoneStr.length() != 11) { //判断手机号是否正确
            Utils.showToastStr(mContext, mContext.getResources().getString(R.string.string_toast_phone_error_hint));
        } else if (0 >= codeStr.length()) {//判断验证码是否为空
            Utils.showToastStr(mContext, mContext.getResources().getString(R.string.string_toast_authcode_null_hint));
        } else if (!mLoginView.agreeUserAgreement()) {//判断是否阅读了《用户协议》
            Utils.showToastStr(mContext, mContext.getResources().getString(R.string.string_toast_agreement_hint));
        } else {
            // Type and phone are saved before the request, so they stay stored even if the login
            // fails.
            SharedPreferencesUtil.setLogin_type(mContext, login_type);
            SharedPreferencesUtil.setUser_phone(mContext, phoneStr);
            // Closed later by dismissDialog from loginListener's error path or from either
            // chat-login outcome.
            dialogHandler = new ProgressDialogHandler(mContext, this, true,
                    mContext.getString(R.string.login_ing));
            dialogHandler.initProgressDialog();
            //此处提交登录请求
            UserModel.getEntity(mContext, loginListener, phoneStr, codeStr, UserModel.getToken(mContext), login_type, "", "", "", "");
        }
    }

    //（微信登陆）
    public void loginWX(Activity context) {
        // The type is saved before the install check; if the app is missing the field goes back to
        // "1" but the stored preference keeps "2".
        login_type = "2";
        SharedPreferencesUtil.setLogin_type(mContext, login_type);
        UMShareAPI umShareAPI = UMShareAPI.get(context);
        boolean isInstall = umShareAPI.isInstall(context, SHARE_MEDIA.WEIXIN);
        if (isInstall == false) {
            Utils.showToastStr(context, context.getString(R.string.not_have_app));
            login_type = "1";
        } else {
            umShareAPI.getPlatformInfo(context, SHARE_MEDIA.WEIXIN, listener);  //获取用户资料
        }
    }

    //（qq登陆）
    public void loginQQ(Activity context) {
        // Same flow as WeChat with the QQ platform; the auth listener reads QQ's own token key.
        login_type = "3";
        SharedPreferencesUtil.setLogin_type(mContext, login_type);
        UMShareAPI umShareAPI = UMShareAPI.get(context);
        boolean isInstall = umShareAPI.isInstall(context, SHARE_MEDIA.QQ);
        if (isInstall == false) {
            Utils.showToastStr(context, context.getString(R.string.not_have_app));
            login_type = "1";
        } else {
            umShareAPI.getPlatformInfo(context, SHARE_MEDIA.QQ, listener);
        }
    }


    public void loginSINA(Activity context) {
        // Type 4 is set and saved before the platform info request, so the shared listener picks
        // the Sina keys.
        login_type = "4";
        SharedPreferencesUtil.setLogin_type(mContext, login_type);
        UMShareAPI umShareAPI = UMShareAPI.get(context);
        umShareAPI.isInstall(context, SHARE_MEDIA.SINA);
        umShareAPI.getPlatformInfo(context, SHARE_MEDIA.SINA, listener);
    }


    /**
     * Shared by all three social methods; it chooses which keys to read from login_type at
     * callback time.
     */
    private UMAuthListener listener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            String img = "";
            String login_nick_name = "";
            String open_access_token = "";
            // Key names differ by platform: Sina gives uid and accessToken, WeChat openid and
            // accessToken, QQ openid and access_token.
            if (login_type == LOGIN_SINA) {
                openid = data.get("uid");
                open_access_token = data.get("accessToken");
            } else if (login_type == LOGIN_WX) {
                openid = data.get("openid");
                open_access_token = data.get("accessToken");
            } else if (login_type == LOGIN_QQ) {
                openid = data.get("openid");
                open_access_token = data.get("access_token");
            }

            // Icon, gender and name use the same keys on every platform.
            img = data.get("iconurl");
            String sex = data.get("gender");
            login_nick_name = data.get("name");

            // "男" maps to "1", "女" to "2", and any other value, including null, to null.
            if ("男".equals(sex)) {
                login_sex = "1";
            } else if ("女".equals(sex)) {
                login_sex = "2";
            } else {
                login_sex = null;
            }

            // The openid is saved before the request, so it stays stored even if the server login
            // fails.
            SharedPreferencesUtil.setOpen_id(mContext, openid);

            // Phone and code are sent empty; the server gets the platform token, type, openid,
            // icon, sex and nick instead.
            dialogHandler = new ProgressDialogHandler(mContext, LoginPresenter.this, true,
                    mContext.getString(R.string.login_ing));
            dialogHandler.initProgressDialog();

            //此处提交登录请求
            UserModel.getEntity(mContext, loginListener, "", "", open_access_token, login_type, openid, img, login_sex, login_nick_name);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Resets the field so a later phone login uses type 1; the preference saved by the
            // loginXX method is not changed here.
            login_type = "1";
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            login_type = "1";
        }
    };


    /**
     * Cancelling the dialog does nothing, so the login request and the chat login that follows
     * still run.
     */
    @Override
    public void onCancelProgress() {

    }

    /**
     * The null check is needed because a dialog exists only after a login was submitted; the code
     * request never opens one.
     */
    public void dismissDialog() {
        if (dialogHandler != null) {
            dialogHandler.dismissProgressDialog();
        }
    }
}

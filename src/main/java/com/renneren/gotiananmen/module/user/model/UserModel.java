/*
 * Sends the login and phone-binding requests and keeps the signed-in user's profile in
 * SharedPreferences, exposing each stored field through static getters and setters. The network
 * methods pass the caller's listener, wrapped in a ProgressSubscriber, to NetworkRequestMethods,
 * so the server's reply reaches that listener. A caller then hands the resulting UserEntity to
 * saveUserInfo, which copies its fields into preference keys. Most keys live in the "USER_INFO"
 * file; the token, the login type and the full scenic-id list each use a file of their own. The
 * getters read the same file and key pairs back, with fixed defaults. isLogin treats a non-empty
 * stored UID as signed in.
 */
package com.renneren.gotiananmen.module.user.model;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.module.home.entity.UnLockScenicEntity;
import com.renneren.gotiananmen.module.user.view.LoginActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no instance state: every method is static, and all persistent state sits in the preference
 * files named in the calls.
 */
public class UserModel {
    /**
     * 用户登录
     *
     * @param context
     * @param phone
     * @param authcode
     */
    public static void getEntity(Context context, SubscriberOnNextListener<UserEntity> loginListener,
                                 String phone, String authcode, String accesstoken, String login_type,
                                 String open_id, String login_img, String login_sex, String login_nick_name) {

        // Sends the phone, code, token and third-party login fields together with this device's
        // JPush registration ID. The ProgressSubscriber wraps loginListener and gets "null" as its
        // message text, and the UserEntity result arrives through it.
        NetworkRequestMethods.getInstance(context).userLogin(
                new ProgressSubscriber<>(loginListener, context, "null"), JPushInterface.getRegistrationID(context),
                phone,authcode,accesstoken,login_type,open_id,login_img,login_sex,login_nick_name,context);
    }
    /**
     * 绑定手机号
     *
     * @param context
     * @param user_phone
     * @param sub_code
     */
    public static void getBind(Context context, SubscriberOnNextListener<ArrayList<String>> bindListener,
                                 String user_phone, String sub_code) {


        // The listener receives an ArrayList<String> on success. The ProgressSubscriber is given
        // "绑定中" as its message.
        NetworkRequestMethods.getInstance(context).bindMobile(
                new ProgressSubscriber<>(bindListener, context, "绑定中"),
                user_phone,sub_code,context);
    }


    /**
     * 存储用户信息
     *
     * @param userEntity
     */
    public static void saveUserInfo(Context context, UserEntity userEntity) {
        // A null entity writes nothing, so every previously stored value stays as it was.
        if (userEntity == null) {
            return;
        }
        // The token goes into its own file, "USER_INFO_TOKEN", which is where getToken reads it.
        if (userEntity.getAccesstoken() != null) {
            SharedPreferencesUtil.saveData(context, "USER_INFO_TOKEN", "ACCESS_TOKEN", userEntity.getAccesstoken());
        }
        // UID is the key that isLogin checks, so storing a non-empty uid here is what makes the
        // user count as logged in.
        if (userEntity.getUid() != null) {
            SharedPreferencesUtil.saveData(context, "USER_INFO", "UID", userEntity.getUid());
        }
        if (userEntity.getPhone() != null) {
            // The phone is written twice: once through the setUser_phone helper and once under
            // "USER_PHONE" in "USER_INFO", which is the key getUser_phone reads.
            SharedPreferencesUtil.setUser_phone(context,userEntity.getPhone());
            SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_PHONE", userEntity.getPhone());
        }
        // Zero counts are skipped, so a zero from the server does not replace an older value. For
        // example, with 50 gold stored, an entity whose gold is 0 leaves getUser_gold returning
        // 50. The setUserGold family has to be used to store a real zero.
        if (userEntity.getUser_gold() != 0) {
            SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_GOLD", userEntity.getUser_gold());
        }
        if (userEntity.getUser_active() != 0) {
            SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_ACTIVE", userEntity.getUser_active());
        }
        if (userEntity.getUser_coupon() != 0) {
            SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_COUPON", userEntity.getUser_coupon());
        }

        // Written without a check, so a vip type of 0 does overwrite the stored value, unlike the
        // counts above.
        SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_VIP_TYPE", userEntity.getVip_type());


        // A null end time or state message leaves whatever was stored before.
        if (userEntity.getVip_end_time() != null) {
            SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_VIP_END_TIME", userEntity.getVip_end_time());
        }
        if (userEntity.getVip_state_msg() != null) {
            SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_VIP_STATE", userEntity.getVip_state_msg());
        }

        // Also written without a check, so the stored state number always matches the latest
        // entity.
        SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_VIP_STATE_NUM", userEntity.getVip_state_num());

        // Only a user type of 2 writes "GUIDE" to "USER_IDENTITY". Any other type writes nothing,
        // so an identity stored earlier stays in place.
        if (userEntity.getUser_type() != 0) {
            if((userEntity.getUser_type()+"").equals("2")) {
                SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_IDENTITY", "GUIDE");
            }
        }

        // Stored in the separate "USER_INFO_LOGIN_TYPE" file, which getLoginType and setLogin_type
        // share.
        if (userEntity.getLogin_type()!=null){
            SharedPreferencesUtil.saveData(context,"USER_INFO_LOGIN_TYPE","USER_LOGIN_TYPE",userEntity.getLogin_type());
        }

        // The remaining fields come from the nested user_info object. When it is absent, only the
        // top-level fields above have been saved.
        if (userEntity.getUser_info() == null) {
            return;
        }
        if (userEntity.getUser_info().getUser_name() != null) {
            SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_NAME", userEntity.getUser_info().getUser_name());
        }
        // An id type of 0 is skipped. The key "USER_GUIDE_ID_TUPE" must be spelled exactly as
        // gettype reads it.
        if (userEntity.getUser_info().getId_type() != 0) {
            SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_GUIDE_ID_TUPE", userEntity.getUser_info().getId_type());
        }
        if (userEntity.getUser_info().getId_number() != null)
            SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_GUIDE_ID_NUMBER", userEntity.getUser_info().getId_number());
        if (userEntity.getUser_info().getTravel_agency() != null) {
            SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_GUIDE_TRAVEL_AGENCY", userEntity.getUser_info().getTravel_agency());
        }
        // Written directly, so unlike setUnlockScenic no UnLockScenicEntity event is posted here.
        if (userEntity.getUser_info().getActivate_scenic() != null) {
            SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_ACTIVATE_SCENIC", userEntity.getUser_info().getActivate_scenic());
        }
        if (userEntity.getUser_info().getImg() != null) {
            SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_INFO_IMG", userEntity.getUser_info().getImg());
        }
        if (userEntity.getUser_info().getSex() != null) {
            SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_INFO_SEX", userEntity.getUser_info().getSex());
        }
        if (userEntity.getUser_info().getArea_info() != null) {
            SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_INFO_ADDRESS_ALL", userEntity.getUser_info().getArea_info());
        }
        if (userEntity.getUser_info().getReal_name() != null) {
            SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_INFO_REAL_NAME", userEntity.getUser_info().getReal_name());
        }
        if (userEntity.getUser_info().getBirth_date() != null) {
            // Dots in the birth date are turned into dashes before storing, so "yyyy.MM.dd"
            // becomes "yyyy-MM-dd". setBirth applies the same rule, so getBirth returns the dashed
            // form either way.
            SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_INFO_BIRTH", userEntity.getUser_info().getBirth_date().contains(".") ? userEntity.getUser_info().getBirth_date().replace(".", "-") : userEntity.getUser_info().getBirth_date());
        }
        // Province, city and county are stored as strings under the keys that getProvinceId,
        // getCityId and getcountryId read.
        if (userEntity.getUser_info().getProvincial() != null) {
            SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_INFO_ADDRESS_PROVINCE", userEntity.getUser_info().getProvincial());
        }
        if (userEntity.getUser_info().getCities() != null) {
            SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_INFO_ADDRESS_CITY", userEntity.getUser_info().getCities());
        }
        if (userEntity.getUser_info().getCounties() != null) {
            SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_INFO_ADDRESS_COUNTRY", userEntity.getUser_info().getCounties());
        }
    }

    /**
     * 获取token
     *
     * @param context
     * @return
     */
    public static String getToken(Context context) {
        // Returns "" when no token has been saved. The cast assumes the value under this key was
        // stored as a String.
        return (String) SharedPreferencesUtil.getData(context, "USER_INFO_TOKEN", "ACCESS_TOKEN", "");
    }
    /**
     * 获取登录方式
     * @param context
     * @return
     */
    public static String getLoginType(Context context) {
        // Falls back to "1" when no login type has been stored yet.
        return (String) SharedPreferencesUtil.getData(context, "USER_INFO_LOGIN_TYPE", "USER_LOGIN_TYPE", "1");
    }
    /**
     *获取姓名
     * @param context
     * @return
     */
    public static String getname(Context context){
       return (String) SharedPreferencesUtil.getData(context, "USER_INFO", "USER_NAME", "");
    }
    /**
     *获取证件类型
     * @param context
     * @return
     */
    public static int gettype(Context context){
        // Falls back to 1. The cast to int needs the value to have been saved as an int, which is
        // what saveUserInfo writes from getId_type.
        return (int) SharedPreferencesUtil.getData(context, "USER_INFO", "USER_GUIDE_ID_TUPE", 1);
    }
    /**
     *获取证件号码
     * @param context
     * @return
     */
    public static String getId_number(Context context){
        return (String) SharedPreferencesUtil.getData(context, "USER_INFO", "USER_GUIDE_ID_NUMBER", "");
    }
    /**
     *获取旅行社
     * @param context
     * @return
     */
    public static String getTravel_agency(Context context){
        return (String) SharedPreferencesUtil.getData(context, "USER_INFO", "USER_GUIDE_TRAVEL_AGENCY", "");
    }

    /**
     * 用户电话
     *
     * @param context
     * @return
     */
    public static String getUser_phone(Context context) {
        return (String) SharedPreferencesUtil.getData(context, "USER_INFO", "USER_PHONE", "");
    }

    /**
     * 用户 uid
     *
     * @param context
     * @return
     */
    public static String getUid(Context context) {
        return (String) SharedPreferencesUtil.getData(context, "USER_INFO", "UID", "");
    }

    /**
     * 用户金币
     *
     * @param context
     * @return
     */
    public static int getUser_gold(Context context) {
        // Defaults to 0, which is also what a count that was never saved reads as.
        return (int) SharedPreferencesUtil.getData(context, "USER_INFO", "USER_GOLD", 0);
    }

    /**
     * 用户愉悦值
     *
     * @param context
     * @return
     */
    public static int getUser_active(Context context) {
        // Same key that saveUserInfo and setUserActive write. A missing value reads as 0.
        return (int) SharedPreferencesUtil.getData(context, "USER_INFO", "USER_ACTIVE", 0);
    }

    /**
     * 优惠券数量
     *
     * @param context
     * @return
     */
    public static int getUser_coupon(Context context) {
        return (int) SharedPreferencesUtil.getData(context, "USER_INFO", "USER_COUPON", 0);
    }

    /**
     * vip_type
     *
     * @param context
     * @return
     */
    public static int getUser_Vip_Type(Context context) {
        // A missing vip type reads as 0, the same value saveUserInfo would store unconditionally.
        return (int) SharedPreferencesUtil.getData(context, "USER_INFO", "USER_VIP_TYPE", 0);
    }

    /**
     * vip 到期时间
     *
     * @param context
     * @return
     */
    public static String getUser_Vip_End_Time(Context context) {
        return (String) SharedPreferencesUtil.getData(context, "USER_INFO", "USER_VIP_END_TIME", "");
    }

    /**
     * vip_state_msg
     *
     * @param context
     * @return
     */
    public static String getUser_Vip_State_Msg(Context context) {
        return (String) SharedPreferencesUtil.getData(context, "USER_INFO", "USER_VIP_STATE", "");
    }

    /**
     * vip_state_num
     *
     * @param context
     * @return
     */
    public static int getUser_Vip_State_Num(Context context) {
        // Reads the state number that saveUserInfo writes on every call, so it reflects the last
        // saved entity.
        return (int) SharedPreferencesUtil.getData(context, "USER_INFO", "USER_VIP_STATE_NUM", 0);
    }

    /**
     * 设置激活过的景点
     *
     * @param context
     */
    public static void setUnlockScenic(Context context, String unlockScenic) {
        // The value is saved before the event is posted, so subscribers that call getUnlockScenic
        // while handling the event see the new value.
        SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_ACTIVATE_SCENIC", unlockScenic);
        // 通知刷新
        EventBus.getDefault().post(new UnLockScenicEntity());
    }

    /**
     * 激活过的景点
     *
     * @param context
     * @return
     */
    public static String getUnlockScenic(Context context) {
        // Returns "" when neither saveUserInfo nor setUnlockScenic has stored a value.
        return (String) SharedPreferencesUtil.getData(context, "USER_INFO", "USER_ACTIVATE_SCENIC", "");
    }

    /**
     * 用户身份
     *
     * @param context
     * @return
     */
    public static String getIdentifyType(Context context) {
        // Returns "GUIDE" only if saveUserInfo has seen a user type of 2, and "" otherwise.
        return (String) SharedPreferencesUtil.getData(context, "USER_INFO", "USER_IDENTITY", "");
    }

    /**
     * 获取用户头像
     *
     * @param context
     * @return
     */
    public static String getUser_Img(Context context) {
        return (String) SharedPreferencesUtil.getData(context, "USER_INFO", "USER_INFO_IMG", "");
    }

    /**
     * 获取用户性别
     *
     * @param context
     * @return
     */
    public static String getSex(Context context) {
        return (String) SharedPreferencesUtil.getData(context, "USER_INFO", "USER_INFO_SEX", "");
    }

    /**
     * 获取用户所在地区
     *
     * @param context
     * @return
     */
    public static String getAddressAll(Context context) {
        return (String) SharedPreferencesUtil.getData(context, "USER_INFO", "USER_INFO_ADDRESS_ALL", "");
    }

    /**
     * 获取用户真实姓名
     *
     * @param context
     * @return
     */
    public static String getRealName(Context context) {
        return (String) SharedPreferencesUtil.getData(context, "USER_INFO", "USER_INFO_REAL_NAME", "");
    }

    /**
     * 获取用户生日
     *
     * @param context
     * @return
     */
    public static String getBirth(Context context) {
        return (String) SharedPreferencesUtil.getData(context, "USER_INFO", "USER_INFO_BIRTH", "");
    }

    /**
     * 获取省id
     *
     * @param context
     * @return
     */
    public static String getProvinceId(Context context) {
        return (String) SharedPreferencesUtil.getData(context, "USER_INFO", "USER_INFO_ADDRESS_PROVINCE", "");
    }

    /**
     * 获取市Id
     *
     * @param context
     * @return
     */
    public static String getCityId(Context context) {
        return (String) SharedPreferencesUtil.getData(context, "USER_INFO", "USER_INFO_ADDRESS_CITY", "");
    }

    /**
     * 获取县Id
     *
     * @param context
     * @return
     */
    public static String getcountryId(Context context) {
        return (String) SharedPreferencesUtil.getData(context, "USER_INFO", "USER_INFO_ADDRESS_COUNTRY", "");
    }

    /**
     * 设置登录方式
     *
     * @param context
     */
    public static void setLogin_type(Context context,String login_type) {
       // Writes the same file and key that saveUserInfo uses and getLoginType reads.
       SharedPreferencesUtil.saveData(context, "USER_INFO_LOGIN_TYPE", "USER_LOGIN_TYPE", login_type);
    }

    /**
     * 设置用戶头像
     *
     * @param context
     */
    public static void setUser_Img(Context context, String img) {
        // This setter and the ones below overwrite the key unconditionally, including with empty
        // strings, unlike the null checks in saveUserInfo.
        SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_INFO_IMG", img);
    }

    /**
     * 设置用戶性别
     *
     * @param context
     */
    public static void setSex(Context context, String sex) {
        SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_INFO_SEX", sex);
    }

    /**
     * 设置用户所在地区
     *
     * @param context
     */
    public static void setAddressAll(Context context, String address) {
        SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_INFO_ADDRESS_ALL", address);
    }

    /**
     * 设置姓名
     *
     * @param context
     */
    public static void setUserName(Context context, String userName) {
        SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_NAME", userName);
    }

    /**
     * 设置生日
     *
     * @param context
     */
    public static void setBirth(Context context, String birthday) {
        // birthday must not be null, because contains is called on it. Dots become dashes,
        // matching the rule in saveUserInfo.
        SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_INFO_BIRTH", birthday.contains(".") ? birthday.replace(".", "-") : birthday);
    }

    /**
     * 设置省id
     *
     * @param context
     */
    public static void setProvinceId(Context context, String provinceId) {
        SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_INFO_ADDRESS_PROVINCE", provinceId);
    }

    /**
     * 设置市id
     *
     * @param context
     */
    public static void setCityId(Context context, String cityId) {
        SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_INFO_ADDRESS_CITY", cityId);
    }

    /**
     * 设置县id
     *
     * @param context
     */
    public static void setcountryId(Context context, String countryId) {
        SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_INFO_ADDRESS_COUNTRY", countryId);
    }

    /**
     * 更新用户金币
     *
     * @param context
     */

    public static void setUserGold(Context context, int user_gold) {
        // Stores the value even when it is 0, which saveUserInfo would skip.
        SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_GOLD", user_gold);
    }

    /**
     * 更新用户愉悦值
     *
     * @param context
     */

    public static void setUserActive(Context context, int user_active) {
        SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_ACTIVE", user_active);
    }

    /**
     * 更新 优惠券数量
     *
     * @param context
     */

    public static void setUseCoupon(Context context, int user_coupon) {
        SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_COUPON", user_coupon);
    }

    /**
     * 更新  vip_type
     *
     * @param context
     */

    public static void SetUser_Vip_Type(Context context, int vip_type) {
        // Writes the key that getUser_Vip_Type reads with default 0.
        SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_VIP_TYPE", vip_type);
    }

    /**
     * 更新  vip_end_time
     *
     * @param context
     */

    public static void setUser_Vip_End_Time(Context context, String vip_ende_time) {
        SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_VIP_END_TIME", vip_ende_time);
    }

    /**
     * 更新  vip_state_msg
     *
     * @param context
     */

    public static void setUser_Vip_State_Msg(Context context, String vip_state_msg) {
        SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_VIP_STATE", vip_state_msg);
    }

    /**
     * 更新  vip_state_num
     *
     * @param context
     */

    public static void setUser_Vip_State_Num(Context context, int vip_state_num) {
        SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_VIP_STATE_NUM", vip_state_num);
    }


    /**
     * 判断是否登录
     *
     * @param context
     * @return true,已登录,false,未登录
     */
    public static boolean isLogin(Context context) {
        // Only the UID decides login state; the token is not consulted. An unset UID reads as "",
        // so a user never saved counts as not logged in.
        if (TextUtils.isEmpty((String) SharedPreferencesUtil.getData(context, "USER_INFO", "UID", ""))) {
            return false;
        }
        return true;
    }

    /**
     * 去登录
     *
     * @param context
     */
    public static void goToLogin(Context context) {
        // Starts LoginActivity from the given context. No extras are placed on the intent.
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * 存储所有的景点ID
     */
    public static void saveAllScenicId(Context context, String allId) {
        // The scenic ids get their own preference file and are stored as one string under
        // "FILE_MEMBER", in whatever format the caller passes.
        SharedPreferencesUtil.saveData(context, "USER_INFO_FILE_NAME_ALL_SECENIC",
                "FILE_MEMBER", allId);
    }

    /**
     * 获取所有的景点ID
     *
     * @param context
     * @return
     */
    public static String getAllScenicId(Context context) {
        // Returns "" if saveAllScenicId has never been called.
        String type = (String) SharedPreferencesUtil.getData(context, "USER_INFO_FILE_NAME_ALL_SECENIC",
                "FILE_MEMBER", "");
        return type;
    }
}

/*
 * Validates and submits a guide's edited profile, and keeps the local copy in step with it.
 * saveGuideInfo reads the name, document type, document number and agency from the view and checks
 * each one in turn. It stops at the first failure with a toast, and only when every check passes
 * does it hand the values to ReviseGuideInfoModel, together with the listener built in the
 * constructor. On success that listener writes the same submitted values to local user storage and
 * sends the view home. The getters and getCardType read the stored profile back, and initViewAbout
 * and exitJudge branch on whether a stored identity string exists.
 */
package com.renneren.gotiananmen.module.user.presenter;

import android.content.Context;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.utils.RegexUtils;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.user.model.ReviseGuideInfoModel;
import com.renneren.gotiananmen.module.user.model.UserEntity;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.ReviseGuideInfoViewImpl;

public class ReviseGuideInfoPresenter {
    public static final String TAG = "ReviseGuideInfoPresenter";
    private ReviseGuideInfoViewImpl mReviseGuideInfoViewImpl;
    private Context mContext;
    private SubscriberOnNextListener mSubscriberOnNextListener;
    /**
     * The submitted values are kept in fields because the success callback runs later, and
     * updateGuideInfo saves them from here rather than from the view.
     */
    private String travelname;
    private String name;
    private String pagersNum;
    private int idType;

    /**
     * These are document-type labels from ConstantUtils.PAGERSTYPE, compared with equals against
     * the view's selected type. Their index is not the numeric idType that gets sent: card0 maps
     * to 2 and card1 maps to 1.
     */
    public static final String card0 =ConstantUtils.PAGERSTYPE[0];
    public static final String card1 =ConstantUtils.PAGERSTYPE[1];
    public static final String card2 =ConstantUtils.PAGERSTYPE[2];
    public static final String card3 =ConstantUtils.PAGERSTYPE[3];
    public ReviseGuideInfoPresenter(ReviseGuideInfoViewImpl reviseGuideInfoViewImpl) {
        mReviseGuideInfoViewImpl = reviseGuideInfoViewImpl;
        this.mContext = mReviseGuideInfoViewImpl.getContext();
        // The listener must exist before saveGuideInfo runs, because saveGuideInfo passes it to
        // the model.
        initListener();
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        mSubscriberOnNextListener = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String o) {
                // Saves locally first, then leaves the screen and hides the keyboard.
                updateGuideInfo();
                mReviseGuideInfoViewImpl.toHomeActivity();
                mReviseGuideInfoViewImpl.hideInput();
            }

            @Override
            public void onError(Throwable e) {
                // Only ApiException errors are shown to the user; any other Throwable ends with no
                // message.
                if (e instanceof ApiException) {
                    ApiException exception = (ApiException) e;
                    Utils.showToastStr(mContext, exception.getMsgString());
                }
            }
        };
    }

    /**
     * 将用户信息 保存本地
     */
    private void updateGuideInfo() {
        UserEntity userEntity = new UserEntity();
        // A fresh entity is built from the last submitted fields, with the user type fixed at 2,
        // instead of editing a stored copy.
        userEntity.setUser_type(2);
        UserEntity.UserInfoBean user_info = new UserEntity.UserInfoBean();
        user_info.setId_type(idType);
        user_info.setId_number(pagersNum);
        user_info.setTravel_agency(travelname);
        user_info.setUser_name(name);
        userEntity.setUser_info(user_info);
        UserModel.saveUserInfo(mContext, userEntity);
        Utils.showToastStr(mContext, mContext.getResources().getString(R.string.string_toast_hint_success_reviseguideinfoactivity));
    }

    /**
     * 点击提交对信息进行检索。
     * <p>
     * 1.是否已经填写姓名
     * 2.是否填写证件号
     * 3.按证件类型检查证件号
     * 4.是否填写旅行社
     */
    public void saveGuideInfo() {
        name = mReviseGuideInfoViewImpl.getName();
        if (name.length() <= 0) {
            Utils.showToastStr(mContext, mContext.getResources().getString(R.string.string_toast_hint_namenull_reviseguideinfoactivity));
        } else {
            String  pagerstype = mReviseGuideInfoViewImpl.getCardType();
            pagersNum = mReviseGuideInfoViewImpl.getCardNumber();
            if (pagersNum.length() <= 0) {
                Utils.showToastStr(mContext, mContext.getResources().getString(R.string.string_toast_hint_pagernumnull_reviseguideinfoactivity));
            } else {
                // Each branch sets the numeric type sent to the server and checks the number's
                // format, and a failed check returns before the agency is read. If the label
                // matches none of the four, idType keeps its previous value (0 on a new presenter)
                // and no format check runs.
                if (pagerstype.equals(card1)) {
                    idType=1;
                    if (!RegexUtils.isIdCard(pagersNum)) {
                        Utils.showToastStr(mContext, mContext.getResources().getString(R.string.string_toast_hint_idcarderror_reviseguideinfoactivity));
                        return;
                    }
                }else if (pagerstype.equals(card0)){
                    idType=2;
                    if (!RegexUtils.checkPassport(pagersNum)) {
                        Utils.showDebugToast(mContext, mContext.getResources().getString(R.string.string_toast_hint_passporterror_reviseguideinfoactivity));
                        return;
                    }
                }else if (pagerstype.equals(card2)){
                    idType=3;
                    if (!RegexUtils.checkTraffic(pagersNum)) {
                        Utils.showDebugToast(mContext, mContext.getResources().getString(R.string.string_toast_hint_traffic_reviseguideinfoactivity));
                        return;
                    }

                }else if (pagerstype.equals(card3)){
                    idType=4;
                    // The fourth type is checked with the same checkTraffic rule as the third.
                    if (!RegexUtils.checkTraffic(pagersNum)) {
                        Utils.showDebugToast(mContext, mContext.getResources().getString(R.string.string_toast_hint_traffic_reviseguideinfoactivity));
                        return;
                    }
                }
                travelname = mReviseGuideInfoViewImpl.getTravelName();
                if (travelname.length() <= 0) {
                    Utils.showToastStr(mContext, mContext.getResources().getString(R.string.string_toast_hint_travelnull_reviseguideinfoactivity));
                } else {
                    // Sends the stored user id along with the validated values; the result arrives
                    // in mSubscriberOnNextListener.
                    ReviseGuideInfoModel.getEntity(mContext, mSubscriberOnNextListener,UserModel.getUid(mContext), name, idType, pagersNum, travelname);
                }
            }
        }
    }



    /**
     * 获取身份证明
     */
    private String getIndentify() {
        // Reads USER_IDENTITY from the USER_INFO preferences and falls back to an empty string
        // when nothing is stored.
        return  (String) SharedPreferencesUtil.getData(mContext, "USER_INFO",
                "USER_IDENTITY","");
    }

    public String getCardType(){
        // Maps the stored numeric type to a display label, using the same 1 to 4 numbering that
        // saveGuideInfo sends. Any other value leaves cardname null.
        int type= UserModel.gettype(mContext);
        String cardname = null;
        switch (type) {
            case 1:
                cardname="身份证";
                break;
            case 2:
                cardname="护照";
                break;
            case 3:
                cardname="港澳居民往来内地通行证";
                break;
            case 4:
                cardname="台湾居民往来大陆通行证";
                break;
        }
        return cardname;
    }
    public String getName() {
       return UserModel.getname(mContext);
    }

    public String getIdNumber() {
        return UserModel.getId_number(mContext);
    }

    public String getTravelName() {
        return UserModel.getTravel_agency(mContext);
    }



    /**
     * 初始化数据
     */
    public void initViewAbout() {
        // The form is prefilled only when a stored identity exists.
        if(!"".equals(getIndentify())){
            mReviseGuideInfoViewImpl.setbeginData();
        }
    }



    /**
     * Decides how leaving the screen is handled: with no stored identity the view shows a hint
     * dialog, otherwise the view completes.
     */
    public void exitJudge() {
        //未进行身份认证
        if ("".equals(getIndentify())) {
            mReviseGuideInfoViewImpl.showHintDialog();
        } else { //进行身份认证
            mReviseGuideInfoViewImpl.complete();
        }
    }
}

/*
 * Backs a screen that edits or deletes one tourist entry. initData reads the tourist from the
 * launching intent's "bundle" extra, and the view then fills its fields through getUsername,
 * getIdType and getIdNumber. updateInfo and deleteInfo send requests whose replies reach the two
 * listeners built in the constructor. touristListBean is the state every getter and request reads,
 * so initData must run and find the bundle before any of them. showWheelView lets the user pick
 * one of the ConstantUtils.PAGERSTYPE labels and hands the pick to the view.
 */
package com.renneren.gotiananmen.module.record.presenter;

import android.app.Activity;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.utils.RegexUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.common.utils.WheelViewUtlis;
import com.renneren.gotiananmen.module.record.model.DelTouristInfoEntity;
import com.renneren.gotiananmen.module.record.model.DelTouristInfoModel;
import com.renneren.gotiananmen.module.record.model.RecordDetailEntity;
import com.renneren.gotiananmen.module.record.model.UpdateTouristInfoEntity;
import com.renneren.gotiananmen.module.record.model.UpdateTouristInfoModel;
import com.renneren.gotiananmen.module.record.view.GuideReviseTouristInfoViewImpl;

import java.util.Arrays;

public class GuideReviseTouristInfoPresenter {
    /**
     * The four document-type labels, held by array position. updateInfo matches the user's choice
     * against them. The position is not the code sent: index 1 gives "1", index 0 gives "2", index
     * 2 gives "3" and index 3 gives "4".
     */
    private String pagerType1 = ConstantUtils.PAGERSTYPE[1];
    private String pagerType0 = ConstantUtils.PAGERSTYPE[0];
    private String pagerType2 = ConstantUtils.PAGERSTYPE[2];
    private String pagerType3 = ConstantUtils.PAGERSTYPE[3];

    private Activity mContext;
    private GuideReviseTouristInfoViewImpl mGuideReviseTouristInfoView;
    private SubscriberOnNextListener updateTouristInfoListener;
    private SubscriberOnNextListener deleteTouristInfoListener;

    private RecordDetailEntity.TouristListBean touristListBean;

    /**
     * Values read or derived by the latest updateInfo call, kept as fields between calls.
     */
    private String name, pagesNum, pagestype, idType;

    public GuideReviseTouristInfoPresenter(GuideReviseTouristInfoViewImpl guideReviseTouristInfoView) {
        mGuideReviseTouristInfoView = guideReviseTouristInfoView;
        mContext = mGuideReviseTouristInfoView.getContext();
        initListener();
    }


    /**
     * Does nothing, and skips initViewBegin, when the intent has no "bundle" extra. Otherwise the
     * tourist comes from that bundle's "tourist" parcelable.
     */
    public void initData() {
        if (mContext.getIntent().getBundleExtra("bundle") != null) {
            touristListBean = mContext.getIntent().getBundleExtra("bundle").getParcelable("tourist");
            mGuideReviseTouristInfoView.initViewBegin();
        }
    }

    public String getUsername() {
        return touristListBean.getUser_name();
    }

    /**
     * Maps the numeric id_type to a document name: 1 is ID card, 2 passport, and 3 and 4 the two
     * travel permits. Any other code returns null.
     */
    public String getIdType() {
        String returnString = null;

        switch (touristListBean.getId_type())
        {
            case 1:
                returnString = "身份证";
            break;
            case 2:
                returnString = "护照";
                break;
            case 3:
                returnString = "港澳居民往来内地通行证";
                break;
            case 4:
                returnString = "台湾居民往来大陆通行证";
                break;
        }
        return returnString;
    }

    public String getIdNumber() {
        return touristListBean.getId_number();
    }


    private void initListener() {

        updateTouristInfoListener = new SubscriberOnNextListener<UpdateTouristInfoEntity>() {

            @Override
            public void onNext(UpdateTouristInfoEntity updateTouristInfoEntity) {
                Utils.showToastStr(mContext,"信息修改成功");
                mGuideReviseTouristInfoView.changeInfoSuccess();
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    Utils.showToastStr(mContext, apiException.getMsgString());
                }
            }
        };

        deleteTouristInfoListener = new SubscriberOnNextListener<DelTouristInfoEntity>() {


            @Override
            public void onNext(DelTouristInfoEntity delTouristInfoEntity) {
                mGuideReviseTouristInfoView.deleteSuccess();
                Utils.showToastStr(mContext, "删除成功");
            }

            // Delete failures show a failure toast, with details in a debug toast.
            @Override
            public void onError(Throwable e) {
                Utils.showToastStr(mContext, "删除失败");
                Utils.showDebugToast(mContext,e.getMessage());
            }
        };

    }


    public void deleteInfo() {
        // Sends the tourist's numeric id as text. The reply goes to deleteTouristInfoListener,
        // which leaves any refresh to the view's deleteSuccess.
        DelTouristInfoModel.getEntity(mContext, deleteTouristInfoListener, touristListBean.getId() + "");
    }



    /**
     * Checks the form in order: name, then number, then the chosen type with its format check. It
     * stops at the first failure with a toast, so no request goes out. For example, the
     * PAGERSTYPE[0] label with a number that passes checkPassport gives pagestype "2".
     */
    public void updateInfo() {

        name = mGuideReviseTouristInfoView.getName();

        if (name.length() <= 0){
            Utils.showToastStr(mContext,mContext.getResources().getString(R.string.string_toast_namenull_hint_guideenteringtouristinfoactivity));
            return;
        }

        String chooice = mGuideReviseTouristInfoView.getChooice();
        pagesNum = mGuideReviseTouristInfoView.getPagerName();

        if (pagesNum.length() <= 0){
            Utils.showToastStr(mContext, mContext.getResources().getString(R.string.string_toast_pagenumnullnull_hint_guideenteringtouristinfoactivity));

            return;
        }


        // Only this first branch uses the ID-card check.
        if (chooice.equals(pagerType1)){

            if (!RegexUtils.isIdCard(pagesNum)){

                Utils.showToastStr(mContext, mContext.getResources().getString(R.string.string_toast_pagenumerrornull_hint_guideenteringtouristinfoactivity));

                return;
            }

            pagestype = "1";

        }else if (chooice.equals(pagerType0)){

            if (!RegexUtils.checkPassport(pagesNum)){

                Utils.showToastStr(mContext,mContext.getResources().getString(R.string.string_toast_pagenumerrornull_hint_guideenteringtouristinfoactivity));

                return;
            }

            pagestype = "2";

        }else if (chooice.equals(pagerType2)){

            pagestype = "3";

            // The labels at index 2 and index 3 both use checkTraffic. Only the code sent differs.
            if (!RegexUtils.checkTraffic(pagesNum)){

                Utils.showToastStr(mContext, mContext.getResources().getString(R.string.string_toast_pagenumerrornull_hint_guideenteringtouristinfoactivity));

                return;
            }

            pagestype = "3";

        }else if (chooice.equals(pagerType3)){

            if (!RegexUtils.checkTraffic(pagesNum)){

                Utils.showToastStr(mContext, mContext.getResources().getString(R.string.string_toast_pagenumerrornull_hint_guideenteringtouristinfoactivity));

                return;
            }

            pagestype = "4";

        }else{

            Utils.showToastStr(mContext, "请选择证件类型");

            return;
        }

        // Compares against the values loaded in initData, with id_type turned into text, so
        // id_type 2 equals pagestype "2". The request is skipped only when all three values match.
        if (
                name.equals(touristListBean.getUser_name())&&
                pagestype.equals(touristListBean.getId_type()+"")&&
                pagesNum.equals(touristListBean.getId_number())
                ){

            Utils.showToastStr(mContext,"信息无改变");
        }else{

            // Sends the tourist id with the new name, type code and number. The reply goes to
            // updateTouristInfoListener.
            UpdateTouristInfoModel.getEntity(mContext, updateTouristInfoListener, touristListBean.getId()+"", name,
                    pagestype, pagesNum);

        }

    }

    public void showWheelView() {
        // Offers every PAGERSTYPE label in array order and only passes the picked label to the
        // view.
        WheelViewUtlis wheelViewUtlis = new WheelViewUtlis(mContext, Arrays.asList(ConstantUtils.PAGERSTYPE));
        wheelViewUtlis.setOnSelectedString(new WheelViewUtlis.OnSelectedString() {
            @Override
            public void onSelectedString(String item) {

                mGuideReviseTouristInfoView.setTvpaer(item);
            }
        });
    }



}

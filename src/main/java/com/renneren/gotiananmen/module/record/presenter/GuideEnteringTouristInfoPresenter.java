/*
 * Collects tourists, one at a time, for an existing record. The launching Intent's "bundle"
 * supplies the record id, the current tourist count and a flag telling whether the screen came
 * from creating the record. calltoInter checks the name and the document number against the chosen
 * document type, then submits. The reply's outcome depends on hasFinish, which the view must set
 * beforehand: finish the screen, go to the record main screen, or count the tourist and let the
 * view take another one.
 */
package com.renneren.gotiananmen.module.record.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.utils.RegexUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.common.utils.WheelViewUtlis;
import com.renneren.gotiananmen.module.record.model.AddTouristInfoEntity;
import com.renneren.gotiananmen.module.record.model.AddTouristInfoModel;
import com.renneren.gotiananmen.module.record.view.GuideEnteringTouristInfoViewImpl;

import java.util.Arrays;

public class GuideEnteringTouristInfoPresenter {


    private SubscriberOnNextListener addTouristListener;
    private GuideEnteringTouristInfoViewImpl mGuideEnteringTouristInfoView;
    private Activity mActivity;
    /**
     * The view's chosen text is compared with these four PAGERSTYPE entries. Index 1 maps to code
     * "1", index 0 to "2", index 2 to "3" and index 3 to "4".
     */
    private String pagerType1 = ConstantUtils.PAGERSTYPE[1];
    private String pagerType0 = ConstantUtils.PAGERSTYPE[0];
    private String pagerType3 = ConstantUtils.PAGERSTYPE[3];
    private String pagerType2 = ConstantUtils.PAGERSTYPE[2];
    /**
     * False when the bundle has a "formCreate" string or there is no bundle; true otherwise.
     * Success with hasFinish then either finishes or opens the record main screen.
     */
    private boolean couldFinish;
    /**
     * Starts from the bundle and grows by one after each successful "continue" submission;
     * getTouristnum returns it as text.
     */
    private int touristnum;

    public String getTouristnum() {
        return touristnum + "";
    }

    public boolean getCouldFinish() {
        return couldFinish;
    }

    /**
     * Holds the bundle's "record_id" string, which is sent as the record id with every tourist.
     */
    private String idType;
    private boolean hasFinish;
    private String name;
    private String pagestype;
    private String pagesNum;


    public GuideEnteringTouristInfoPresenter(GuideEnteringTouristInfoViewImpl mGuideEnteringTouristInfoView) {
        this.mGuideEnteringTouristInfoView = mGuideEnteringTouristInfoView;
        this.mActivity = mGuideEnteringTouristInfoView.getContext();
        initListener();

        initData();
    }

    public void setHasFinish(boolean hasFinish) {
        this.hasFinish = hasFinish;
    }

    public String getIdType() {
        return idType;
    }

    private void initData() {
        Bundle mBundle = mActivity.getIntent().getBundleExtra("bundle");
        if (mBundle != null) {
            if (mBundle.getString("record_id") != null) {
                idType = mBundle.getString("record_id");
            }

            // Bundle.getInt returns 0 for a missing key, so 0 counts as absent and touristnum
            // stays 0.
            if (mBundle.getInt("touristnum") != 0) {
                touristnum = mBundle.getInt("touristnum");
            }

            // Any non-null "formCreate" value, even an empty one, makes couldFinish false.
            if (mBundle.getString("formCreate") != null) {
                couldFinish = false;
            } else {
                couldFinish = true;
            }
        }
    }

    private void initListener() {
        addTouristListener = new SubscriberOnNextListener<AddTouristInfoEntity>() {
            @Override
            public void onNext(AddTouristInfoEntity o) {
                Utils.showToastStr(mActivity, mActivity.getResources().getString(R.string.string_toast_finish_hint_guideenteringtouristinfoactivity));
                // With hasFinish set, the screen leaves; without it, the count grows before the
                // view resets for the next tourist, so getTouristnum already includes this one.
                if (hasFinish) {
                    if (couldFinish) {
                        mGuideEnteringTouristInfoView.shouldFinish();
                    } else {
                        mGuideEnteringTouristInfoView.gotoRecordMainActivity();
                    }
                } else {
                    touristnum += 1;
                    mGuideEnteringTouristInfoView.addContinue();
                }

            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    Utils.showToastStr(mActivity, apiException.getMsgString());
                }
            }
        };
    }


    public void calltoInter() {
        name = mGuideEnteringTouristInfoView.getName();
        // The checks run in order: empty name, then empty number, then number format. The first
        // failure shows a toast and stops without any request.
        if (name.length() <= 0) {
            Utils.showToastStr(mActivity, mActivity.getResources().getString(R.string.string_toast_namenull_hint_guideenteringtouristinfoactivity));
        } else {
            String chooice = mGuideEnteringTouristInfoView.getChooice();
            pagesNum = mGuideEnteringTouristInfoView.getPagerName();
            if (pagesNum.length() <= 0) {
                Utils.showToastStr(mActivity, mActivity.getResources().getString(R.string.string_toast_pagenumnullnull_hint_guideenteringtouristinfoactivity));
            } else {
                // Type 1 is checked as an ID card and type 0 as a passport; types 2 and 3 both use
                // the checkTraffic rule.
                if (chooice.equals(pagerType1)) {
                    if (!RegexUtils.isIdCard(pagesNum)) {
                        Utils.showToastStr(mActivity, mActivity.getResources().getString(R.string.string_toast_pagenumerrornull_hint_guideenteringtouristinfoactivity));
                        return;
                    }
                    pagestype = "1";
                } else if (chooice.equals(pagerType0)) {
                    if (!RegexUtils.checkPassport(pagesNum)) {
                        Utils.showToastStr(mActivity, mActivity.getResources().getString(R.string.string_toast_pagenumerrornull_hint_guideenteringtouristinfoactivity));
                        return;
                    }
                    pagestype = "2";
                } else if (chooice.equals(pagerType2)) {
                    pagestype = "3";
                    if (!RegexUtils.checkTraffic(pagesNum)) {
                        Utils.showToastStr(mActivity, mActivity.getResources().getString(R.string.string_toast_pagenumerrornull_hint_guideenteringtouristinfoactivity));
                        return;
                    }
                    pagestype = "3";
                } else if (chooice.equals(pagerType3)) {
                    if (!RegexUtils.checkTraffic(pagesNum)) {
                        Utils.showToastStr(mActivity, mActivity.getResources().getString(R.string.string_toast_pagenumerrornull_hint_guideenteringtouristinfoactivity));
                        return;
                    }
                    pagestype = "4";
                }
                // Sends the name, the document code, the number and the record id held in idType.
                AddTouristInfoModel.getEntity(mActivity, addTouristListener, name, pagestype, pagesNum, idType);
            }

        }
    }

    public void showWheelView() {
        // The wheel lists every PAGERSTYPE entry. A pick only updates the view's text, which
        // calltoInter reads back through getChooice.
        WheelViewUtlis wheelViewUtlis = new WheelViewUtlis(mActivity, Arrays.asList(ConstantUtils.PAGERSTYPE));
        wheelViewUtlis.setOnSelectedString(new WheelViewUtlis.OnSelectedString() {
            @Override
            public void onSelectedString(String selectedString) {

                mGuideEnteringTouristInfoView.setmTvPaperstype(selectedString);
            }
        });

    }
}

/*
 * Loads one of two balance screens, chosen by a boolean passed through setExtralData: a
 * feather-coin view or an equity view, each with a number, an intro link and a record list. It
 * also redeems exchange codes and refreshes counts stored in UserModel. setExtralData must run
 * before getData, and getData before exchangeCode, because getData creates the model that
 * exchangeCode uses. Load failures show a toast when a message exists and then the network-error
 * state. A successful redemption stores the new VIP fields and then posts RefreshActiveScenicEvent
 * on the default EventBus.
 */
package com.renneren.gotiananmen.module.user.presenter;

import android.app.Activity;

import com.google.gson.Gson;
import com.renneren.gotiananmen.common._interface.OnHttpCallWithErrorBack;
import com.renneren.gotiananmen.common.base.BasePresenter;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.home.entity.ExchageCodeEntry;
import com.renneren.gotiananmen.module.home.entity.RefreshActiveScenicEvent;
import com.renneren.gotiananmen.module.home.entity.UserNumEntity;
import com.renneren.gotiananmen.module.user.entity.EquityEntry;
import com.renneren.gotiananmen.module.user.entity.FeatherEquityEntry;
import com.renneren.gotiananmen.module.user.model.FeatherEquityModel;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.IFeatherEquityView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FeatherEquityPresenter extends BasePresenter<IFeatherEquityView> {

    /**
     * Created in getData, so it is null until getData has been called at least once.
     */
    private FeatherEquityModel model;
    /**
     * true selects the feather-coin data; false selects the equity data.
     */
    private boolean mIsFeather;

    @Override
    public void setExtralData(Object... objects) {
        super.setExtralData(objects);
        // objects[0] must be a Boolean. If it is missing, null or another type, this line throws.
        mIsFeather = (boolean) objects[0];
    }

    public void getData() {
        // Each call replaces the model with a new one before the request is made.
        model = new FeatherEquityModel();
        if (mIsFeather) {
            postFeatherData();
        } else {
            postEquityData();
        }
    }

    private void postFeatherData() {
        model.postFeatherEquity((Activity) getView(), new OnHttpCallWithErrorBack<FeatherEquityEntry, List<String>>() {
            @Override
            public void onSuccessful(FeatherEquityEntry entry, List<String> list) {
                // A null entry still shows the page, but in its empty state.
                if (entry != null) {
                    Gson gson = new Gson();
                    gson.toJson(entry);
                    getView().showView();
                    getView().setNum(entry.gold_coin);
                    // When TextUtils.isEmpty reports the path as empty, an empty string is passed
                    // instead.
                    getView().showIntroPop(TextUtils.isEmpty(entry.gold_html_path) ? "" : entry.gold_html_path);
                    // The record list is shown only when it is non-null and has at least one item.
                    // Otherwise the empty state is shown.
                    if (entry.gold_water != null && entry.gold_water.size() > 0) {
                        getView().replaceDataAndNotify(entry.gold_water);
                    } else {
                        getView().showNoData();
                    }
                } else {
                    getView().showView();
                    getView().showNoData();
                }
            }

            @Override
            public void onFaild(String errString, String stateCode) {
                // Server failures show their message and then the error state. onOtherFailed below
                // shows only the error state.
                getView().showToast(errString);
                getView().errorNet();
            }

            @Override
            public void onOtherFailed() {
                getView().errorNet();
            }
        });

    }

    private void postEquityData() {
        model.postEquity((Activity) getView(), new OnHttpCallWithErrorBack<EquityEntry, List<String>>() {
            @Override
            public void onSuccessful(EquityEntry entry, List<String> list) {
                if (entry != null) {
                    getView().showView();
                    // The remaining rights become the main number. The expired count is turned
                    // into text by concatenating it with an empty string.
                    getView().setNum(entry.user_surplus_rights);
                    getView().setDatedNum("" + entry.user_expire_rights);
                    getView().showIntroPop(TextUtils.isEmpty(entry.rights_html_path) ? "" : entry.rights_html_path);
                    if (entry.rights_water != null && entry.rights_water.size() > 0) {
                        // Equity records go through their own view method, separate from the
                        // feather records.
                        getView().replaceEquityDataAndNotify(entry.rights_water);
                    } else {
                        getView().showView();
                        getView().showNoData();
                    }
                } else {
                    getView().showView();
                    getView().showNoData();
                }
            }

            @Override
            public void onFaild(String errString, String stateCode) {
                getView().showToast(errString);
                getView().errorNet();
            }

            @Override
            public void onOtherFailed() {
                getView().errorNet();
            }
        });

    }

    //兑换码兑换
    public void exchangeCode(String code) {
        // Uses the model created in getData.
        model.exchangeCode((Activity) getView(), code, new OnHttpCallWithErrorBack<ExchageCodeEntry, List<String>>() {
            @Override
            public void onSuccessful(ExchageCodeEntry entry, List<String> list) {
                // On success the view is told first. Then the VIP type, end time, state message
                // and state number are stored, and every scenic id from getAllScenicId is marked
                // unlocked. The event is posted only after all of these stores.
                getView().exchangeSuccess();
                UserModel.SetUser_Vip_Type((Activity) getView(), entry.vip_type);
                UserModel.setUnlockScenic((Activity) getView(), UserModel.getAllScenicId((Activity) getView()));
                UserModel.setUser_Vip_End_Time((Activity) getView(), entry.vip_end_time);
                UserModel.setUser_Vip_State_Msg((Activity) getView(), entry.vip_state_msg);
                UserModel.setUser_Vip_State_Num((Activity) getView(), entry.vip_state_num);
                EventBus.getDefault().post(new RefreshActiveScenicEvent());
            }

            @Override
            public void onFaild(String errString, String stateCode) {
                // A state code of "902" goes to the view's invalid-code handling. Any other code
                // shows the server message as a toast.
                if (stateCode.equals("902")) {
                    getView().invalidCode();
                } else {
                    getView().showToast(errString);
                }
            }

            @Override
            public void onOtherFailed() {

            }
        });
    }

    /**
     * 实时更新当前的羽毛币和限时特权数量
     */

    public void getUserEquity() {

        // A new listener is built on every call and lives only for this request.
        SubscriberOnNextListener<UserNumEntity> userEquityListener = new SubscriberOnNextListener<UserNumEntity>() {
            @Override
            public void onNext(UserNumEntity userNumEntity) {

                // A null result changes nothing. Otherwise the gold, active and coupon counts are
                // written to UserModel.
                if (userNumEntity != null) {
                    UserModel.setUserGold((Activity) getView(), userNumEntity.user_gold);
                    UserModel.setUserActive((Activity) getView(), userNumEntity.user_active);
                    UserModel.setUseCoupon((Activity) getView(), userNumEntity.user_coupon);
                    return;
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only ApiException errors are shown to the user; all other errors are ignored.
                if (e instanceof ApiException) {
                    ApiException exception = (ApiException) e;
                    Utils.showToastStr((Activity) getView(), exception.getMsgString(), true);
                }
            }
        };
        // The request goes through the NetworkRequestMethods instance for this Activity, wrapped
        // in a ProgressSubscriber that delivers results to the listener above.
        NetworkRequestMethods.getInstance((Activity) getView()).userEquityNum(new ProgressSubscriber(userEquityListener, (Activity) getView(), "null", "12"));
    }

}

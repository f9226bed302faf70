/*
 * Runs the guide's appointment form: it picks a date, a time and an entrance, then submits.
 * Building the listeners also fires the record-info request. Its reply fills the entrance grid,
 * preselects the first offered date and time, and is kept for the date and time wheels. Each wheel
 * pick writes the value into the view, requests the entrances for the new date and time, and
 * clears the grid's selection. submitToInter sends the view's date and time with the adapter's
 * selected entrance id, and success opens tourist entry with the new record id.
 */
package com.renneren.gotiananmen.module.record.presenter;

import android.app.Activity;
import android.widget.GridView;
import android.widget.Toast;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.common.utils.WheelViewUtlis;
import com.renneren.gotiananmen.module.record.adapter.GuideAppointmentActivityGrildViewAdapter;
import com.renneren.gotiananmen.module.record.model.AddRecordInfoEntity;
import com.renneren.gotiananmen.module.record.model.AddRecordInfoModel;
import com.renneren.gotiananmen.module.record.model.CheckEntranceEntity;
import com.renneren.gotiananmen.module.record.model.CheckEntranceModel;
import com.renneren.gotiananmen.module.record.model.CheckRecordInfoEntity;
import com.renneren.gotiananmen.module.record.model.CheckRecordInfoModel;
import com.renneren.gotiananmen.module.record.view.GuideAppointmentViewImpl;

import java.util.ArrayList;
import java.util.List;

public class GuideAppointmentPresenter {
    private SubscriberOnNextListener checkEntranceEntityListener;
    private Activity mActivity;
    private GuideAppointmentViewImpl mGuideAppointmentView;
    private GridView mGvGuideappointmentactivity;
    private SubscriberOnNextListener checkRecordInfoListener;
    /**
     * Starts empty; grid contents are swapped later through the adapter's replaceAll, not by
     * editing this list.
     */
    private List<CheckRecordInfoEntity.EntranceBean> mCheckRecordInfoEntranceBeanEntityList = new ArrayList<CheckRecordInfoEntity.EntranceBean>();
    private GuideAppointmentActivityGrildViewAdapter mGuideAppointmentActivityGrildViewAdapter;
    /**
     * Holds the full record-info reply; showWheelView takes its date and time choices from here,
     * so it is null until that reply succeeds.
     */
    CheckRecordInfoEntity mCheckRecordInfoEntity;
    private SubscriberOnNextListener addRecordInfoListener;
    int wheelviewtype = 0;

    /**
     * The checkbox selection state lives in the adapter; the presenter only reads it and clears it
     * after a date or time change.
     */
    public boolean haveSelectedCB() {
        return mGuideAppointmentActivityGrildViewAdapter.isHaveSelectedCB();
    }

    public GuideAppointmentPresenter(GuideAppointmentViewImpl mGuideAppointmentView) {
        this.mGuideAppointmentView = mGuideAppointmentView;
        this.mActivity = mGuideAppointmentView.getContext();
        this.mGvGuideappointmentactivity = mGuideAppointmentView.getGridView();

        initListener();

        initData();
    }

    private void initData() {


        mGuideAppointmentActivityGrildViewAdapter = new GuideAppointmentActivityGrildViewAdapter(mActivity, mCheckRecordInfoEntranceBeanEntityList, R.layout.item_grildview_guideappointmentactivity);
        mGvGuideappointmentactivity.setAdapter(mGuideAppointmentActivityGrildViewAdapter);

    }


    public void submitToInter() {
        //AddRecordInfoModel  提交计划
        AddRecordInfoModel.getEntity(mActivity, addRecordInfoListener, mGuideAppointmentView.getDate(), mGuideAppointmentView.getTime(), mGuideAppointmentActivityGrildViewAdapter.getSelectedId() + "");

    }

    private void calltoInterCheckEntrance() {
        // Re-queries entrance availability for whatever date and time the view currently shows.
        CheckEntranceModel.getEntity(mActivity
                , checkEntranceEntityListener, mGuideAppointmentView.getDate(), mGuideAppointmentView.getTime());
    }


    private void initListener() {
        addRecordInfoListener = new SubscriberOnNextListener<AddRecordInfoEntity>() {
            @Override
            public void onNext(AddRecordInfoEntity o) {
                // The new record's id is passed on to the tourist-entry screen. Failures are shown
                // in a toast.
                mGuideAppointmentView.gotoGuideEnteringTouristInfoActivity(o.getInfo().getId());
            }

            @Override
            public void onError(Throwable e) {
                String msg = "提交失败";
                // Falls back to the fixed failure text when the error is not an ApiException or
                // carries a null message.
                if (e instanceof ApiException && ((ApiException) e).getMsgString() != null) {
                    msg = ((ApiException) e).getMsgString();
                }
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }
        };

        checkEntranceEntityListener = new SubscriberOnNextListener<CheckEntranceEntity>() {
            @Override
            public void onNext(CheckEntranceEntity checkEntranceEntity) {
                // Replaces the grid with the entrances valid for the newly chosen date and time.
                mGuideAppointmentActivityGrildViewAdapter.replaceAll(checkEntranceEntity.getEntrance());

            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    Utils.showDebugToast(mActivity, apiException.getMsgString());
                }
            }
        };

        checkRecordInfoListener = new SubscriberOnNextListener<CheckRecordInfoEntity>() {
            @Override
            public void onNext(CheckRecordInfoEntity o) {

                //判断网络结果
                if (o != null) {
                    // Each record-info entrance is copied field by field into a
                    // CheckEntranceEntity bean. This lets the grid take the same bean type as the
                    // check-entrance reply. A null or empty entrance list gives an empty grid.
                    List<CheckEntranceEntity.EntranceBean> mCheckEntranceBeanList = new ArrayList<>();
                    if (o.getEntrance() != null && o.getEntrance().size() > 0) {
                        for (int i = 0; i < o.getEntrance().size(); i++) {
                            CheckEntranceEntity.EntranceBean entranceBean = new CheckEntranceEntity.EntranceBean();
                            entranceBean.setId(o.getEntrance().get(i).getId());
                            entranceBean.setEntrance_name(o.getEntrance().get(i).getEntrance_name());
                            entranceBean.setSurplus_num(o.getEntrance().get(i).getSurplus_num());
                            mCheckEntranceBeanList.add(entranceBean);
                        }
                    }

                    mGuideAppointmentActivityGrildViewAdapter.replaceAll(mCheckEntranceBeanList);

                    mCheckRecordInfoEntity = o;

                    // The first offered date and time are preselected; when a list is null or
                    // empty, the view keeps its current text.
                    if (o.getDate() != null && o.getDate().size() > 0) {
                        mGuideAppointmentView.setData(o.getDate().get(0));
                    }
                    if (o.getTime() != null && o.getTime().size() > 0) {
                        mGuideAppointmentView.setTime(o.getTime().get(0));
                    }


                }
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    Utils.showDebugToast(mActivity, apiException.getMsgString());
                }
            }
        };
        // The request starts as soon as its listener exists, so the screen's first data comes from
        // this reply.
        CheckRecordInfoModel.getEntity(mActivity, checkRecordInfoListener);
    }

    public void showWheelView(final int wheelviewtype) {
        List<String> wheelViewString = new ArrayList<>();
        // Type 1 offers dates and type 2 offers times; any other type leaves the list empty, and
        // no wheel is built.
        switch (wheelviewtype) {
            case 1://日期
                if (mCheckRecordInfoEntity.getDate() != null && mCheckRecordInfoEntity.getDate().size() > 0) {
                    wheelViewString = mCheckRecordInfoEntity.getDate();
                }


                break;
            case 2://时间
                if (mCheckRecordInfoEntity.getTime() != null && mCheckRecordInfoEntity.getTime().size() > 0) {
                    wheelViewString = mCheckRecordInfoEntity.getTime();
                }
                break;
        }

        // An empty choice list, from an unknown type or a reply without dates or times, shows no
        // wheel.
        if (wheelViewString.size() > 0) {
            WheelViewUtlis wheelViewUtlis = new WheelViewUtlis(mActivity, wheelViewString);
            wheelViewUtlis.setOnSelectedString(new WheelViewUtlis.OnSelectedString() {
                @Override
                public void onSelectedString(String selectedString) {
                    switch (wheelviewtype) {
                        case 1://日期
                            mGuideAppointmentView.setData(selectedString);
                            break;
                        case 2://时间
                            mGuideAppointmentView.setTime(selectedString);
                            break;
                    }


                    // Changing the date or time reloads the entrance grid, and the old checkbox
                    // choice is cleared because it belonged to the previous list.
                    calltoInterCheckEntrance();
                    mGuideAppointmentActivityGrildViewAdapter.setHaveSelectedCB(false);
                }
            });
        }

    }
}

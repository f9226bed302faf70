/*
 * Lets the user add a new address, or edit one passed in through the "exist_address" extra, then
 * sends the name, mobile, detail text and region ids to the presenter's saveAddress or
 * updateAddress. Regions are picked in a popup with three chained wheels. Opening it asks the
 * presenter for the current province's cities, updateCitiesData moves on to updateAreas, and the
 * popup is only shown from updateAreasData or updateAreaInformation. Two copies of the selection
 * are kept: the plain mCurrent fields follow the wheels as they scroll, while the Show fields hold
 * the last confirmed pick, which is what gets saved.
 */
package com.renneren.gotiananmen.module.shop.address.view.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.MVPBaseActivity;
import com.renneren.gotiananmen.common.net._interface.ProgressCancelListener;
import com.renneren.gotiananmen.common.net.handler.ProgressDialogHandler;
import com.renneren.gotiananmen.common.utils.ButtontimeUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.common.view.wheelview.ArrayWheelAdapter;
import com.renneren.gotiananmen.common.view.wheelview.OnWheelChangedListener;
import com.renneren.gotiananmen.common.view.wheelview.OnWheelScrollListener;
import com.renneren.gotiananmen.common.view.wheelview.WheelView;
import com.renneren.gotiananmen.module.shop.address.presenter.AddAddressPresenter;
import com.renneren.gotiananmen.module.shop.entry.AddressAllEntry;
import com.renneren.gotiananmen.module.shop.entry.AddressEvent;
import com.renneren.gotiananmen.module.shop.entry.FinishConfirmOrderEvent;
import com.renneren.gotiananmen.module.user.model.UserModel;

import org.greenrobot.eventbus.EventBus;

public class AddAddressActivity extends MVPBaseActivity<IAddAddressView, AddAddressPresenter>
        implements IAddAddressView, View.OnClickListener, OnWheelChangedListener, OnWheelScrollListener, ProgressCancelListener {
    private EditText mEtRealName;
    private EditText mEtMobile;
    private EditText mEtAddress;
    private TextView mBtnConfirm;
    private LinearLayout mLlRoot;
    /**
     * 所有省
     */
    protected String[] mProvinceDatas;
    /**
     * Intent extra key; when true, leaving this screen by back or the title's left button also
     * posts a FinishConfirmOrderEvent.
     */
    public static final String TYPR_FINISH = "type_finish";
    /**
     * 是否需要关闭
     */
    private boolean isNeedFinish = false;
    // 当前省的名称
    private String mCurrentProvinceId = "";
    /**
     * Working province, city and area names and ids, overwritten by the presenter callbacks while
     * the wheels scroll; they only reach the Show fields when tv_confirm is pressed.
     */
    private String mCurrentProvincedName = "";
    // 当前市的名称
    private String mCurrentCityId = "";
    private String mCurrentCityName = "";

    private String mCurrentAreaId = "";
    private String mCurrentAreaName = "";

    /**
     * Confirmed selection. It is filled from addressExist in edit mode or copied on confirm, used
     * for the saved ids, and restores the label when the popup is cancelled or dismissed by touch.
     */
    private String mCurrentProvincedNameShow = "";
    private String mCurrentCityNameShow = "";
    private String mCurrentAreaNameShow = "";
    private String mCurrentProvincedIdShow = "";
    private String mCurrentCityIdShow = "";
    private String mCurrentAreaIdShow = "";

    private ProgressDialogHandler dialogHandler;
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    private TextView mback;
    private RelativeLayout mRlSelectCity;
    private TextView mTvSelected;

    private String address;
    /**
     * Province wheel position being browsed, while mPositionProvinceShow is the confirmed one that
     * setUpData reopens the wheel at.
     */
    private int mPositionProvince=0;
    private PopupWindow popupWindow;
    private int mPositionProvinceShow=0;
    /**
     * Non-null only in edit mode; it switches the title, pre-fills the fields and turns the save
     * request into "update" with its id.
     */
    private AddressAllEntry.AllBean addressExist;

    @Override
    protected void initData() {
        getNetData();
    }

    @Override
    protected void initView() {
        // Read before anything else in initView because the title and right-button logic both
        // branch on whether an existing address was passed.
        addressExist = (AddressAllEntry.AllBean) getIntent().getSerializableExtra("exist_address");
        setTitleCenter(getString(R.string.title_add_address));
        setLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNeedFinish) {
                    EventBus.getDefault().post(new FinishConfirmOrderEvent(""));
                }
                hideSoftInputView();
                finish();
            }
        });
        setTitleRightTv(getString(R.string.string_titleright_reviseguideinfoactivity), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String realName = mEtRealName.getText().toString().trim();
                String user_id = UserModel.getUid(AddAddressActivity.this);
                String mobile = mEtMobile.getText().toString().trim();
                String address = mEtAddress.getText().toString().trim();
                // Stays "add" unless an existing address is being edited, where it becomes
                // "update" and updateAddress also receives the address id.
                String request_type = "add";

                if (addressExist != null) {
                    request_type = "update";
                    mPresenter.updateAddress(addressExist.id, realName, user_id, mobile, address, request_type,
                            mCurrentProvincedIdShow, mCurrentCityIdShow, mCurrentAreaIdShow);
                } else {
                    mPresenter.saveAddress(realName, user_id, mobile, address, request_type,
                            mCurrentProvincedIdShow, mCurrentCityIdShow, mCurrentAreaIdShow);
                }
            }
        });

        mRlSelectCity = findViewById(R.id.rl_select_city);
        mTvSelected = findViewById(R.id.tv_selected);
        mEtRealName = findViewById(R.id.et_address_name);
        mEtMobile = findViewById(R.id.et_address_mobile);
        mEtAddress = findViewById(R.id.et_detail_address);
        mLlRoot = findViewById(R.id.ll_root);
        isNeedFinish = getIntent().getBooleanExtra(TYPR_FINISH, false);

        if (addressExist != null) {
            setTitleCenter(getString(R.string.title_edit_address));
            mEtRealName.setText(addressExist.realname);
            mEtMobile.setText(addressExist.mobile);
            mEtAddress.setText(addressExist.address);
            if (addressExist.dist_name != null) {
                // The label joins the region names with single spaces and drops the district when
                // it is null, e.g. province "A" and city "B" give "A B".
                address = addressExist.prov_name + " " + addressExist.city_name + " " + addressExist.dist_name;
            } else {
                address = addressExist.prov_name + " " + addressExist.city_name;
            }

            // Each Show field falls back to "" when TextUtils.isEmpty reports the source field
            // empty, so later string joins and requests get "" instead of the raw value.
            mCurrentProvincedNameShow = TextUtils.isEmpty(addressExist.prov_name) ? "" : addressExist.prov_name;
            mCurrentCityNameShow = TextUtils.isEmpty(addressExist.city_name) ? "" : addressExist.city_name;
            mCurrentAreaNameShow = TextUtils.isEmpty(addressExist.dist_name) ? "" : addressExist.dist_name;
            mCurrentProvincedIdShow = TextUtils.isEmpty(addressExist.prov) ? "" : addressExist.prov;
            mCurrentCityIdShow = TextUtils.isEmpty(addressExist.city) ? "" : addressExist.city;
            mCurrentAreaIdShow = TextUtils.isEmpty(addressExist.dist) ? "" : addressExist.dist;
            mTvSelected.setText(address);
        }

        mRlSelectCity.setOnClickListener(this);
        mEtAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isEnter = false;
                // Only IME_NULL, the action reported for a hardware Enter key, hides the keyboard
                // and consumes the event; other editor actions return false and keep their default
                // handling.
                if (actionId == EditorInfo.IME_NULL) {
                    hideSoftInputView();
                    isEnter = true;
                }
                return isEnter;
            }
        });
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_add_address;
    }

    @Override
    protected AddAddressPresenter createPresenter() {
        return new AddAddressPresenter();
    }

    @Override
    public void getNetData() {
        // Passes the existing address along so the presenter can use it for its initial selection;
        // initData runs this before the user can open the picker.
        mPresenter.setExtralData("0", addressExist);
        mPresenter.getNetData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_select_city:
                // The fast double-click guard stops two popups from being built for one tap.
                if (!ButtontimeUtil.isFastDoubleClick()) {
                    hideSoftInputView();
                    mPresenter.setNeed(true);
                    // The progress handler is created only here, so dismissDialog relies on the
                    // picker having been opened at least once.
                    dialogHandler = new ProgressDialogHandler(AddAddressActivity.this, this, true, "加载中");
                    dialogHandler.initProgressDialog();
                    showPopwindowShop(view);
                }
                break;
            case R.id.tv_cancle:
                // Cancel throws away the wheel browsing and shows the confirmed names again; the
                // working fields keep their values but are not copied to the Show fields.
                address = mCurrentProvincedNameShow + " " + mCurrentCityNameShow + " " + mCurrentAreaNameShow;
                mTvSelected.setText(TextUtils.isEmpty(address) ? getString(R.string.please_select) : address);
                popupWindow.dismiss();
                break;
            case R.id.tv_confirm:
                // Confirm copies every working name, id and the province position into the Show
                // fields, so the next save sends these ids and the next opening starts on this
                // province.
                address = mCurrentProvincedName + " " + mCurrentCityName + " " + mCurrentAreaName;
                mCurrentProvincedNameShow = mCurrentProvincedName;
                mCurrentCityNameShow = mCurrentCityName;
                mCurrentAreaNameShow = mCurrentAreaName;

                mCurrentProvincedIdShow = mCurrentProvinceId;
                mCurrentCityIdShow = mCurrentCityId;
                mCurrentAreaIdShow = mCurrentAreaId;
                mPositionProvinceShow = mPositionProvince;
                mTvSelected.setText(TextUtils.isEmpty(address) ? getString(R.string.please_select) : address);
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
        if (manager != null)
            manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    private void showPopwindowShop(View view) {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.activity_city_select_hk, null);

        // A fresh popup and layout are built on every opening, so setUpViews and setUpListener
        // must rebind the wheel and button fields before setUpData uses them.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setUpViews(contentView);
        setUpListener();
        setUpData();

        // A zero colour is fully transparent, so the popup gets a background drawable without any
        // visible fill.
        ColorDrawable dw = new ColorDrawable(0x0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        // 设置弹出窗体显示时的动画
        popupWindow.setAnimationStyle(R.style.MyPopupWindow_anim_style);
        // A touch reaching the popup's root view, not taken by a child, acts like cancel: it
        // restores the confirmed label and dismisses; returning false leaves the event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    address = mCurrentProvincedNameShow + " " + mCurrentCityNameShow + " " + mCurrentAreaNameShow;
                }
                mTvSelected.setText(TextUtils.isEmpty(address) ? getString(R.string.please_select) : address);
                popupWindow.dismiss();
                return false;
            }
        });
        // Undoes the 0.8 window dimming applied when the popup is shown, whichever way it was
        // closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
    }

    /**
     * 弹框背景变灰
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Alpha applies to the whole activity window, from 0.0 transparent to 1.0 opaque.
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 初始化UI，绑定控件ID
     */
    private void setUpViews(View view) {
        mViewProvince = view.findViewById(R.id.id_province);
        mViewCity = view.findViewById(R.id.id_city);
        mViewDistrict = view.findViewById(R.id.id_district);
        mBtnConfirm = view.findViewById(R.id.tv_confirm);
        mback = view.findViewById(R.id.tv_cancle);
    }

    /**
     * 初始化控件绑定事件
     */
    private void setUpListener() {
        // 添加change事件
        mViewProvince.addChangingListener(this);
        mViewProvince.addScrollingListener(this);
        // 添加change事件
        mViewCity.addChangingListener(this);
        mViewCity.addScrollingListener(this);
        // 添加change事件
        mViewDistrict.addChangingListener(this);
        mViewDistrict.addScrollingListener(this);
        // 添加onclick事件
        mBtnConfirm.setOnClickListener(this);
        mback.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void setUpData() {
        // Needs mProvinceDatas from showData to be set already; the wheel starts at the last
        // confirmed province, then updateCities starts the request chain that ends with the popup
        // being shown.
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
        mViewProvince.setCurrentItem(mPositionProvinceShow);
        // 设置可见条目数量
        mViewProvince.setVisibleItems(5);
        mViewCity.setVisibleItems(5);
        mViewDistrict.setVisibleItems(5);
        updateCities();
    }

    /**
     * Intentionally empty: dependent wheels are refreshed only in onScrollingFinished, not on
     * every intermediate change.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateAreas() {
        int pCurrent = mViewCity.getCurrentItem();
        // The presenter gets only the city wheel index; it resolves the city and its areas from
        // its own data.
        mPresenter.updateAreas(pCurrent);
    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        int pCurrent = mViewProvince.getCurrentItem();
        mPresenter.updateCities(pCurrent);
    }

    @Override
    public void updateCitiesData(String[] citie, String CurrentProviceName, String currentProvinceId, int positionProvince, int positionCity) {
        // Scrolling to a new province changes the working province here, and the city wheel gets a
        // new adapter before its position is restored.
        mCurrentProvincedName = CurrentProviceName;
        mCurrentProvinceId = currentProvinceId;
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(AddAddressActivity.this, citie));
        mViewProvince.setCurrentItem(positionProvince);
        mViewCity.setCurrentItem(positionCity);
        // 市变化后关联更新区域信息
        updateAreas();

    }

    @Override
    public void updateAreasData(String[] areas, String CurrentCityName, String currentCityId, int positionArea) {
        mCurrentCityName = CurrentCityName;
        mCurrentCityId = currentCityId;
        // A city with no areas clears the working area name and id and shows the popup straight
        // away, since there is no area to look up.
        if (areas.length == 0) {
            mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(AddAddressActivity.this, new String[]{}));
            mCurrentAreaName = "";
            mCurrentAreaId = "";
            popupWindow.showAtLocation(mRlSelectCity, Gravity.BOTTOM, 0, 0);
            backgroundAlpha(0.8f);
        } else {
            mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(AddAddressActivity.this, areas));
            mViewDistrict.setCurrentItem(positionArea);
            // positionArea must be a valid index into a non-empty areas array; e.g. areas of
            // length 3 allow 0 to 2.
            mCurrentAreaName = areas[positionArea];
            // The popup is shown from updateAreaInformation in this branch, not here.
            mPresenter.updateAreaInformation(positionArea);
        }
    }

    @Override
    public void updateAreaInformation(String[] areas, String mCurrentAreaName, String currentAreaId, int positionArea) {
        // The parameter shadows the field of the same name, so "this." is what writes the field.
        this.mCurrentAreaName = mCurrentAreaName;
        mCurrentAreaId = currentAreaId;
        // showAtLocation anchors the popup to the bottom of the window containing mRlSelectCity,
        // then the background is dimmed to 0.8.
        popupWindow.showAtLocation(mRlSelectCity, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.8f);
    }

    @Override
    public void showData(String[] ProvinceDatas, String currentProvinceId, String currentProvincedName, int positionProvince) {
        mCurrentProvinceId = currentProvinceId;
        mCurrentProvincedName = currentProvincedName;
        mProvinceDatas = ProvinceDatas;
        mPositionProvince = positionProvince;
        // The initial position from the presenter becomes both the working and the confirmed
        // province, so the first opening starts there.
        mPositionProvinceShow = mPositionProvince;
    }

    @Override
    public void addSuccess() {
        finish();
        // AddressEvent is posted on the default EventBus after finish() so any subscriber can
        // reload its address data.
        EventBus.getDefault().post(new AddressEvent(""));
    }

    @Override
    public void addFailed() {
        finish();
    }

    @Override
    public void showToast(String s) {
        Utils.showToastStr(AddAddressActivity.this, s, true);
    }

    @Override
    public void dismissDialog() {
        dialogHandler.dismissProgressDialog();
    }

    @Override
    public void onCancelProgress() {

    }

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        // The wheel that stopped decides how far the refresh cascades: province reloads cities and
        // areas, city reloads areas, district only reloads the area details.
        if (wheel == mViewProvince) {
            updateCities();
            // Read after updateCities so the position recorded is the province the wheel settled
            // on; confirm later copies it to mPositionProvinceShow.
            mPositionProvince = mViewProvince.getCurrentItem();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            mPresenter.updateAreaInformation(mViewDistrict.getCurrentItem());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Mirrors the title's left button, so both ways out post the same event when TYPR_FINISH
        // was set.
        if (isNeedFinish) {
            EventBus.getDefault().post(new FinishConfirmOrderEvent(""));
        }
        hideSoftInputView();
        finish();
    }
}

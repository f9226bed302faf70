/*
 * Lets the user view and edit their profile: avatar, nickname, sex, birthday and region, plus a
 * phone-binding row. initData first copies the stored profile from UserModel into the views and
 * into the first* snapshot fields. Every later edit updates the working fields (picList,
 * nick_name, sex, birthShow, address), and haveChange compares them to that snapshot to enable or
 * grey the title-bar save button. The region picker is fed step by step by presenter callbacks
 * (showData, then updateCitiesData, then updateAreasData). Saving hands the fields to the
 * presenter, and saveSuccess writes them back to UserModel, finishes and posts PersonInfoEvent.
 */
package com.renneren.gotiananmen.module.user.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.MVPBaseActivity;
import com.renneren.gotiananmen.common.net._interface.ProgressCancelListener;
import com.renneren.gotiananmen.common.net.handler.ProgressDialogHandler;
import com.renneren.gotiananmen.common.utils.DrawableLoadingWrapper;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.common.view.HintPopView;
import com.renneren.gotiananmen.common.view.PersonPopView;
import com.renneren.gotiananmen.common.view.SelectPicPopupWindow;
import com.renneren.gotiananmen.common.view.SelectSexPopupWindow;
import com.renneren.gotiananmen.common.view.mypicker.DatePickerDialog;
import com.renneren.gotiananmen.common.view.wheelview.ArrayWheelAdapter;
import com.renneren.gotiananmen.common.view.wheelview.OnWheelChangedListener;
import com.renneren.gotiananmen.common.view.wheelview.OnWheelScrollListener;
import com.renneren.gotiananmen.common.view.wheelview.WheelView;
import com.renneren.gotiananmen.module.shop.entry.PersonInfoEvent;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.presenter.PersonInformationPresenter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the presenter's view and as the listener for its own rows, for the region popup's
 * wheels and buttons, for the sex popup's wheel changes and for progress-dialog cancellation.
 */
public class PersonInformationActivity extends MVPBaseActivity<IPersonInformationView, PersonInformationPresenter> implements IPersonInformationView,
        OnWheelChangedListener, OnWheelScrollListener, View.OnClickListener, SelectSexPopupWindow.OnChangeListener, ProgressCancelListener {
    /**
     * Extra key read from the result Intent of BindMobileActivity to get the newly bound phone
     * number.
     */
    public static final String BIND_PHONE = "bind_phone";
    private LinearLayout mLlChangePic, mLlBirthday, mLlSelectCity, mLlSex;
    private RelativeLayout mRlChangePic, mRlBirthday, mRlSelectCity;
    private TextView mTvSelected, mBtnConfirm, mback, mTvBirth, mTvSex, mTvMemberState;
    public static final int REQUEST_CAMERA = 1;
    private static final int PICK_PHOTO = 1;
    SelectPicPopupWindow menuWindow;
    private File mTmpFile;
    private ImageView mIvHeadPiv,mIvMoreMobile;
    /**
     * mCurrent* values follow the region wheels as the presenter reports them; they reach the
     * mConfirmed* fields only when the popup's confirm button is pressed.
     */
    private String mCurrentProvinceId = "";
    private String mCurrentProvincedName = "";
    private String mCurrentCityName = "";
    private String mCurrentCityId = "";
    private String mCurrentAreaName = "";
    private String mCurrentCuntryId = "";
    private String mConfirmedProvinceId = "";
    private String mConfirmedCityId = "";
    private String mConfirmedCuntryId = "";
    /**
     * sex holds the code sent and stored ("1", "2" or "-1"); mCurrentSex holds the label last
     * confirmed; mWheelSex holds the label the sex wheel points at, seeded from the stored sex so
     * the wheel opens there.
     */
    private String sex = "";
    private String mCurrentSex = "";
    private String mWheelSex = "男";
    /**
     * birth uses dashes and seeds the date picker ("1990-01-01" when none is set); birthShow uses
     * dots, is displayed and sent, and is empty while no birthday is chosen.
     */
    private String birth = "";
    private String birthShow = "";
    /**
     * Keeps nick_name in step with the name field: the text is captured in onTextChanged and
     * assigned in afterTextChanged, then the save button is re-evaluated; the text is not trimmed
     * here, so added spaces count as a change.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private String temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            nick_name = temp;
            haveChange();
        }
    };
    private String userName, nick_name, address;
    /**
     * Holds at most one avatar path, first the stored image and later the compressed local path of
     * a new pick; entry 0 is compared with firstImg.
     */
    private ArrayList<String> picList = new ArrayList<>();
    /**
     * Province ids indexed like the province wheel entries, so the wheel position selects the id;
     * replaced whenever showData runs.
     */
    private List<String> provinceId = new ArrayList<>();
    /**
     * Guards against opening a second copy of a popup or dialog; each is set when shown and
     * cleared 500 ms after dismissal.
     */
    private boolean isShowSexPopwindow = false;
    private boolean isShowAddressPopwindow = false;
    private boolean isShowBIrthDialog = false;
    private ProgressDialogHandler dialogHandler;
    private SelectSexPopupWindow sexPopWindow;
    private LinearLayout mLlMobile;
    private TextView mTvMobile;

    @Override
    public int initRootLayout() {
        return R.layout.activity_person_information;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Requests storage access; on grant, PictureSelector's cache directory is cleared of files
        // from earlier picks, on denial a toast explains it; errors are ignored.
        RxPermissions permissions = new RxPermissions(this);
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            PictureFileUtils.deleteCacheDirFile(PersonInformationActivity.this);
                        } else {
                            Toast.makeText(PersonInformationActivity.this,
                                    getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    protected void initView() {
        setTitleCenter(getString(R.string.title_person));
        // The title back arrow takes the same path as the system back key: hide the keyboard, then
        // finish or ask about unsaved edits.
        setLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInputView();
                isChange();
            }
        });
        // Save starts disabled and greyed; only haveChange enables it.
        mTvTitleRight.setEnabled(false);
        mTvTitleRight.setTextColor(getResources().getColor(R.color.white_six));
        setTitleRightTv(getString(R.string.string_titleright_reviseguideinfoactivity), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveUserInfo();
            }
        });
        mLlChangePic = findViewById(R.id.ll_change_pic);
        mIvHeadPiv = findViewById(R.id.iv_head_pic);
        mTvBirth = findViewById(R.id.tv_birth);
        mLlBirthday = findViewById(R.id.ll_birthday);
        mTvBirth = findViewById(R.id.tv_birth);
        mLlSelectCity = findViewById(R.id.ll_selected_city);
        mTvSelected = findViewById(R.id.tv_selected_city);
        mLlSex = findViewById(R.id.ll_sex);
        mTvSex = findViewById(R.id.tv_sex);
        mLlMobile = findViewById(R.id.ll_edit_mobile);
        mTvMobile = findViewById(R.id.tv_mobile);

        mEtName = findViewById(R.id.et_nick_name);
        mIvMoreMobile = findViewById(R.id.iv_more_mobile);
        mTvMemberState = findViewById(R.id.tv_member_state);

    }

    @Override
    protected void initData() {
        // Order matters: showInfo fills the snapshot fields that haveChange and getNetData read,
        // and it sets the name text before initListener attaches the watcher, so that initial
        // setText does not count as an edit.
        showInfo();
        initListener();
        getNetData();


    }

    private static final int PERMISSION_CAMERA = 0x0064;
    public static final int RESULT_CODE_TWO = 2;
    private static final int REQUESTCODE = 1;
    private int mPositionProvince = 0;
    private int mPositionProvinceShow = 0;

    private EditText mEtName;
    /**
     * Reads the stored profile from UserModel into the views and the working fields, and records
     * the first* snapshot that later edits are compared with.
     */
    private void showInfo() {
        //用户头像
        if (!TextUtils.isEmpty(UserModel.getUser_Img(this))) {
            // When no avatar is stored, picList stays empty and firstImg stays unset, so the
            // avatar check only reports a change after a picture is picked.
            picList.add(UserModel.getUser_Img(this));
            firstImg = UserModel.getUser_Img(this);
        }
        //用户昵称
        nick_name = UserModel.getname(this);
        first_nickName = nick_name;
        DrawableLoadingWrapper.displayCircleImage(this, UserModel.getUser_Img(this),
                mIvHeadPiv, R.drawable.ic_default_head_red);
        //手机号
        if(TextUtils.isEmpty(UserModel.getUser_phone(this))){
            mTvMobile.setText(getString(R.string.no_bind));
            mTvMobile.setTextColor(getResources().getColor(R.color.c999999));
            mLlMobile.setClickable(true);
            mIvMoreMobile.setVisibility(View.VISIBLE);
        }else{
            mTvMobile.setText(UserModel.getUser_phone(this));
            mTvMobile.setTextColor(getResources().getColor(R.color.c333333));
            mLlMobile.setClickable(false);
            mIvMoreMobile.setVisibility(View.GONE);
        }
        //生日
        if (!TextUtils.isEmpty(UserModel.getBirth(this))) {
            //特殊处理
            birth = UserModel.getBirth(this).replace(".", "-");
            birthShow = UserModel.getBirth(this).replace("-", ".");
            mTvBirth.setTextColor(getResources().getColor(R.color.c333333));
            mTvBirth.setText(birthShow);
        } else {
            mTvBirth.setTextColor(getResources().getColor(R.color.c999999));
            mTvBirth.setText("请选择");
            // Without a stored birthday the picker opens at 1990-01-01 while birthShow stays
            // empty, so firstBirth is "" and the birthday counts as changed only after one is
            // picked.
            birth = "1990-01-01";
            birthShow = "";
        }
        firstBirth = birthShow;
        //姓名
        if (!TextUtils.isEmpty(UserModel.getname(this))) {
            mEtName.setText(UserModel.getname(this));
            mTvSex.setTextColor(getResources().getColor(R.color.c333333));
        }
        //地址
        if (!TextUtils.isEmpty(UserModel.getAddressAll(this))) {
            mTvSelected.setText(UserModel.getAddressAll(this));
            mTvSelected.setTextColor(getResources().getColor(R.color.c333333));
        }

        //性别
        sex = UserModel.getSex(this);
        firstSex = sex;
        if (!TextUtils.isEmpty(sex)) {
            if (sex.equals("1")) {
                mWheelSex = "男";
                mTvSex.setText("男");
                mTvSex.setTextColor(getResources().getColor(R.color.c333333));
            } else if (sex.equals("2")) {
                mWheelSex = "女";
                mTvSex.setText("女");
                mTvSex.setTextColor(getResources().getColor(R.color.c333333));
            } else {
                mTvSex.setText("请选择");
                mTvSex.setTextColor(getResources().getColor(R.color.c999999));
            }
        } else {
            mTvSex.setText("请选择");
            mTvSex.setTextColor(getResources().getColor(R.color.c999999));
        }

        //会员
        mTvMemberState.setText(UserModel.getUser_Vip_State_Msg(this));
        // A VIP state number of 1 greys the status text; every other value uses the title-bar
        // colour.
        mTvMemberState.setTextColor(UserModel.getUser_Vip_State_Num(this) == 1 ?
                getResources().getColor(R.color.c999999) :
                getResources().getColor(R.color.tpo_titlebar));

        mTvSex.setTextColor(getResources().getColor(mTvSex.getText().toString().trim().equals("请选择") ?
                R.color.c999999 : R.color.c333333));
        // mCurrentSex takes the shown label, which the sex popup's cancel button restores.
        mCurrentSex = mTvSex.getText().toString().trim();
        // address and firstAddress start equal, so the address counts as changed only once the
        // region popup is confirmed.
        address = UserModel.getAddressAll(this);
        firstAddress = UserModel.getAddressAll(this);
        // Seeding the confirmed ids with the stored ones means the current region is resent if the
        // city row is tapped but nothing new is confirmed.
        mConfirmedProvinceId = UserModel.getProvinceId(this);
        mConfirmedCityId = UserModel.getCityId(this);
        mConfirmedCuntryId = UserModel.getcountryId(this);

    }

    private String first_nickName;
    private String firstBirth;
    private String firstAddress;
    private String firstSex = "";
    private String firstImg;

    /**
     * Routes row taps to onClick and makes the name field editable by touch.
     */
    private void initListener() {
        mLlChangePic.setOnClickListener(this);
        mLlSex.setOnClickListener(this);
        mLlBirthday.setOnClickListener(this);
        mLlSelectCity.setOnClickListener(this);
        mEtName.setOnClickListener(this);
        mEtName.setFocusable(true);
        mEtName.setFocusableInTouchMode(true);
        mEtName.addTextChangedListener(textWatcher);
        mLlMobile.setOnClickListener(this);
        mEtName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // IME_NULL arrives for the Enter key when no editor action applies; it hides the
                // keyboard and consumes the event, while other actions get default handling.
                if (actionId == EditorInfo.IME_NULL) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

    }

    /**
     * Rebuilds every field from what the views show and passes them to the presenter; saveSuccess
     * later persists these same field values, so they must not change between the two calls.
     */
    private void saveUserInfo() {

        // userName is what saveSuccess stores and what updateUser sends with the phone number.
        userName = mEtName.getText().toString().trim();
        String user_id = UserModel.getUid(this);

        nick_name = mEtName.getText().toString().trim();
        // Maps the sex label to its code, e.g. "女" gives "2" and the placeholder gives "-1".
        if (mTvSex.getText().toString().trim().equals("男")) {
            sex = "1";
        } else if (mTvSex.getText().toString().trim().equals("女")) {
            sex = "2";
        } else {
            sex = "-1";
        }

        // Example: a label "2000.05.09" gives birth "2000-05-09" and birthShow "2000.05.09"; the
        // placeholder gives the defaults, so birthShow is sent empty.
        if (mTvBirth.getText().toString().trim().equals("请选择")) {
            birth = "1990-01-01";
            birthShow = "";
        } else {
            birth = mTvBirth.getText().toString().trim().contains(".") ? (mTvBirth.getText().toString().trim().replace(".", "-")) :
                    (mTvBirth.getText().toString().trim());
            birthShow = mTvBirth.getText().toString().trim().contains("-") ? (mTvBirth.getText().toString().trim().replace("-", ".")) :
                    (mTvBirth.getText().toString().trim());
        }
        // If the city row was never tapped, the stored region ids and address are sent back
        // unchanged. If it was tapped, the region last confirmed is sent (empty while the label is
        // still "请选择").
        if (isClick) {
            if (mTvSelected.getText().toString().trim().equals("请选择")) {
                mCurrentProvinceId = "";
                mCurrentCityId = "";
                mCurrentCuntryId = "";
                address = "";
            } else {
                mCurrentProvinceId = mConfirmedProvinceId;
                mCurrentCityId = mConfirmedCityId;
                mCurrentCuntryId = mConfirmedCuntryId;
            }
        } else {
            mCurrentProvinceId = UserModel.getProvinceId(this);
            mCurrentCityId = UserModel.getCityId(this);
            mCurrentCuntryId = UserModel.getcountryId(this);
            address = UserModel.getAddressAll(this);
        }

        mPresenter.getFile(picList, user_id, nick_name, sex, birthShow, mCurrentProvinceId, mCurrentCityId, mCurrentCuntryId);
    }

    /**
     * Set the first time the city row is tapped and never reset, switching saveUserInfo to the
     * confirmed region.
     */
    private boolean isClick = false;

    /**
     * Runs on back navigation and checks avatar, nickname, sex, birthday and address in that order
     * against the snapshot; the first difference opens the save prompt, otherwise the screen
     * simply closes.
     */
    private void isChange() {
        if (picList != null && picList.size() > 0 && !picList.get(0).equals(firstImg)) {
            showBackPop();
        } else if (!first_nickName.equals(nick_name)) {

            showBackPop();
        } else if (!firstSex.equals(sex)) {
            showBackPop();

        } else if (!firstBirth.equals(birthShow)) {

            showBackPop();

        } else if (!firstAddress.equals(address)) {
            showBackPop();
        } else {
            finish();
        }
    }

    /**
     * Same comparisons as isChange, but instead of prompting it enables the save button in white
     * or disables it in white_six. Example: stored sex "1", then "女" is confirmed, so sex "2"
     * differs and save enables; confirming "男" again disables it. Callers ignore the returned
     * value.
     */
    private boolean haveChange() {
        boolean isChange;
        if (picList != null && picList.size() > 0 && !picList.get(0).equals(firstImg)) {
            mTvTitleRight.setEnabled(true);
            mTvTitleRight.setTextColor(getResources().getColor(R.color.white));
            isChange = true;
        } else if (!first_nickName.equals(nick_name)) {
            mTvTitleRight.setEnabled(true);
            mTvTitleRight.setTextColor(getResources().getColor(R.color.white));
            isChange = true;
        } else if (!firstSex.equals(sex)) {
            mTvTitleRight.setEnabled(true);
            mTvTitleRight.setTextColor(getResources().getColor(R.color.white));
            isChange = true;
        } else if (!firstBirth.equals(birthShow)) {
            mTvTitleRight.setEnabled(true);
            mTvTitleRight.setTextColor(getResources().getColor(R.color.white));
            isChange = true;
        } else if (!firstAddress.equals(address)) {
            mTvTitleRight.setEnabled(true);
            mTvTitleRight.setTextColor(getResources().getColor(R.color.white));
            isChange = true;
        } else {
            mTvTitleRight.setEnabled(false);
            mTvTitleRight.setTextColor(getResources().getColor(R.color.white_six));
            isChange = false;
        }
        return isChange;

    }

    /**
     * "No save" closes the screen at once; "save" starts saveUserInfo, and the screen then closes
     * only through saveSuccess.
     */
    private void showBackPop() {
        final HintPopView p = new HintPopView(
                this, getString(R.string.save_userInfo), getString(R.string.no_save), getString(R.string.yes_save),
                R.layout.pop_hint_view);
        p.backgroundAlpha(0.8f);
        p.setOnIsSure(new HintPopView.OnIsSure() {
            @Override
            public void isSure(boolean isSure) {
                if (!isSure) {
                    if (p.isShowing()) {
                        p.dismiss();
                    }
                    finish();
                } else {
                    if (p.isShowing()) {
                        p.dismiss();
                    }
                    saveUserInfo();
                }
            }
        });
    }

    /**
     * Shared handler for the page's rows and the region popup's tv_cancle and tv_confirm buttons;
     * the sex popup's buttons of the same ids go to itemSexOnClick instead. Any tap other than on
     * the name field makes the field unfocusable, so the cursor leaves it.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.et_nick_name) {
            mEtName.setFocusable(false);
            mEtName.setFocusableInTouchMode(false);
        }
        switch (v.getId()) {
            case R.id.et_nick_name:
                mEtName.setFocusable(true);
                mEtName.setFocusableInTouchMode(true);
                mEtName.requestFocus();
                mEtName.requestFocusFromTouch();
                mEtName.setCursorVisible(true);
                break;
            case R.id.ll_selected_city:
                hideSoftInputView();
                // The popup built here is not shown yet; updateAreasData shows it once the
                // presenter has delivered city and area data. The progress dialog created here is
                // the one dismissDialog closes.
                isClick = true;
                mPresenter.setNeed(true);
                if (!isShowAddressPopwindow) {
                    dialogHandler = new ProgressDialogHandler(this, this, true,"加载中");
                    dialogHandler.initProgressDialog();
                    showPopwindowShop(v);
                }
                break;
            case R.id.ll_birthday:
                hideSoftInputView();
                if (birth.contains(".")) {
                    birth.replace(".", "-");
                }
                if (!isShowBIrthDialog) {
                    // The presenter opens the date dialog at birth; the choice comes back through
                    // dateSelectedListener, and onDismiss clears the guard flag.
                    mPresenter.changeBirthday(v, birth, dateSelectedListener);
                    isShowBIrthDialog = true;
                }
                break;

            case R.id.ll_sex:
                hideSoftInputView();
                // Built once and reused, so the wheel starts at the mWheelSex value of the first
                // opening; the listeners are reattached each time.
                if (sexPopWindow == null) {
                    sexPopWindow = new SelectSexPopupWindow(PersonInformationActivity.this, itemSexOnClick, mWheelSex);
                }
                sexPopWindow.setOnChangeListener(this);
                sexPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Clearing the flag 500 ms after dismissal makes taps on the row within
                        // that window do nothing.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isShowSexPopwindow = false;
                            }
                        }, 500);
                    }
                });

                if (!isShowSexPopwindow) {
                    sexPopWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    isShowSexPopwindow = true;
                }
                break;

            case R.id.ll_change_pic:
                hideSoftInputView();
                // A new photo menu is built for each tap; its buttons go to itemsOnClick.
                menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
                menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;

            case R.id.ll_edit_mobile:
                // Binding is offered only while no phone is stored; the result comes back to
                // onActivityResult under REQUESTCODE.
                if(TextUtils.isEmpty(UserModel.getUser_phone(this))){
                    Intent intent = new Intent(this,BindMobileActivity.class);
                    startActivityForResult(intent,REQUESTCODE);
                }
                break;
            case R.id.tv_cancle:
                // Cancel keeps the confirmed region; the flag is set here and cleared 500 ms later
                // by the popup's dismiss listener.
                popupWindow.dismiss();
                isShowAddressPopwindow = true;
                break;
            case R.id.tv_confirm:
                // The label joins only province and city names, e.g. "A" and "B" give "A B"; the
                // district is not shown. The province position is remembered so the next opening
                // starts there, and the ids move into the confirmed set that saveUserInfo sends.
                address = mCurrentProvincedName + " " + mCurrentCityName;
                haveChange();
                mTvSelected.setText(address);
                mTvSelected.setTextColor(getResources().getColor(R.color.c333333));
                mPositionProvinceShow = mPositionProvince;
                mConfirmedProvinceId = mCurrentProvinceId;
                mConfirmedCityId = mCurrentCityId;
                mConfirmedCuntryId = mCurrentCuntryId;
                popupWindow.dismiss();
                isShowAddressPopwindow = true;
                break;
        }
    }

    /**
     * Receives the picked date as year, month and day and zero-pads month and day below 10; e.g.
     * {2000, 5, 9} gives birth "2000-05-09" and birthShow "2000.05.09".
     */
    private DatePickerDialog.OnDateSelectedListener dateSelectedListener = new DatePickerDialog.OnDateSelectedListener() {

        @Override
        public void onDateSelected(int[] dates) {
            birth = dates[0] + "-" + (dates[1] > 9 ? dates[1] : "0" + dates[1]) + "-" + (dates[2] > 9 ? dates[2] : "0" + dates[2]);
            birthShow = dates[0] + "." + (dates[1] > 9 ? dates[1] : "0" + dates[1]) + "." + (dates[2] > 9 ? dates[2] : "0" + dates[2]);
            mTvBirth.setText(birthShow);
            mTvBirth.setTextColor(getResources().getColor(R.color.c333333));
            haveChange();
        }

        @Override
        public void onCancel() {
            if (!TextUtils.isEmpty(birthShow)) {
                mTvBirth.setText(birthShow);
                mTvBirth.setTextColor(getResources().getColor(R.color.c333333));
                birth = birthShow.contains(".") ? (birthShow.replace(".", "-")) : birthShow;
                birthShow = birthShow.contains("-") ? (birthShow.replace("-", ".")) : birthShow;
            } else {

                mTvBirth.setText("请选择");
                mTvBirth.setTextColor(getResources().getColor(R.color.c999999));
                birth = "1990-01-01";
                birthShow = "";
            }
        }

        @Override
        public void onDismiss() {
            // Delayed reset so taps on the birthday row within 500 ms of closing do nothing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isShowBIrthDialog = false;
                }
            }, 500);
        }

    };

    /**
     * The parameter shadows the field; it maps the label to its code and colour, with anything
     * other than "男" or "女" becoming "-1" in grey.
     */
    private void setSex(String mCurrentSex) {
        if (mCurrentSex.equals("男")) {
            sex = "1";
            mTvSex.setTextColor(getResources().getColor(R.color.c333333));
        } else if (mCurrentSex.equals("女")) {
            sex = "2";
            mTvSex.setTextColor(getResources().getColor(R.color.c333333));
        } else {
            sex = "-1";
            mTvSex.setTextColor(getResources().getColor(R.color.c999999));
        }
        mTvSex.setText(mCurrentSex);
    }


    /**
     * Either button closes the popup; cancel restores the last confirmed label, while confirm
     * adopts the wheel's label, e.g. "男" makes mCurrentSex "男" and sex "1", then re-evaluates
     * save.
     */
    private View.OnClickListener itemSexOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            sexPopWindow.dismiss();
            isShowSexPopwindow = false;
            switch (v.getId()) {
                case R.id.tv_cancle:
                    mTvSex.setText(mCurrentSex);
                    if (mCurrentSex.equals("请选择")) {
                        mTvSex.setTextColor(getResources().getColor(R.color.c999999));
                    } else {
                        mTvSex.setTextColor(getResources().getColor(R.color.c333333));
                    }
                    break;
                case R.id.tv_confirm:
                    mCurrentSex = mWheelSex;
                    setSex(mCurrentSex);
                    haveChange();
                    break;
                default:
                    break;
            }
        }
    };

    //为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // Gallery pick goes to goPhotos and capture goes straight to startCamera; both return
        // under CHOOSE_REQUEST.
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_pick_photo:
                    goPhotos();
                    break;
                case R.id.btn_take_photo:
                    startCamera();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 运行时权限处理
     **/
    private final int SDK_PERMISSION_REQUEST = 127;

    @TargetApi(23)
    private void goPhotos() {
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(0)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code

    }

    @TargetApi(23)
    private void checkPermission() {
        int hasCallPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (hasCallPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    PERMISSION_CAMERA);
        } else {
            startCamera();
        }
    }

    private void startCamera() {
        // Captures one compressed image under the same request code as the gallery, so both share
        // one result path.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .compress(true)
                .glideOverride(160, 160)
                .previewEggs(false)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }


    @Override
    public void startForResult(Intent cameraIntent, int REQUEST_CAMERA, File mTmpFile) {

    }

    @Override
    public void cameraFailed() {
        Utils.showToastStr(this, getString(R.string.msg_no_camera), true);
    }

    @Override
    public void saveSuccess(String currentProvincedName, String currentCityName, String currentAreaName) {
        Utils.showToastStr(this, "修改成功！", true);
        UserModel.setUser_Img(this, picList != null && picList.size() > 0 ? picList.get(0) : "");
        UserModel.setUserName(this, userName);
        UserModel.setBirth(this, birthShow.contains(".") ? (birthShow.replace(".", "-")) :
                (birthShow));
        UserModel.setAddressAll(this, address);
        UserModel.setUserName(this, userName);
        UserModel.setSex(this, sex);//性别传送 1：男 2：女 -1:请选择
        UserModel.setProvinceId(this, mCurrentProvinceId);
        UserModel.setCityId(this, mCurrentCityId);
        UserModel.setcountryId(this, mCurrentCuntryId);
        finish();
        EventBus.getDefault().post(new PersonInfoEvent());
    }

    @Override
    public void dismissDialog() {
        // Closes the progress dialog created when the city row was tapped.
        dialogHandler.dismissProgressDialog();
    }

    @Override
    public void updateUser(String s) {
        SharedPreferencesUtil.setUser_Img(this, s);
        try {
            mPresenter.updateUser(s,userName+"("+UserModel.getUser_phone(this)+")");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancelProgress() {
        //来自于网络数据的取消。
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picture results clear picList before each add, so it keeps one compressed path; that
        // path differs from firstImg, so haveChange enables save and the avatar is redrawn.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调，取压缩后的路径
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    for (int i = 0; i < selectList.size(); i++) {
                        picList.clear();
                        picList.add(selectList.get(i).getCompressPath());
                        haveChange();
                        DrawableLoadingWrapper.displayCircleImage(this, selectList.get(i).getCompressPath(),
                                mIvHeadPiv, R.drawable.ic_default_head_red);
                    }
                    break;
            }
        }
        // A bind result (code 2 for request 1) shows the new number and locks the mobile row.
        if(resultCode==RESULT_CODE_TWO&&requestCode==REQUESTCODE){
            String bind_phone = data.getStringExtra(BIND_PHONE);
            mLlMobile.setClickable(false);
            mTvMobile.setText(bind_phone);
            mTvMobile.setTextColor(getResources().getColor(R.color.c333333));
            mLlMobile.setClickable(false);
            mIvMoreMobile.setVisibility(View.GONE);
        }

    }

    public void hideSoftInputView() {
        // Hides the keyboard for whichever view holds focus in this window.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    private PopupWindow popupWindow;

    /**
     * Inflates the region picker at one third of the screen height, wires its wheels and loads
     * province data. Outside touches dismiss it, and the delayed dismiss listener re-enables the
     * city row after 500 ms.
     */
    private void showPopwindowShop(View view) {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.activity_city_select_hk, null);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, (Utils.getScreenHeight(this)) / 3);
        setUpViews(contentView);
        setUpListener();
        setUpData();
        ColorDrawable dw = new ColorDrawable(0x0000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setAnimationStyle(R.style.MyPopupWindow_anim_style);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isShowAddressPopwindow = false;
                    }
                }, 500);
            }
        });
    }

    private void setUpViews(View view) {
        mViewProvince = view.findViewById(R.id.id_province);
        mViewCity = view.findViewById(R.id.id_city);
        mViewDistrict = view.findViewById(R.id.id_district);
        // The district wheel stays hidden, yet area values are still tracked through it.
        mViewDistrict.setVisibility(View.GONE);
        mBtnConfirm = view.findViewById(R.id.tv_confirm);
        mback = view.findViewById(R.id.tv_cancle);
    }

    private void setUpListener() {
        // onChanged is empty, so all updates happen in onScrollingFinished after a wheel stops.
        mViewProvince.addChangingListener(this);
        mViewProvince.addScrollingListener(this);
        mViewCity.addChangingListener(this);
        mViewCity.addScrollingListener(this);
        mViewDistrict.addChangingListener(this);
        mViewDistrict.addScrollingListener(this);
        mBtnConfirm.setOnClickListener(this);
        mback.setOnClickListener(this);
    }

    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;

    private void setUpData() {
        // Provinces come from showData; the wheel starts at the last confirmed position, and
        // updateCities starts the cities-then-areas chain.
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<>(this, mProvinceDatas));
        mViewProvince.setCurrentItem(mPositionProvinceShow);
        mViewProvince.setVisibleItems(5);
        mViewCity.setVisibleItems(5);
        updateCities();

    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

    }


    /**
     * 地区更新
     */
    private void updateAreas() {
        // Asks the presenter for areas of the selected city; the answer comes back through
        // updateAreasData.
        int pCurrent = mViewCity.getCurrentItem();
        mPresenter.updateAreas(pCurrent);
    }

    /**
     * 城市更新
     */
    private void updateCities() {
        int pCurrent = mViewProvince.getCurrentItem();
        // The id is taken only when the position is within provinceId, so an empty list leaves the
        // previous id in place.
        if (provinceId.size() > pCurrent) {
            mCurrentProvinceId = provinceId.get(pCurrent);
        }
        mPresenter.updateCities(pCurrent);
    }

    protected String[] mProvinceDatas;

    @Override
    public void updateAreasData(String[] areas, String CurrentCityName, String CurrentCityId, String CurrentAreaName,
                                String CurrentAreaId, int positionArea) {
        mCurrentCityName = CurrentCityName;
        mCurrentCityId = CurrentCityId;
        if (areas.length == 0) {
            mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, new String[]{}));
            mCurrentAreaName = "";
            mCurrentCuntryId = "";
        } else {
            mCurrentAreaName = CurrentAreaName;
            mCurrentCuntryId = CurrentAreaId;
            mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
            mViewDistrict.setCurrentItem(0);
            mCurrentAreaName = areas[0];
        }
        // The popup first appears here after the city row was tapped; later calls while it is open
        // do not show it again.
        if (!isShowAddressPopwindow) {
            popupWindow.showAtLocation(mLlSelectCity, Gravity.BOTTOM, 0, 0);
            isShowAddressPopwindow = true;
        }
    }


    @Override
    public void updateCitiesData(String[] citie, String CurrentProviceName, String currentProvinceId, int positionProvince, int positionCity) {
        mCurrentProvincedName = CurrentProviceName;
        mCurrentProvinceId = currentProvinceId;
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, citie));
        mViewProvince.setCurrentItem(positionProvince);
        mViewCity.setCurrentItem(positionCity);
        updateAreas();

    }

    @Override
    public void updateAreaInformation(String mCurrentAreaName, String CurrentAreaId) {
        this.mCurrentAreaName = mCurrentAreaName;
        mCurrentCuntryId = CurrentAreaId;
    }

    @Override
    public void showData(String[] ProvinceDatas, String currentProvinceId, List<String> provinceId, String currentProvincedName, int
            positionProvince) {
        this.mCurrentProvinceId = currentProvinceId;
        this.mCurrentProvincedName = currentProvincedName;

        mProvinceDatas = ProvinceDatas;
        this.provinceId = provinceId;
        mPositionProvince = positionProvince;
        mPositionProvinceShow = mPositionProvince;
    }

    @Override
    public void showToast(String s) {
        Utils.showToastStr(this, s, true);
    }

    @Override
    public void showPop(String s) {
        final PersonPopView p1 = new PersonPopView(
                this, s, getString(R.string.no_save), getString(R.string.string_hintpop_tright_reviseguideinfo),
                R.layout.pop_hint_view);
        p1.backgroundAlpha(0.8f);
        p1.setOnIsSure(new PersonPopView.OnIsSure() {
            @Override
            public void isSure(boolean isSure) {
                if (!isSure) {
                    if (p1.isShowing()) {
                        p1.dismiss();
                    }

                } else {
                    if (p1.isShowing()) {
                        p1.dismiss();
                    }


                }
            }
        });

    }


    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        if (wheel == mViewProvince) {
            updateCities();
            mPositionProvince = mViewProvince.getCurrentItem();

        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            mPresenter.updateAreaInformation(mViewDistrict.getCurrentItem());
        }
    }


    @Override
    public void getNetData() {

        mPresenter.setExtralData("0", firstAddress);
        mPresenter.getNetData();

    }


    @Override
    protected PersonInformationPresenter createPresenter() {
        return new PersonInformationPresenter();
    }

    @Override
    public void onBackPressed() {
        hideSoftInputView();
        isChange();
    }

    @Override
    public void selectSex(String s) {
        mWheelSex = s;
    }

}

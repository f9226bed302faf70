/*
 * Shows the user's profile card, counters and shortcuts, and routes taps to other screens.
 * onCreateView inflates the layout, registers with EventBus, binds the views in initView and makes
 * this fragment the click listener of each tappable row. onResume then fills the card through
 * initData and reads the stored identity that onClick later uses for the tour row. Actions that
 * need a signed-in user either open their screen at once or start LoginActivity for a result with
 * a per-action request code, and onActivityResult resumes that action once login returns. A
 * PersonInfoEvent on the bus re-runs initData, and onDestroy ends the subscription.
 */
package com.renneren.gotiananmen.module.home.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseFragment;
import com.renneren.gotiananmen.common.utils.DrawableLoadingWrapper;
import com.renneren.gotiananmen.common.utils.EventStatistics;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.record.view.RecordListActivity;
import com.renneren.gotiananmen.module.shop.address.view.activity.ManageAddressActivity;
import com.renneren.gotiananmen.module.shop.entry.PersonInfoEvent;
import com.renneren.gotiananmen.module.shop.order.view.activity.OrderListActivity;
import com.renneren.gotiananmen.module.shop.setting.view.SettingActivity;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.FeatherActivity;
import com.renneren.gotiananmen.module.user.view.LoginActivity;
import com.renneren.gotiananmen.module.user.view.MyCouponsActivity;
import com.renneren.gotiananmen.module.user.view.PersonInformationActivity;
import com.renneren.gotiananmen.module.user.view.ReviseGuideInfoActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AboutMeFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Request codes used with startActivityForResult; onActivityResult matches them to choose the
     * screen to open after login.
     */
    private static final int LOGIN_PERSON = 100;
    private static final int LOGIN_FEATHER = 101;
    private static final int LOGIN_ACTIVE = 102;
    private static final int LOGIN_COUPON = 103;
    private static final int LOGIN_ORDER = 104;
    private static final int LOGIN_ADDRESS = 105;

    private RelativeLayout mRlTour;
    private TextView mTvRecordChoose;
    /**
     * The record row's text as it comes from the layout, captured in initView so onResume can put
     * it back when no identity is stored.
     */
    private CharSequence mRecordChooseDefault;
    private LinearLayout mLlFeather;
    private LinearLayout mLlActiveEquity;
    private LinearLayout mLlCoupon;
    private TextView mTvFeatherNum;
    private TextView mTvEquityNum;
    private TextView mTvCouponNum;
    private RelativeLayout mRlMyOrder;
    private RelativeLayout mRlCoupons;
    private RelativeLayout mRlReceiveAddress;
    private RelativeLayout mRlSetting;
    private LinearLayout mLlWaitPay;
    private LinearLayout mLlWaitSend;
    private LinearLayout mLlWaitReceive;
    private LinearLayout mLlPerson;
    private TextView mTvNickName;
    private ImageView mIvEdit;
    private TextView mTvSex;
    private TextView mTvAge;
    private TextView mTvAddress;
    private ImageView mIvPic;
    private ImageView mIvVipState;
    /**
     * Shared by the waiting-order rows and goOrder; each tap replaces it with a new Bundle before
     * launching.
     */
    private Bundle bundle;
    private Intent loginIntent;
    /**
     * Identity read from USER_INFO in onResume, where an empty string means none is stored;
     * onClick reads it for the tour row, so it is only set once onResume has run.
     */
    String indentity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so no layout params are built from the container; the view is
        // returned as is.
        View view = inflater.inflate(R.layout.fragment_me, null);

        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // recreated view of this same fragment from registering again; the subscription lasts
        // until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView must come first, because initListener sets listeners on the fields that
        // initView fills.
        initView(view);
        initListener();
        EventStatistics.getInstance().personalCenterClick(getContext());

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Only the three counters are refreshed here, on every hide or show change; the rest of
        // the card is refreshed by initData on resume or on a PersonInfoEvent.
        mTvFeatherNum.setText(""+UserModel.getUser_gold(getActivity()));
        mTvEquityNum.setText(""+UserModel.getUser_active(getActivity()));
        mTvCouponNum.setText(""+UserModel.getUser_coupon(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so that changes made on other screens appear when the user comes
        // back.
        initData();
        indentity = (String) SharedPreferencesUtil.getData(activity, "USER_INFO", "USER_IDENTITY","");
        // Any non-empty identity switches the label to the fixed text 备案管理. Otherwise the layout's
        // own label is restored, since an earlier resume may have replaced it.
        if (!indentity.equals("")) {
            mTvRecordChoose.setText("备案管理");
        } else {
            mTvRecordChoose.setText(mRecordChooseDefault);
        }


    }

    /**
     * initListener, initData and onHiddenChanged use these fields without checks, so each id must
     * exist in fragment_me.
     */
    protected void initView(View view){
        mRlTour = view.findViewById(R.id.rl_tour);
        mTvRecordChoose = view.findViewById(R.id.tv_record_choose);
        // Read before any setText, so the layout's own text is kept as the fallback for onResume.
        mRecordChooseDefault = mTvRecordChoose.getText();
        mLlFeather = view.findViewById(R.id.ll_feather);
        mLlActiveEquity = view.findViewById(R.id.ll_active_equity);
        mLlCoupon = view.findViewById(R.id.ll_coupon);
        mTvFeatherNum = view.findViewById(R.id.tv_feather_num);
        mTvEquityNum = view.findViewById(R.id.tv_equity_num);
        mTvCouponNum = view.findViewById(R.id.tv_coupons_num);
        mRlMyOrder = view.findViewById(R.id.rl_my_order);
        mRlCoupons = view.findViewById(R.id.rl_coupons);
        mRlReceiveAddress = view.findViewById(R.id.rl_receive_address);
        mRlSetting = view.findViewById(R.id.rl_setting);
        mRlSetting = view.findViewById(R.id.rl_setting);
        mLlWaitPay = view.findViewById(R.id.ll_wait_pay);
        mLlWaitSend = view.findViewById(R.id.ll_wait_send);
        mLlWaitReceive = view.findViewById(R.id.ll_wait_receive);
        mLlPerson = view.findViewById(R.id.ll_person);
        mTvNickName = view.findViewById(R.id.tv_nickname);
        mIvEdit = view.findViewById(R.id.iv_edit);
        mTvSex = view.findViewById(R.id.tv_sex);
        mTvAge = view.findViewById(R.id.tv_age);
        mTvAddress = view.findViewById(R.id.tv_address);
        mIvPic = view.findViewById(R.id.iv_pic);
        mIvVipState = view.findViewById(R.id.iv_vip_state);
    }

    /**
     * All rows share this fragment as their listener, and onClick tells them apart by view id.
     */
    private void initListener() {
        mRlTour.setOnClickListener(this);
        mLlFeather.setOnClickListener(this);
        mLlActiveEquity.setOnClickListener(this);
        mLlCoupon.setOnClickListener(this);
        mRlSetting.setOnClickListener(this);
        mRlCoupons.setOnClickListener(this);
        mRlMyOrder.setOnClickListener(this);
        mLlWaitPay.setOnClickListener(this);
        mLlWaitSend.setOnClickListener(this);
        mLlWaitReceive.setOnClickListener(this);
        mRlReceiveAddress.setOnClickListener(this);
        mLlPerson.setOnClickListener(this);
    }

    /**
     * Fills the card from UserModel. When a uid exists, the nickname shows the name, or the phone
     * if the name is empty. With no uid it shows the click-login prompt, and the edit icon is
     * hidden.
     */
    protected void initData(){

        DrawableLoadingWrapper.displayCircleImage(getActivity(),UserModel.getUser_Img(getActivity()),mIvPic,R.drawable.ic_default_head_red);

        if(!TextUtils.isEmpty(UserModel.getUid(getActivity()))){
            mTvNickName.setText(TextUtils.isEmpty(UserModel.getname(getActivity()))? UserModel.getUser_phone(getActivity()): UserModel.getname(getActivity()));
        }else{
            mTvNickName.setText(getString(R.string.click_login));
        }

        mIvEdit.setVisibility(TextUtils.isEmpty(UserModel.getUid(getActivity())) ? View.GONE : View.VISIBLE);

        // A sex code of "2" shows 女 and "1" shows 男; an empty value or any other code shows the
        // generic sex label.
        if(TextUtils.isEmpty(UserModel.getSex(getActivity()))){
            mTvSex.setText(R.string.sex);
        }else{
            if(UserModel.getSex(getActivity()).equals("2")){
                mTvSex.setText("女");
            }else if(UserModel.getSex(getActivity()).equals("1")){
                mTvSex.setText("男");
            }else{
                mTvSex.setText(R.string.sex);
            }
        }


        // The address is split on single spaces and its first two parts are joined without a
        // separator, so "A B C" shows "AB" and a value with no space shows whole. A value made
        // only of spaces splits to an empty array, which leaves the previous text in place.
        String addressAll = UserModel.getAddressAll(getActivity());
        if(!TextUtils.isEmpty(addressAll)){
            String [] address = addressAll.split(" ");
            if(address.length >= 2){
                mTvAddress.setText(address[0]+address[1]);
            }else if(address.length == 1){
                mTvAddress.setText(address[0]);
            }
        }else{
            mTvAddress.setText(R.string.about_me_address);
        }

        if(!TextUtils.isEmpty(UserModel.getBirth(getActivity()))){
            String birth = UserModel.getBirth(getActivity());

            // Dots are turned into dashes so that a dotted birth value matches the dash pattern
            // used by getDate.
            if(birth.contains(".")){
                birth = birth.replace(".","-");
            }

            // A null date means the parse failed. Both that and an age of exactly 100 from
            // Utils.getAge show the generic age label; any other age is shown with the 岁 suffix.
            Date date = getDate(birth);

            if(null != date){
                int age = Utils.getAge(date);

                if(age != 100){
                    mTvAge.setText(age+"岁");
                }else{
                    mTvAge.setText(R.string.age);
                }
            }else{
                mTvAge.setText(R.string.age);
            }
        }else{
            mTvAge.setText(R.string.age);
        }

        mTvFeatherNum.setText(""+UserModel.getUser_gold(getActivity()));
        mTvEquityNum.setText(""+UserModel.getUser_active(getActivity()));
        mTvCouponNum.setText(""+UserModel.getUser_coupon(getActivity()));

        // The active VIP drawable appears only when the VIP type and the VIP state number both
        // equal 1; any other pair shows the inactive one.
        mIvVipState.setBackgroundResource( UserModel.getUser_Vip_Type(getActivity()) == 1
                && UserModel.getUser_Vip_State_Num(getActivity()) ==1? R.drawable.ic_vip_yes:R.drawable.ic_vip_no);

    }



    /**
     * 将短时间格式字符串转换为时间 yyyy-MM-dd
     */
    public Date getDate(String strDate) {
        // Returns null when the text does not parse, because the exception is swallowed. The
        // default lenient SimpleDateFormat rolls over out-of-range fields, so month 13 becomes
        // January of the next year, and parse reads only a leading match, so trailing text is
        // ignored.
        Date strtodate = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            strtodate = formatter.parse(strDate);
        } catch (Exception e) {

        }
        return strtodate;
    }

    @Override
    public void onClick(View view) {
        // Rows that need login check UserModel.isLogin and otherwise call goLoginFirst with their
        // request code. rl_coupons, rl_setting and the three waiting-order rows open their screens
        // with no login check.
        switch (view.getId()) {
            case R.id.rl_tour:
                // With no stored identity this opens ReviseGuideInfoActivity. Otherwise
                // Variable.APP_NAME is set to stringForRecord before RecordListActivity is
                // launched.
                if(indentity.equals("")) {
                    gotoActivity(activity, ReviseGuideInfoActivity.class);
                }else {
                    Variable.APP_NAME = Variable.stringForRecord;
                    gotoActivity(activity, RecordListActivity.class);
                }
                break;
            case R.id.ll_feather:
                if (UserModel.isLogin(getActivity())) {
                    goFeather();
                } else {
                    goLoginFirst(LOGIN_FEATHER);
                }
                break;
            case R.id.ll_active_equity:
                if (UserModel.isLogin(getActivity())) {
                    goActive();
                } else {
                    goLoginFirst(LOGIN_ACTIVE);
                }
                break;
            case R.id.ll_coupon:
                if (UserModel.isLogin(getActivity())) {
                    gotoActivity(activity, MyCouponsActivity.class);
                } else {
                    goLoginFirst(LOGIN_COUPON);
                }
                break;
            case R.id.rl_coupons:
                gotoActivity(activity, MyCouponsActivity.class);
                break;
            case R.id.rl_my_order:
                if (UserModel.isLogin(getActivity())) {
                    goOrder();
                } else {
                    goLoginFirst(LOGIN_ORDER);
                }
                break;
            case R.id.rl_setting:
                gotoActivity(activity, SettingActivity.class);
                break;
            case R.id.ll_wait_pay:
                bundle =new Bundle();
                bundle.putBoolean("order_type",true);
                bundle.putString("order_type", "1");
                // Each waiting-order row launches OrderListActivity with its own order_type
                // string, "1", "2" or "3"; goOrder passes an empty string.
                OrderListActivity.launch(getActivity(),bundle);
                break;
            case R.id.ll_wait_send:
                bundle =new Bundle();
                bundle.putBoolean("order_type",true);
                bundle.putString("order_type", "2");
                OrderListActivity.launch(getActivity(),bundle);
                break;
            case R.id.ll_wait_receive:
                bundle =new Bundle();
                bundle.putBoolean("order_type",true);
                bundle.putString("order_type", "3");
                OrderListActivity.launch(getActivity(),bundle);
                break;
            case R.id.rl_receive_address:
                if (UserModel.isLogin(getActivity())) {
                    gotoActivity(getActivity(), ManageAddressActivity.class);
                } else {
                    goLoginFirst(LOGIN_ADDRESS);
                }
                break;
            // The person card starts LoginActivity with gotoActivity rather than for a result, so
            // no action resumes afterwards; the returning onResume refreshes the card through
            // initData.
            case R.id.ll_person:
                if(UserModel.isLogin(getActivity())){
                    gotoActivity(getActivity(), PersonInformationActivity.class);
                }else{
                    gotoActivity(getActivity(),LoginActivity.class);
                }
                break;
        }
    }

    /**
     * Marks the login with is_other and starts it for a result. The request code comes back
     * unchanged in onActivityResult, which uses it to pick the follow-up screen.
     */
    private void goLoginFirst(int LoginType){
        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
        loginIntent.putExtra("is_other", true);
        startActivityForResult(loginIntent, LoginType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only LoginActivity.RESULTCODE resumes an action; any other result, such as backing out
        // of login, does nothing.
        if(resultCode == LoginActivity.RESULTCODE){
            switch (requestCode){
                case LOGIN_FEATHER:
                    goFeather();
                    break;
                case LOGIN_ACTIVE:
                    goActive();
                    break;
                case LOGIN_COUPON:
                    gotoActivity(activity, MyCouponsActivity.class);
                    break;
                case LOGIN_ORDER:
                    goOrder();
                    break;
                case LOGIN_ADDRESS:
                    gotoActivity(getActivity(), ManageAddressActivity.class);
                    break;
            }
        }
    }

    /**
     * goFeather and goActive launch the same FeatherActivity and differ only in is_feather, true
     * here and false in goActive.
     */
    private void goFeather(){
        Bundle bundle =new Bundle();
        bundle.putBoolean("is_feather",true);
        FeatherActivity.launch(getActivity(),bundle);
    }

    private void goActive(){
        Bundle bundles =new Bundle();
        bundles.putBoolean("is_feather",false);
        FeatherActivity.launch(getActivity(),bundles);
    }

    private void goOrder(){
        bundle =new Bundle();
        bundle.putBoolean("order_type",true);
        bundle.putString("order_type", "");
        OrderListActivity.launch(getActivity(),bundle);
    }

    @Subscribe
    public void onEventMainThread(PersonInfoEvent event) {
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the subscription started in onCreateView, so PersonInfoEvent no longer reaches this
        // fragment.
        EventBus.getDefault().unregister(this);
    }

}

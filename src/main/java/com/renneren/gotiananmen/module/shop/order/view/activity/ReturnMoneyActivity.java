/*
 * Applies for a refund on an order. It reads the order id, list position, receiver name and mobile
 * from the launching Intent's extras, lets the user pick a reason on a bottom popup wheel, and
 * submits through ReturnMoneyPresenter. The popup is built anew on each tap of the reason row, and
 * setUpData resets the chosen reason to the first entry each time. onChanged keeps mCurrentCause
 * matched to the wheel. On success the presenter's callback opens ReturnGoodsActivity with
 * refund-only flags and closes this screen; on failure it only shows a toast.
 */
package com.renneren.gotiananmen.module.shop.order.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.MVPBaseActivity;
import com.renneren.gotiananmen.common.utils.ButtontimeUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.common.view.wheelview.ArrayWheelAdapter;
import com.renneren.gotiananmen.common.view.wheelview.OnWheelChangedListener;
import com.renneren.gotiananmen.common.view.wheelview.WheelView;
import com.renneren.gotiananmen.module.shop.order.presenter.ReturnMoneyPresenter;
import com.renneren.gotiananmen.module.user.model.UserModel;

public class ReturnMoneyActivity extends MVPBaseActivity<IReturnMoneyView, ReturnMoneyPresenter> implements
        IReturnMoneyView, View.OnClickListener, OnWheelChangedListener {

    /**
     * Extra keys read in initData; callers put these into the Bundle they pass to launch.
     */
    public static final String ORDER_ID = "order_id";
    public static final String ORDER_POSITION = "order_position";
    public static final String RECEIVE_NAME = "receive_name";
    public static final String RECEIVE_MOBILE = "receive_mobile";

    private RelativeLayout mRlReason;
    private TextView mTvReason;
    private TextView mTvName;
    private TextView mTvMobile;
    private CardView mBtnCommit;

    // 取消订单，确认和返回
    private TextView mBtnConfirm;
    private TextView mback;
    protected String[] mCauseDatas;
    /**
     * Chosen refund reason; it is only assigned once the popup has been opened, and getNetData
     * refuses to submit while it is empty.
     */
    private String mCurrentCause;

    private PopupWindow popupWindow;
    private WheelView mCancelCause;
    private View mVBack;

    private String order_id;
    private int order_position;
    private String receive_name;
    private String receive_mobile;

    public static void launch(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ReturnMoneyActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        // Relies on initView having already bound mTvName and mTvMobile, since both are written
        // here.
        if (getIntent() != null && getIntent().getExtras() != null) {
            order_id = getIntent().getExtras().getString(ORDER_ID);
            // Bundle.getInt yields 0 when the key is absent, so a missing position reads as the
            // first item.
            order_position = getIntent().getExtras().getInt(ORDER_POSITION);
            receive_name = getIntent().getExtras().getString(RECEIVE_NAME);
            receive_mobile = getIntent().getExtras().getString(RECEIVE_MOBILE);

            mTvName.setText(receive_name);
            mTvMobile.setText(receive_mobile);
        }
    }

    @Override
    public void getNetData() {
        // Checks run in order: a missing order id shows the check_net string, then a missing
        // reason shows the return_money_reason string, and only then is the request sent.
        if (TextUtils.isEmpty(order_id)) {
            Utils.showToastStr(this, getString(R.string.check_net), true);
        } else if (TextUtils.isEmpty(mCurrentCause)) {
            Utils.showToastStr(this, getString(R.string.return_money_reason), true);
        } else {
            mPresenter.cancelOrder(UserModel.getUid(this), order_id, mCurrentCause, order_position);
        }

    }

    @Override
    protected ReturnMoneyPresenter createPresenter() {
        return new ReturnMoneyPresenter();
    }

    @Override
    protected void initView() {
        setTitleCenter(getString(R.string.return_money_application));
        showMsg();
        setLeftOnclickListener(true);
        mRlReason = findViewById(R.id.rl_reason);
        mTvReason = findViewById(R.id.tv_reason);
        mTvName = findViewById(R.id.tv_name);
        mTvMobile = findViewById(R.id.tv_mobile);
        mBtnCommit = findViewById(R.id.btn_commit);

        mRlReason.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_return_money;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                // ButtontimeUtil.isFastDoubleClick drops rapid repeat taps, so one tap sends one
                // refund request or opens one popup.
                if (!ButtontimeUtil.isFastDoubleClick()) {
                    getNetData();
                }
                break;
            case R.id.rl_reason:
                if (!ButtontimeUtil.isFastDoubleClick()) {
                    showPopwindowCancel(v);
                }
                break;
            // Cancel acts the same as confirm: whatever reason the wheel is on is kept and shown,
            // not reverted.
            case R.id.tv_cancle:
                mTvReason.setText(mCurrentCause);
                popupWindow.dismiss();
                break;
            case R.id.tv_confirm:
                mTvReason.setText(mCurrentCause);
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    private void showPopwindowCancel(View view) {

        // 利用layoutInflater获得View
        LayoutInflater layoutInflater = LayoutInflater.from(ReturnMoneyActivity.this);
        // Inflated with no parent because the PopupWindow, not the activity layout, hosts this
        // view.
        View view2 = layoutInflater.inflate(R.layout.popwindow_cancel_order, null);

        // Replaces any earlier popup in the field, so the dismiss calls in onClick and the touch
        // listener always act on the latest one.
        popupWindow = new PopupWindow(view2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 初始化控件
        setUpViews(view2);

        // 设置控件监听器
        setUpListener();

        // 设置数据
        setUpData();

        // 设置允许在外点击消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);

        // 设置动画
        popupWindow.setAnimationStyle(R.style.MyPopupWindow_anim_style);

        // Any touch on the popup's root view closes it; returning false lets the touch continue to
        // its normal handling.
        view2.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });

        // 显示在屏幕底部
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        // 背景变暗
        backgroundAlpha(0.8f);
        // Runs on every kind of dismissal, including outside taps, so the dimmed window is always
        // restored and the reason text updated.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                mTvReason.setText(mCurrentCause);
            }
        });

    }

    private void setUpViews(View view) {
        mCancelCause = view.findViewById(R.id.cancel_cause);
        mBtnConfirm = view.findViewById(R.id.tv_confirm);
        mback = view.findViewById(R.id.tv_cancle);
    }

    private void setUpListener() {
        mCancelCause.addChangingListener(this);
        mBtnConfirm.setOnClickListener(this);
        mback.setOnClickListener(this);
    }

    private void setUpData() {
        // Three fixed reasons; resetting mCurrentCause to the first one matches the wheel's
        // starting item before any scroll.
        mCauseDatas = new String[]{getString(R.string.repeat_order), getString(R.string.wrong_operation), getString(R.string.not_want_buy)};
        mCurrentCause = mCauseDatas[0];
        mCancelCause.setViewAdapter(new ArrayWheelAdapter<String>(this, mCauseDatas));
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Reads the wheel's current item rather than newValue; index i maps straight to
        // mCauseDatas[i].
        int pCurrent = mCancelCause.getCurrentItem();
        mCurrentCause = mCauseDatas[pCurrent];
    }

    // 设置添加屏幕的背景透明度
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window: 0.8 while the popup is open, and 1
        // restores it on dismiss.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void showCancelSuccess(String message, String orderState) {
        Utils.showToastStr(this, message, true);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_return_goods", true);
        bundle.putBoolean("is_return_money_only", true);
        bundle.putString("order_id", order_id);
        bundle.putString("order_state", orderState);
        ReturnGoodsActivity.launch(this, bundle);
        finish();
    }

    @Override
    public void showCancelFailed(String message) {
        Utils.showToastStr(this, message, true);
    }
}

/*
 * Bottom popup for choosing a payment method from two fixed entries, with ids "1" and "2". The
 * adapter reports each choice through onClickCheck, which updates id, and the confirm button hands
 * that id to the registered OnPayCheckClick. While it is showing, the activity window is dimmed to
 * alpha 0.8, and the dismiss listener restores it to 1 however the popup closes.
 */
package com.renneren.gotiananmen.module.user.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.shop.entry.PayWayEntry;
import com.renneren.gotiananmen.module.shop.order.adapter.PayWayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式弹框
 * <p/>
 */
@SuppressLint("WrongConstant")
public class PayPopWindow extends PopupWindow implements PayWayAdapter.OnClickCheckListener, View.OnClickListener {


    private Activity mActivity;

    private View contentView;

    public OnPayCheckClick mOnPayCheckClick;
    /**
     * Holds the selected payment id; initView sets it to "1" to match the entry checked by
     * default, and onClickCheck replaces it.
     */
    private String id = "";

    public PayPopWindow(Activity activity) {
        mActivity = activity;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popwindow_pay_layout, null);
        setContentView(contentView);
        setClippingEnabled(false);
        Utils.getDisplaySize(activity, false);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x2f000000));
        setOutsideTouchable(true);
        setAnimationStyle(R.style.PoiPointAnimationPreview);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isShowing()) {
                    dismiss();
                }
                return false;
            }

        });
        initView(contentView);
    }

    private Button mBtnPay;

    private void initView(View contentView) {
        List<PayWayEntry> datas = new ArrayList<>();
        RecyclerView mRecyclerView = contentView.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        datas.clear();
        PayWayEntry mPayWayEntry1 = new PayWayEntry();
        mPayWayEntry1.id = "1";
        mPayWayEntry1.name = "微信支付";
        // The default id and the isChecked flag both point at the first entry, so the stored id
        // matches what the list shows as selected.
        id = mPayWayEntry1.id;
        mPayWayEntry1.isChecked = true;
        datas.add(mPayWayEntry1);
        PayWayEntry mPayWayEntry2 = new PayWayEntry();
        mPayWayEntry2.id = "2";
        mPayWayEntry2.name = "支付宝支付";
        mPayWayEntry2.isChecked = false;
        datas.add(mPayWayEntry2);

        PayWayAdapter mPayWayAdapter = new PayWayAdapter(datas, mActivity);
        // The adapter calls back onClickCheck with the entry the user picked.
        mPayWayAdapter.setOnClickCheckListener(this);
        mRecyclerView.setAdapter(mPayWayAdapter);

        mBtnPay = contentView.findViewById(R.id.btn_confirm_pay);
        mBtnPay.setOnClickListener(this);
        //监听关闭事件，恢复背景透明度
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        // Lifts the button above the navigation bar by its height, e.g. a 48 px bar gives
        // bottomMargin 48. The cast requires the button's parent to be a LinearLayout.
        if (Utils.checkDeviceHasNavigationBar(mActivity)) {
            int height = Utils.getNavigationBarHeight(mActivity);
            LinearLayout.LayoutParams vp = (LinearLayout.LayoutParams) mBtnPay.getLayoutParams();
            vp.bottomMargin = height;
            mBtnPay.setLayoutParams(vp);
        }
    }

    @Override
    public void onClickCheck(PayWayEntry bean) {
        id = bean.id;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm_pay:
                // With no listener set, confirming does nothing; this handler does not dismiss the
                // popup either way.
                if (null != mOnPayCheckClick) {
                    mOnPayCheckClick.onPayCheckClick(id);
                }
                break;
        }
    }

    public interface OnPayCheckClick {
        /**
         * Receives the selected id, "1" or "2", from the fixed list.
         */
        void onPayCheckClick(String payid);
    }

    public void setPayCheckClick(OnPayCheckClick onPayCheckClick) {
        mOnPayCheckClick = onPayCheckClick;
    }

    /**
     * 显示popWindow
     */
    public void showPopupWindow() {
        if (!this.isShowing()) {
            // Shown at the bottom, using its own content view as the anchor; the screen is dimmed
            // after showing.
            showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            backgroundAlpha(0.8f);
        } else {
            this.dismiss();
        }

    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // The alpha applies to the whole activity window; 0.8 dims it, and 1f restores it.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }
}

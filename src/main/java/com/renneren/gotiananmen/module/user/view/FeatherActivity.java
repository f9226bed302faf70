/*
 * One screen shows either feathers or equity, chosen by the IS_FEARHER boolean extra, which is
 * false when absent. getExtraData must run first in initView because the title, texts, icons and
 * the single adapter built in initRecyclerView all branch on that flag, and the presenter receives
 * the same flag. The presenter loads the data and drives this view through callbacks that switch
 * between the data, no-data and network-error states and replace the list. In feather mode the
 * purchase icon opens PurchaseFeatherActivity; in equity mode it opens an ExchangeDialog whose
 * code goes to the presenter, and a successful exchange refreshes the equity data. EventBus events
 * reload the data after a purchase and close the dialog on a token error.
 */
package com.renneren.gotiananmen.module.user.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.MVPBaseActivity;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.common.view.ExchangeDialog;
import com.renneren.gotiananmen.common.view.ScrollRecyclerView;
import com.renneren.gotiananmen.module.user.adapter.EquityAdapter;
import com.renneren.gotiananmen.module.user.adapter.FeatherEquityAdapter;
import com.renneren.gotiananmen.module.user.entity.EquityEntry;
import com.renneren.gotiananmen.module.user.entity.FeatherEquityEntry;
import com.renneren.gotiananmen.module.user.entity.PurchaseFeatherFinishEvent;
import com.renneren.gotiananmen.module.user.entity.TokenErrorEvent;
import com.renneren.gotiananmen.module.user.presenter.FeatherEquityPresenter;
import com.renneren.gotiananmen.module.user.widget.IntroPopWindow;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 羽毛与权益页面
 */
public class FeatherActivity extends MVPBaseActivity<IFeatherEquityView, FeatherEquityPresenter>
        implements IFeatherEquityView, View.OnClickListener, ExchangeDialog.OnExchangeClick {

    /**
     * 区分羽毛与权益
     */
    public static final String IS_FEARHER = "is_feather";
    private TextView mTvErrorNet;
    private Button mBtnRefresh;
    private LinearLayout mLlHaveData;
    private RelativeLayout mRlRoot;
    private TextView mTvIntroduce;
    private TextView mTvNum;
    private ImageView mIvPic;
    private ImageView mIvPurchase;
    private TextView mTvPurchase;
    private TextView mTvDetails;
    private TextView mTvSurplus;
    private TextView mTvDating;
    private ScrollRecyclerView mRecyclerview;
    private boolean mIsFeather;
    private int mNum;
    private String mPopIntro;
    private View mLine;
    /**
     * 羽毛
     */
    private FeatherEquityAdapter mAdapter;
    /**
     * 权益
     */
    private EquityAdapter mEquityAdapter;

    /**
     * The IS_FEARHER value in the given bundle selects which mode the started screen runs in.
     */
    public static void launch(Context context, Bundle bundle) {
        Intent intent = new Intent(context, FeatherActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_feather;
    }

    @Override
    protected void initView() {
        getExtraData();
        setTitleCenter(mIsFeather ? getString(R.string.my_feather) : getString(R.string.active_equity));
        setLeftOnclickListener(true);
        findViews();
        initRecyclerView();
        initListener();
    }

    private void findViews() {
        mTvErrorNet = findViewById(R.id.tv_error_net);
        mBtnRefresh = findViewById(R.id.btn_refresh);

        mLlHaveData = findViewById(R.id.ll_have_data);
        mRlRoot = findViewById(R.id.ll_root);
        mTvIntroduce = findViewById(R.id.tv_introduce);
        mTvNum = findViewById(R.id.tv_num);
        mIvPic = findViewById(R.id.ic_pic);
        mIvPurchase = findViewById(R.id.iv_purchase);
        mTvPurchase = findViewById(R.id.tv_purchase);
        mTvDetails = findViewById(R.id.tv_details);
        mLine = findViewById(R.id.view_line);
        mTvSurplus = findViewById(R.id.tv_surplus);
        mTvDating = findViewById(R.id.tv_dating);
        mRecyclerview = findViewById(R.id.recyclerview);
        //根据羽毛或权益进行区分
        mTvIntroduce.setText(mIsFeather ? R.string.feather_intro : R.string.equity_intro);
        mIvPic.setBackgroundResource(mIsFeather ? R.drawable.ic_feather_yellow : R.drawable.ic_equity_yellow);
        mTvPurchase.setText(mIsFeather ? R.string.feather_purchase : R.string.equity_exchange);
        mIvPurchase.setBackgroundResource(mIsFeather ? R.drawable.ic_feather_big : R.drawable.ic_equity_big);
        mTvDetails.setText(mIsFeather ? R.string.feather_detail : R.string.equity_detail);
        mTvSurplus.setText(mIsFeather ? R.string.remaining_feather : R.string.active_equity);
        // The dating line starts hidden in feather mode; setDatedNum makes it visible again.
        mTvDating.setVisibility(mIsFeather ? View.GONE : View.VISIBLE);
    }


    private void initRecyclerView() {
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        // Only the adapter for the current mode is created, so the other adapter field stays null.
        if (mIsFeather) {
            mAdapter = new FeatherEquityAdapter(null, this, mIsFeather);
            mRecyclerview.setAdapter(mAdapter);
        } else {
            mEquityAdapter = new EquityAdapter(null, this, mIsFeather);
            mRecyclerview.setAdapter(mEquityAdapter);
        }
    }

    private void initListener() {
        mTvIntroduce.setOnClickListener(this);
        mIvPurchase.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        getNetData();
    }

    @Override
    protected FeatherEquityPresenter createPresenter() {
        return new FeatherEquityPresenter();
    }


    private void getExtraData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Without extras, mIsFeather stays false and the screen runs in equity mode.
            mIsFeather = getIntent().getExtras().getBoolean(IS_FEARHER, false);
            mPresenter.setExtralData(mIsFeather);
        }
    }


    @Override
    public void getNetData() {
        mPresenter.getData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_purchase: // 点击跳转 购买
                if (mIsFeather) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("feather_num", mNum);
                    goToActivity(FeatherActivity.this, PurchaseFeatherActivity.class);
                } else {
                    //点击兑换,弹出兑换码界面
                    dialog = new ExchangeDialog(FeatherActivity.this, R.style.Dialog);
                    dialog.show();
                    dialog.setOnExchangeClick(this);
                }
                break;
            case R.id.tv_introduce: // 简介按钮
                if (mIsFeather) {
                    // mPopIntro holds whatever showIntroPop last delivered and is null until that
                    // happens.
                    introPopWindow = new IntroPopWindow(this, true, mPopIntro);
                } else {
                    introPopWindow = new IntroPopWindow(this, false, mPopIntro);
                }
                introPopWindow.showPopupWindow();
                break;
        }
    }

    private ExchangeDialog dialog;
    private IntroPopWindow introPopWindow;

    @Override
    public void replaceDataAndNotify(List<FeatherEquityEntry.GoldWaterBean> bean) {
        //覆盖列表数据
        mAdapter.replaceListAndNotify(bean);
    }

    @Override
    public void replaceEquityDataAndNotify(List<EquityEntry.RightsWaterBean> bean) {

        // Valid only in equity mode, the only mode that creates mEquityAdapter.
        mEquityAdapter.replaceListAndNotify(bean);
    }

    @Override
    public void postFailed(String msg) {

    }

    @Override
    public void showView() {
        mTvErrorNet.setVisibility(View.GONE);
        mBtnRefresh.setVisibility(View.GONE);
        mLlHaveData.setVisibility(View.VISIBLE);

        mRlRoot.setVisibility(View.VISIBLE);
        mTvDetails.setVisibility(View.VISIBLE);
        mLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoData() {
        // Hides the details header, the divider and the error views, and leaves the data
        // container's visibility as it was.
        mTvDetails.setVisibility(View.GONE);
        mLine.setVisibility(View.GONE);
        mTvErrorNet.setVisibility(View.GONE);
        mBtnRefresh.setVisibility(View.GONE);

    }

    @Override
    public void errorNet() {
        mRlRoot.setVisibility(View.VISIBLE);
        mTvErrorNet.setVisibility(View.VISIBLE);
        mBtnRefresh.setVisibility(View.VISIBLE);
        mLlHaveData.setVisibility(View.GONE);

        // The retry button re-runs the same load. Its listener is set again on every error,
        // replacing the earlier one.
        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNetData();
            }
        });
    }

    @Override
    public void haveNet() {
        mLlHaveData.setVisibility(View.VISIBLE);
        mTvErrorNet.setVisibility(View.GONE);
        mBtnRefresh.setVisibility(View.GONE);
    }

    @Override
    public void setNum(int num) {
        // The count is also kept in mNum for use by the purchase click.
        mNum = num;
        mTvNum.setText(num + "");
    }

    @Override
    public void showIntroPop(String pic) {
        mPopIntro = pic;
    }

    @Override
    public void setDatedNum(String dated) {
        mTvDating.setVisibility(View.VISIBLE);
        // The text is the equity_dating string, then the given value, then a closing " )", so "30"
        // yields the prefix followed by "30 )".
        mTvDating.setText(getString(R.string.equity_dating) + dated + " )");
    }

    @Override
    public void onClick(String exchangeCode) {
        // ExchangeDialog calls this with the entered code, which is passed straight to the
        // presenter.
        mPresenter.exchangeCode(exchangeCode);

    }

    @Override
    public void onClickNull() {
        // An empty code is reported with a toast and nothing is sent.
        showToast(getString(R.string.null_code));
    }

    @Override
    public void showToast(String msg) {
        Utils.showToastStr(this, msg, true);
    }

    @Override
    public void exchangeSuccess() {
        // The dialog does not exist if no exchange was opened, which is why it is checked for
        // null.
        if (dialog != null) {
            dialog.setExchangeSuccess();
        }
        //兑换成功 刷新数据
        mPresenter.getUserEquity();
    }

    @Override
    public void invalidCode() {
        if (dialog != null) {
            dialog.invalidCode();
        }
    }

    /**
     * 购买成功后刷新数据 EventBus页面刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PurchaseFeatherFinishEvent event) {
        // Reloads the data on the main thread after a purchase finishes elsewhere.
        getNetData();
    }

    @Subscribe
    public void onEventMainThread(TokenErrorEvent event) {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }
}

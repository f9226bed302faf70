/*
 * Shows the user's addresses in a list and lets them set one as default, delete one after a
 * confirmation popup, or open AddAddressActivity to add or edit. initView finds the views and
 * registers a connectivity listener. initData then builds the adapter and asks the presenter for
 * the list. The presenter answers through notifyData, noAddressData or errorNet, and each one
 * shows exactly one of the list, empty-state and network-error panels. The @Subscribe handlers
 * reload the list on AddressEvent or ResetUserEvent. Setting a default redraws the adapter and
 * posts EditDefaultAddressEvent.
 */
package com.renneren.gotiananmen.module.shop.address.view.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.base.MVPBaseActivity;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.common.view.HintPopView;
import com.renneren.gotiananmen.module.home.entity.ResetUserEvent;
import com.renneren.gotiananmen.module.shop.address.adapter.ManageAddressListAdapter;
import com.renneren.gotiananmen.module.shop.address.presenter.SelectAddressPresenter;
import com.renneren.gotiananmen.module.shop.address.view.ISelectAddressView;
import com.renneren.gotiananmen.module.shop.entry.AddressAllEntry;
import com.renneren.gotiananmen.module.shop.entry.AddressEvent;
import com.renneren.gotiananmen.module.shop.entry.EditDefaultAddressEvent;
import com.renneren.gotiananmen.module.shop.recevier.SystemBroadcastReceiver;
import com.renneren.gotiananmen.module.user.model.UserModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ManageAddressActivity extends MVPBaseActivity<ISelectAddressView, SelectAddressPresenter>
        implements ISelectAddressView, ManageAddressListAdapter.OnClickCheckListener,
        ManageAddressListAdapter.OnClickDeleteListener {

    //network
    private RelativeLayout mRlErrorNet;
    private Button mBtnRefresh;

    //data
    private ManageAddressListAdapter mAdapter;
    /**
     * Handed to the adapter at construction. Fetched addresses reach the adapter later through
     * replaceListAndNotify in notifyData, not through this field.
     */
    private List<AddressAllEntry.AllBean> list;
    private RecyclerView mRecyclerview;
    private Button mBtnAddAddress;
    private RelativeLayout mRelLoading;
    private SimpleDraweeView gifLoading;
    private TextView mTvNullData;
    private Button mBtnGo;
    private RelativeLayout mRlHavrData;
    private AddressAllEntry addressEntry;
    /**
     * Intent extra key under which a caller may pass an AddressAllEntry to this screen.
     */
    private static final String ADDRESSENTRY = "addressEntry";
    /**
     * The same instance must be passed to both register in initView and unregister in onDestroy so
     * the receiver can drop it.
     */
    private ConnectActCallback mConnectActCallbackImp = new ConnectActCallback();
    /*
     * init data ,set data to ui
     * */
    @Override
    protected void initData() {
        // initRecyclerView uses mRecyclerview, which initView assigns, so initView must already
        // have run before this.
        initRecyclerView();
        getNetData();
    }

    /**
     * @description：地址列表Recyclerview初始化
     */
    private void initRecyclerView() {
        mAdapter = new ManageAddressListAdapter(list, this);
        mAdapter.setOnClickCheckListener(this);
        mAdapter.setOnClickDeleteListener(this);
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerview.setLayoutManager(layoutManager);
        //设置适配器
        mRecyclerview.setAdapter(mAdapter);
    }

    /**
     *初始化控件
     */
    @Override
    protected void initView() {
        SystemBroadcastReceiver.registerConnectivityChangeListener(mConnectActCallbackImp);
        // getSerializableExtra returns null when the caller sent no such extra, so addressEntry
        // may be null.
        addressEntry = (AddressAllEntry) getIntent().getSerializableExtra(ADDRESSENTRY);
        setTitleCenter(getString(R.string.title_manage_address));
        setLeftOnclickListener(true);
        setTitleRightTv("");
        //network
        mRlErrorNet = findViewById(R.id.rl_error_net);
        mBtnRefresh = findViewById(R.id.btn_refresh);
        //data
        mRlHavrData = findViewById(R.id.rl_have_data);
        mTvNullData = findViewById(R.id.tv_null_data);
        mBtnGo = findViewById(R.id.btn_go);
        mRecyclerview = findViewById(R.id.recyclerview);
        mBtnAddAddress = findViewById(R.id.btn_add_address);
        mRelLoading =findViewById(R.id.rel_loading);
        gifLoading = findViewById(R.id.gif_loading);
        // Both this button and mBtnGo open the same add screen. This one is in the list panel, and
        // mBtnGo is shown only in the empty state.
        mBtnAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseActivity.goToActivity(ManageAddressActivity.this,AddAddressActivity.class);
            }
        });
        mBtnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseActivity.goToActivity(ManageAddressActivity.this,AddAddressActivity.class);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * set layout
     */
    @Override
    public int initRootLayout() {
        return R.layout.activity_select_address;
    }

    /**
     * MVP
     */
    @Override
    protected SelectAddressPresenter createPresenter() {
        return new SelectAddressPresenter();
    }

    /**
     * get net data
     */
    @Override
    public void getNetData() {
        // The user id is set again before every fetch, so a reload after ResetUserEvent picks up
        // whichever user is current.
        mPresenter.setExtralData(UserModel.getUid(this));
        mPresenter.getNetData();

    }
    /**
     * set the checked address as default
     */
    @Override
    public void onClickCheck(int position, AddressAllEntry.AllBean bean) {
        // This is the same presenter call that deletion uses in onClickDelete. It differs only by
        // the false flag and the "default" action string, and its results come back through
        // defaultSuccess or defaultFailed.
        mPresenter.deleteAddress(false,position, bean.id, "default");
    }
    /**
     * deleteSuccess posts this event itself, so a successful delete is followed by a full refetch
     * rather than a local removal.
     */
    @Subscribe
    public void onEventMainThread(AddressEvent event) {
        mPresenter.setExtralData(UserModel.getUid(this));
        mPresenter.getNetData();
    }
    @Subscribe
    public void onEventMainThread(ResetUserEvent event){
        mPresenter.setExtralData(UserModel.getUid(this));
        mPresenter.getNetData();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        SystemBroadcastReceiver.unregisterConnectivityChangeListener(mConnectActCallbackImp);
    }

    /**
     * The callback body is empty, so connectivity changes have no effect on this screen.
     */
    private class ConnectActCallback implements SystemBroadcastReceiver.ConnectivityChangeListener{
        @Override
        public void onConnectivityChange(boolean isNetworkAvailable, int netType) {
        }
    }
    @Override
    public void onClickDelete(int type, final int position, final AddressAllEntry.AllBean bean) {
        // Type 0 means delete. Any other type opens AddAddressActivity with the bean attached as
        // the "exist_address" extra.
        if(type==0) {
            final HintPopView  p = new HintPopView(this,
                            getString(R.string.delete_address),
                            getString(R.string.string_hintpop_left_reviseguideinfo),
                            getString(R.string.string_hintpop_tright_reviseguideinfo),
                            R.layout.pop_hint_view);
            p.backgroundAlpha(0.8f);
            p.setOnIsSure(new HintPopView.OnIsSure() {
                @Override
                public void isSure(boolean isSure) {
                    // On confirm, only the presenter call is made. On cancel, the popup is
                    // dismissed if it is still showing.
                    if(isSure) {
                        mPresenter.deleteAddress(true,position, bean.id, "del");
                    } else {
                        if(p.isShowing()) {
                            p.dismiss();
                        }
                    }
                }
            });
        } else {
            Intent mIntent = new Intent(ManageAddressActivity.this,AddAddressActivity.class);
            mIntent.putExtra("exist_address",bean);
            startActivity(mIntent);
        }
    }

    @Override
    public void notifyData(List<AddressAllEntry.AllBean> list, AddressAllEntry addressAllEntry) {
        mAdapter.setFirst(true);
        // The three panels are toggled as a set here, in noAddressData and in errorNet, so only
        // one state is visible at a time.
        mRlHavrData.setVisibility(View.VISIBLE);
        mTvNullData.setVisibility(View.GONE);
        mBtnGo.setVisibility(View.GONE);
        mRlErrorNet.setVisibility(View.GONE);
        mAdapter.replaceListAndNotify(list);
    }

    @Override
    public void noAddressData() {
        mRlHavrData.setVisibility(View.GONE);
        mTvNullData.setVisibility(View.VISIBLE);
        mBtnGo.setVisibility(View.VISIBLE);
        mRlErrorNet.setVisibility(View.GONE);
    }

    @Override
    public void deleteSuccess(int postion) {
        // No item is removed from the adapter here. The list updates when the AddressEvent handler
        // above refetches it.
        EventBus.getDefault().post(new AddressEvent(""));
        Utils.showToastStr(this,getString(R.string.delete_success),true);
    }

    @Override
    public void deleteFailed() {
        Utils.showToastStr(this,getString(R.string.delete_failed),true);
    }

    @Override
    public void defaultSuccess(int postion) {
        // The adapter redraws from the data it already holds, and no refetch is made.
        mAdapter.notifyDataSetChanged();
        Utils.showToastStr(this,getString(R.string.setting_success),true);
        EventBus.getDefault().post(new EditDefaultAddressEvent(""));
    }

    @Override
    public void defaultFailed() {
        Utils.showToastStr(this,getString(R.string.default_failed),true);
    }

    @Override
    public void errorNet() {
        mRlHavrData.setVisibility(View.GONE);
        mTvNullData.setVisibility(View.GONE);
        mBtnGo.setVisibility(View.GONE);

        mRlErrorNet.setVisibility(View.VISIBLE);
        // A new listener is attached on every network error and replaces the previous one. A click
        // reruns getNetData, which resets the user id and fetches again.
        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getNetData();
            }
        });
    }

    @Override
    public void showToast(String msg) {
        Utils.showToastStr(this,msg,true);
    }
}

/*
 * Lists the user's shipping addresses and hands the tapped one back to the calling screen.
 * initView reads the intent extras and binds views, and initData then builds the adapter and loads
 * data, so initData depends on initView having run first. The data comes either from an
 * AddressAllEntry passed in the intent or, when none is passed, from the presenter using the user
 * id. Presenter results come back through notifyData, noAddressData or errorNet, which switch
 * between the list, empty and network-error panels. Address and default-address events trigger a
 * fresh presenter load, and a connectivity listener is registered in initView and unregistered in
 * onDestroy.
 */
package com.renneren.gotiananmen.module.shop.address.view;

import android.content.Intent;
import android.os.Bundle;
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
import com.renneren.gotiananmen.module.shop.address.adapter.AddressListAdapter;
import com.renneren.gotiananmen.module.shop.address.presenter.SelectAddressPresenter;
import com.renneren.gotiananmen.module.shop.address.view.activity.AddAddressActivity;
import com.renneren.gotiananmen.module.shop.address.view.activity.ManageAddressActivity;
import com.renneren.gotiananmen.module.shop.entry.AddressAllEntry;
import com.renneren.gotiananmen.module.shop.entry.AddressEvent;
import com.renneren.gotiananmen.module.shop.entry.EditDefaultAddressEvent;
import com.renneren.gotiananmen.module.shop.order.view.activity.ConfirmOrderActivity;
import com.renneren.gotiananmen.module.shop.recevier.SystemBroadcastReceiver;
import com.renneren.gotiananmen.module.user.model.UserModel;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 选择收获地址详情界面
 */

public class SelectAddressActivity extends MVPBaseActivity<ISelectAddressView, SelectAddressPresenter>  implements ISelectAddressView, AddressListAdapter.OnClickCheckListener {
    private ConnectActCallback mConnectActCallbackImp = new ConnectActCallback();
    private static final String ADDRESSENTRY = "addressEntry";
    private RecyclerView mRecyclerview;
    private Button mBtnAddAddress;
    private AddressListAdapter mAdapter;
    private RelativeLayout mRlErrorNet;
    private Button mBtnRefresh;
    private RelativeLayout mRlHavrData;
    private TextView mTvNullData;
    private List<AddressAllEntry.AllBean> list;
    private AddressAllEntry addressEntry;
    private RelativeLayout mRelLoading;
    private SimpleDraweeView gifLoading;
    /**
     * Position the caller marked as selected; it is 200 when the extra is absent, and notifyData
     * treats 200 as no selection.
     */
    private int selectPosition;
    /**
     * Id of the previously chosen address, matched against each loaded item's id to restore its
     * checked flag.
     */
    private String select_id="";
    @Override
    protected void initData() {
        // The adapter must exist before getNetData, because the passed-entry branch writes
        // straight into mAdapter.
        initRecyclerView();
        getNetData();
    }

    private void initRecyclerView() {
        // The adapter starts from the list field, which is null here; rows arrive later through
        // replaceListAndNotify.
        mAdapter = new AddressListAdapter(list,this,selectPosition);
        mAdapter.setOnClickCheckListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerview.setLayoutManager(layoutManager);
        mRecyclerview.setAdapter(mAdapter);
    }

    @Override
    protected void initView() {
        SystemBroadcastReceiver.registerConnectivityChangeListener(mConnectActCallbackImp);
        addressEntry = (AddressAllEntry)getIntent().getSerializableExtra(ADDRESSENTRY);
        selectPosition = getIntent().getIntExtra(ConfirmOrderActivity.SELECT_POSITION, 200);
        select_id = getIntent().getStringExtra(ConfirmOrderActivity.SELECT_ID);
        setTitleCenter(getString(R.string.title_select_address));
        setLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent();
                // Result code 1 means the screen closed without a choice, the same as
                // onBackPressed; onClickCheck returns 0 instead.
                SelectAddressActivity.this.setResult(1, mIntent);
                SelectAddressActivity.this.finish();
            }
        });
        setTitleRightTv(getString(R.string.title_manage),new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent mIntent = new Intent();
                mIntent.setClass(SelectAddressActivity.this, ManageAddressActivity.class);
                // Gives the manage screen the current entry, either the one passed in or the last
                // one stored by notifyData.
                mIntent.putExtra(ADDRESSENTRY,addressEntry);
                startActivity(mIntent);

            }
        });
        mRlErrorNet = findViewById(R.id.rl_error_net);
        mBtnRefresh = findViewById(R.id.btn_refresh);
        mRlHavrData = findViewById(R.id.rl_have_data);
        mTvNullData = findViewById(R.id.tv_null_data);
        mRecyclerview = findViewById(R.id.recyclerview);
        mBtnAddAddress = findViewById(R.id.btn_add_address);
        mRelLoading = findViewById(R.id.rel_loading);
        gifLoading = findViewById(R.id.gif_loading);

        mBtnAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.goToActivity(SelectAddressActivity.this,AddAddressActivity.class);
            }
        });
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_select_address;
    }

    @Override
    protected SelectAddressPresenter createPresenter() {
        return new SelectAddressPresenter();
    }

    @Override
    public void getNetData() {
        // With no entry in hand, ask the presenter for the user's addresses; once an entry is
        // held, this shows it without a new request.
        if(addressEntry == null){
            mPresenter.setExtralData(UserModel.getUid(this));
            mPresenter.getNetData();
        }else{
            // A passed entry with a null or empty list shows the empty panel instead.
            if(addressEntry != null && addressEntry.all != null && addressEntry.all.size() >0){
                mRlHavrData.setVisibility(View.VISIBLE);
                mTvNullData.setVisibility(View.GONE);
                mRlErrorNet.setVisibility(View.GONE);
                mAdapter.replaceListAndNotify(addressEntry.all);
            }else{
                noAddressData();
            }
        }
    }

    @Override
    public void onClickCheck(AddressAllEntry.AllBean requestList,int position) {
        Intent mIntent = new Intent();
        Bundle mBundle = new Bundle();


        mBundle.putSerializable("address",requestList);
        mBundle.putInt(ConfirmOrderActivity.SELECT_POSITION,position);
        mBundle.putString(ConfirmOrderActivity.SELECT_ID,requestList.id);


        mIntent.putExtras(mBundle);
        setResult(0,mIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is handled like the title's left button, with result 1 and finish, and does not
        // call super.
        Intent mIntent = new Intent();
        setResult(1, mIntent);
        finish();
    }

    @Override
    public void deleteSuccess(int postion) {

    }

    @Override
    public void deleteFailed() {

    }

    @Override
    public void defaultSuccess(int postion) {

    }

    @Override
    public void defaultFailed() {

    }

    @Override
    public void notifyData(List<AddressAllEntry.AllBean> requestList,AddressAllEntry entry) {

        // Only runs when a selection was passed in. For example, with select_id "12" and item ids
        // 7 and 12, only item 12 is checked and isDeleted becomes false. If no id matches, the
        // adapter's selection is cleared and select_id is emptied. selectPosition itself keeps its
        // value, so later reloads still run this loop and leave every item unchecked.
        if (selectPosition != 200) {
            boolean isDeleted = true;
            for (int i = 0; i < requestList.size(); i++) {
                if (requestList.get(i).id.equals(select_id)) {
                    isDeleted = false;
                }
                requestList.get(i).isChecked = requestList.get(i).id.equals(select_id);
            }

            if (isDeleted) {
                //没有找到当前选中的地址，清除选中状态
                mAdapter.setSelectPosition(200);
                select_id = "";

            }


        }

        mRlHavrData.setVisibility(View.VISIBLE);
        mTvNullData.setVisibility(View.GONE);
        mRlErrorNet.setVisibility(View.GONE);
        // Keeps the fresh entry for the manage screen and for later getNetData calls.
        this.addressEntry = entry;
        mAdapter.replaceListAndNotify(requestList);
    }

    @Override
    public void noAddressData() {
        mRlHavrData.setVisibility(View.GONE);
        mTvNullData.setVisibility(View.VISIBLE);
        mRlErrorNet.setVisibility(View.GONE);
    }

    @Override
    public void errorNet() {
        mRlHavrData.setVisibility(View.GONE);
        mTvNullData.setVisibility(View.GONE);
        mRlErrorNet.setVisibility(View.VISIBLE);
        // The refresh button is rebound on each error, and its retry goes through getNetData,
        // which re-requests only while addressEntry is still null.
        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNetData();
            }
        });
    }

    @Override
    public void showToast(String msg) {
        Utils.showToastStr(this,msg,true);
    }

    /**
     * An address event always reloads through the presenter, even when the screen started from a
     * passed entry, and the result arrives in notifyData.
     */
    @Subscribe
    public void onEventMainThread(AddressEvent addressEvent){
        mPresenter.setExtralData(UserModel.getUid(this));
        mPresenter.getNetData();
    }

    /**
     * A default-address change reloads the list the same way, so the checked flags are rebuilt by
     * notifyData.
     */
    @Subscribe
    public void onEventMainThread(EditDefaultAddressEvent defaultAddressEvent){
        mPresenter.setExtralData(UserModel.getUid(this));
        mPresenter.getNetData();
    }

    private class ConnectActCallback implements SystemBroadcastReceiver.ConnectivityChangeListener {

        @Override
        public void onConnectivityChange(boolean isNetworkAvailable, int netType) {
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        SystemBroadcastReceiver.unregisterConnectivityChangeListener(mConnectActCallbackImp);
    }


}

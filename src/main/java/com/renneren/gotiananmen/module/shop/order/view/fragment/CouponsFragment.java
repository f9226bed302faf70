/*
 * Lists AddressListBean items in a RecyclerView and returns the one that is tapped to the caller.
 * getInstance stores a category id and name as arguments, which onCreate reads back. initData
 * builds the adapter and then asks CouponsFragmentPresenter to load for the current user, and the
 * presenter reports back through notifyData, noData and haveData. A tap finishes the hosting
 * activity with the chosen item as its result.
 */
package com.renneren.gotiananmen.module.shop.order.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.MVPBaseFragment;
import com.renneren.gotiananmen.common.view.RecycleViewDivider;
import com.renneren.gotiananmen.module.shop.entry.AddressListBean;
import com.renneren.gotiananmen.module.shop.order.adapter.CouponsListAdapter;
import com.renneren.gotiananmen.module.shop.order.presenter.CouponsFragmentPresenter;
import com.renneren.gotiananmen.module.user.model.UserModel;

import java.util.List;

public class CouponsFragment extends MVPBaseFragment<ICouponsFragment, CouponsFragmentPresenter> implements ICouponsFragment, CouponsListAdapter.OnClickCheckListener {

    private RecyclerView mRecyclerview;
    private List<AddressListBean> list;
    private CouponsListAdapter mAdapter;
    private String categoryId;
    private RelativeLayout mRelLoading;
    private SimpleDraweeView gifLoading;
    private ImageView mIvNoCoupon;
    private TextView mTvErrorNet;
    private Button mBtnRefresh;
    /**
     * Argument keys shared by getInstance and onCreate.
     */
    public static final String CATEGORY_ID = "category_id";
    public static final String CATEGORY_NAME = "category_name";
    private String categoryName;
    private TextView mTvNullData;

    public static CouponsFragment getInstance(String caterogyId, String categoryName){
        CouponsFragment fragment = new CouponsFragment();
        // The Bundle is sized for the two string arguments.
        Bundle bundle = new Bundle(2);
        bundle.putString(CATEGORY_ID, caterogyId);
        bundle.putString(CATEGORY_NAME, categoryName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments exist only when the fragment was made through getInstance; otherwise
        // getArguments returns null here.
        categoryId = bundle.getString(CATEGORY_ID);
        categoryName = bundle.getString(CATEGORY_NAME);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_coupons,null);
    }

    @Override
    protected void initData() {
        // The adapter must exist before loading, because notifyData hands the results to mAdapter.
        initRecyclerView();
        getNetData();
    }

    @Override
    protected void initView(View view) {
        mRecyclerview = view.findViewById(R.id.recycler_view);
        mRelLoading = view.findViewById(R.id.rel_loading);
        gifLoading = view.findViewById(R.id.gif_loading);
        mIvNoCoupon = view.findViewById(R.id.iv_no_coupon);
        mTvErrorNet = view.findViewById(R.id.tv_error_net);
        mBtnRefresh = view.findViewById(R.id.btn_refresh);
    }

    private void initRecyclerView() {
        // Built with the list field and the category id from the arguments.
        mAdapter = new CouponsListAdapter(list, activity, categoryId);
        mAdapter.setOnClickCheckListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        mRecyclerview.setLayoutManager(layoutManager);
        mRecyclerview.setAdapter(mAdapter);
        // Adds a vertical divider of size 10 in color cf2f2f2 between rows.
        mRecyclerview.addItemDecoration(new RecycleViewDivider(activity, LinearLayoutManager.VERTICAL, 10, activity.getResources().getColor(R.color.cf2f2f2)));
    }

    @Override
    protected CouponsFragmentPresenter createPresenter() {
        return new CouponsFragmentPresenter();
    }

    @Override
    public void getNetData() {
        // The user id is set on the presenter before every load.
        mPresenter.setExtralData(UserModel.getUid(getActivity()));
        mPresenter.getNetData();
    }

    @Override
    public void notifyData(List<AddressListBean> list) {
        // Each result batch is handed to the adapter's appendToList.
        mAdapter.appendToList(list);
    }

    @Override
    public void noData() {
        // Hides the error views and shows the no-coupon image; the list's visibility is left as it
        // is.
        mTvErrorNet.setVisibility(View.GONE);
        mBtnRefresh.setVisibility(View.GONE);
        mIvNoCoupon.setVisibility(View.VISIBLE);
    }

    @Override
    public void haveData() {
        mRecyclerview.setVisibility(View.VISIBLE);
        mTvErrorNet.setVisibility(View.GONE);
        mBtnRefresh.setVisibility(View.GONE);
        mIvNoCoupon.setVisibility(View.GONE);
    }

    @Override
    public void showUtils(String message) {

    }

    @Override
    public void onClickCheck(AddressListBean bean) {
        Intent mIntent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("address",bean);
        mIntent.putExtras(mBundle);
        // Returns the tapped item under the "address" key with result code 0, then closes the
        // hosting activity.
        activity.setResult(0, mIntent);
        activity.finish();
    }



    @Override
    public Context getContext() {
        return getActivity();
    }
}

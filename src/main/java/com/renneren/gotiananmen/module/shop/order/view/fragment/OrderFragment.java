/*
 * initData loads at view setup only if the page is already visible; otherwise the first
 * setUserVisibleHint(true) loads it. getNetData builds the tab adapter on its first call and, on
 * later calls, asks only the current tab to reload.
 */
package com.renneren.gotiananmen.module.shop.order.view.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.MVPBaseFragment;
import com.renneren.gotiananmen.module.shop.order.adapter.OrderCategoryTabAdapter;
import com.renneren.gotiananmen.module.shop.order.presenter.OrderFragmentPresenter;
import com.renneren.gotiananmen.module.user.model.UserModel;

/**
 * 订单 (tab 2 of ShopListActivity): four OrderListFragment tabs (全部 / 待付款 / 待发货 / 待收货).
 * The tabs are built the first time this page is shown, which is only after login, and the
 * current tab reloads each time the page is shown again.
 */
public class OrderFragment extends MVPBaseFragment<IOrderFragment, OrderFragmentPresenter> implements IOrderFragment {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private OrderCategoryTabAdapter mAdapter;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_order, null);
    }

    @Override
    protected void initView(View view) {
        mTabLayout = view.findViewById(R.id.tablayout_order);
        mViewPager = view.findViewById(R.id.vp_order);
    }

    @Override
    protected void initData() {
        // When the fragment is created off screen, this skips, and setUserVisibleHint does the
        // first load once the page is shown.
        if (getUserVisibleHint()) {
            getNetData();
        }
    }

    @Override
    protected OrderFragmentPresenter createPresenter() {
        return new OrderFragmentPresenter();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before the presenter or views exist; the null checks skip
        // that early call, and initData covers the load.
        if (isVisibleToUser && mPresenter != null && mViewPager != null) {
            getNetData();
        }
    }

    @Override
    public void getNetData() {
        // The uid is read again on every fetch, so a login that changes between visits is picked
        // up.
        mPresenter.setExtralData(UserModel.getUid(getActivity()));
        mPresenter.getNetData();
        if (mAdapter == null) {
            mAdapter = new OrderCategoryTabAdapter(getChildFragmentManager(), getActivity());
            // With the adapter's four tabs this gives a limit of 3, so every tab fragment stays
            // alive while switching and is not rebuilt.
            mViewPager.setOffscreenPageLimit(mAdapter.getCount() - 1);
            mViewPager.setAdapter(mAdapter);
            mTabLayout.setupWithViewPager(mViewPager);
        } else {
            // getFragment may return null for a tab not yet created, and then nothing is reloaded.
            OrderListFragment fragment = mAdapter.getFragment(mViewPager.getCurrentItem());
            if (fragment != null) {
                fragment.getNetDataFromUpFragment();
            }
        }
    }
}

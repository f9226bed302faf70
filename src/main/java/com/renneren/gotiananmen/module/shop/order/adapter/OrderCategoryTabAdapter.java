/*
 * Supplies four order-list pages for a tabbed pager, titled from the order_category_tabs string
 * array. Each page's fragment is created on first request for its position and cached in a
 * SparseArray. Position 0 gets an empty filter and positions 1, 2 and 3 get "1", "2" and "3".
 * getFragment and getmCacheFragments expose that cache so callers can reach the live fragments;
 * getFragment returns null for a page that was never requested.
 */
package com.renneren.gotiananmen.module.shop.order.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.shop.order.view.fragment.OrderListFragment;

public class OrderCategoryTabAdapter extends FragmentStatePagerAdapter {

    private final String[] PAGE_TITLES;
    private final SparseArray<OrderListFragment> mCacheFragments = new SparseArray<OrderListFragment>();

    public OrderCategoryTabAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.PAGE_TITLES = context.getResources().getStringArray(R.array.order_category_tabs);
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager keeps no saved fragment state for this adapter.
        return null;
    }

    public SparseArray<OrderListFragment> getmCacheFragments() {
        return mCacheFragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position above 2 falls to the last branch, which matches getCount's fixed four
        // pages.
        if (mCacheFragments.get(position) == null) {
            if (position == 0) {
                mCacheFragments.put(position, OrderListFragment.getDefault(""));
            } else if (position == 1) {
                mCacheFragments.put(position, OrderListFragment.getDefault("1"));
            } else if (position == 2) {
                mCacheFragments.put(position, OrderListFragment.getDefault("2"));
            } else {
                mCacheFragments.put(position, OrderListFragment.getDefault("3"));
            }
        }
        return mCacheFragments.get(position);
    }

    public OrderListFragment getFragment(int position) {
        return mCacheFragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as stale on notifyDataSetChanged, so the pager asks
        // getItem again. getItem then hands back the cached instances instead of building new
        // ones.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // PAGE_TITLES must hold at least four entries, one per page, or this index throws.
        return PAGE_TITLES[position];
    }

}

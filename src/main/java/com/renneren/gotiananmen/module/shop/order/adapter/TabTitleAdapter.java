/*
 * Supplies a two-page pager of coupon lists. Page 0 builds a CouponsFragment for available coupons
 * with id "0", and page 1 one for unavailable coupons with id "1". Tab titles come from the
 * app_category_tabs string array.
 */
package com.renneren.gotiananmen.module.shop.order.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.shop.order.view.fragment.CouponsFragment;

public class TabTitleAdapter extends FragmentStatePagerAdapter {

    private final String[] PAGE_TITLES;
    private Context context;

    private String label;
    private int type;
    private String categoryId;
    private String categoryName;
    private String defaultCategoryId;

    public TabTitleAdapter(FragmentManager fm, Context context) {
        super(fm);
        // The array needs at least two entries, because getPageTitle indexes it with positions 0
        // and 1.
        PAGE_TITLES = context.getResources().getStringArray(R.array.app_category_tabs);
        this.context = context;
        type = 1;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call; the category fields only carry the values for the
        // current call into getInstance.
        if (position == 0) {
            this.categoryId = "0";
            this.categoryName = "可用优惠券";
        } else {
            this.categoryId = "1";
            this.categoryName = "不可用优惠券";
        }

        return CouponsFragment.getInstance(categoryId, categoryName);
    }

    /**
     * Returning POSITION_NONE makes the pager drop and recreate its fragments whenever
     * notifyDataSetChanged is called.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return PAGE_TITLES[position];
    }
}

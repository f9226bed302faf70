/*
 * Supplies the pages of the shop's tabbed pager from a fixed fragment list and builds a custom
 * view for each tab. getItem and getCount read the same list, so page order equals list order.
 * getTabView gives the tab at each index an icon, drawn as the background of its text view.
 */
package com.renneren.gotiananmen.module.shop.home.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.Utils;

import java.util.List;

public class TabShopAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private Context mContext;
    private String default_name;
    /**
     * Built once per adapter at construction. Index 0 picks one of two home icons, based on
     * Utils.isWenchuang and the stored scenic name; indices 1 and 2 are the cart and order icons.
     */
    private int[] IconImg = new int[]{
            Utils.isWenchuang(Variable.BASECONTEXT, SharedPreferencesUtil.getScenic_name(Variable.BASECONTEXT)) ? R.drawable.tab_shop_home_wenchuang : R.drawable.tab_shop_home,
            R.drawable.tab_shop_cart,
            R.drawable.tab_shop_order,
    };

    public TabShopAdapter(Context context, FragmentManager fm, List<Fragment> mFragments, String defaut_name) {
        super(fm);
        this.mFragments = mFragments;
        this.mContext = context;
        this.default_name = defaut_name;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /**
     * Only positions 0 to 2 have icons, and a higher position throws
     * ArrayIndexOutOfBoundsException. The number badge is shown only for position 1.
     */
    public View getTabView(int position) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_tablayout, null);
        TextView tv = v.findViewById(R.id.main_tv);
        TextView mTvNum = v.findViewById(R.id.tv_message_num);
        mTvNum.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        tv.setBackgroundResource(IconImg[position]);
        return v;
    }

}

/*
 * Supplies the two pages of a guide ViewPager as GuidesFragment instances for indices 0 and 1.
 * Every fragment that is created or restored is kept in a SparseArray, so getFragment can return
 * it later. Only page 0 gets this adapter as its next-click listener, and onNextClick forwards
 * that click to an outer OnNextFragmentClick. The page count comes from the two empty titles.
 */
package com.renneren.gotiananmen.module.home.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.renneren.gotiananmen.module.home.view.fragment.GuidesFragment;

public class GuidesViewpagerAdapter extends FragmentStatePagerAdapter implements GuidesFragment.OnNextClick {
    /**
     * Keyed by page position; instantiateItem overwrites each entry with the instance the pager
     * actually attaches.
     */
    private final SparseArray<GuidesFragment> mCacheFragments = new SparseArray<>();
    private final String[] PAGE_TITLES = {"", ""};

    public GuidesViewpagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A position other than 0 or 1 leaves the cache empty, so null is returned; getCount keeps
        // the pager to those two pages.
        if (mCacheFragments.get(position) == null) {
            if (position == 0) {
                GuidesFragment fragment = GuidesFragment.getDefault(0);
                fragment.setOnNextClick(this);
                mCacheFragments.put(position, fragment);
            } else if (position == 1) {
                mCacheFragments.put(position, GuidesFragment.getDefault(1));
            }
        }

        return mCacheFragments.get(position);
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Fragments restored from saved state skip getItem, so cache and wire them here too.
        GuidesFragment fragment = (GuidesFragment) super.instantiateItem(container, position);
        if (position == 0) {
            fragment.setOnNextClick(this);
        }
        mCacheFragments.put(position, fragment);
        return fragment;
    }

    /**
     * Returns null for a page that has not been instantiated yet.
     */
    public GuidesFragment getFragment(int position){
        return mCacheFragments.get(position);
    }
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // pages are rebuilt and then cached again in instantiateItem.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return PAGE_TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return PAGE_TITLES[position];
    }

    @Override
    public void onNextClick() {
        // Does nothing while no outer listener is set.
        if (mOnNextFragmentClick != null) {
            mOnNextFragmentClick.OnNextFragmentClick();
        }
    }

    public OnNextFragmentClick mOnNextFragmentClick;

    public void setOnNextFragmentClick(OnNextFragmentClick onNextFragmentClick) {
        mOnNextFragmentClick = onNextFragmentClick;
    }

    public interface OnNextFragmentClick {
        void OnNextFragmentClick();
    }
}

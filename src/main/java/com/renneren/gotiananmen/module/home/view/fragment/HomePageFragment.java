/*
 * Runs the home screen: a banner carousel above a two-column grid of scenic spots, reloaded
 * whenever a city object arrives through EventBus. The city is passed to the presenter, which
 * calls back replaceDataAndNotify to fill both the banner and the grid. Activating a spot starts
 * in loingedActive, or in noLoginActive, which logs in first and resumes in onActivityResult. The
 * presenter then answers with consumeEquity, consumeFeather or needPurchase, and the result of
 * activeScenic comes back through activeSuccess or activeFailed. mView and mSceinc_id keep the
 * tapped item across these asynchronous steps.
 */
package com.renneren.gotiananmen.module.home.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseRecyclerViewAdapter;
import com.renneren.gotiananmen.common.base.BaseWebActivity;
import com.renneren.gotiananmen.common.base.MVPBaseFragment;
import com.renneren.gotiananmen.common.utils.DrawableLoadingWrapper;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.common.view.ScrollRecyclerView;
import com.renneren.gotiananmen.module.guide.widget.PopWindowHomeBanner;
import com.renneren.gotiananmen.module.home.adapter.HomePageAdapter;
import com.renneren.gotiananmen.module.home.entity.ActiveScenicEvent;
import com.renneren.gotiananmen.module.home.entity.CityScenicListEntity;
import com.renneren.gotiananmen.module.home.entity.RefreshActiveScenicEvent;
import com.renneren.gotiananmen.module.home.entity.RefreshHomeListEvent;
import com.renneren.gotiananmen.module.home.presenter.HomePageFragmentPresenter;
import com.renneren.gotiananmen.module.home.widget.HomeFeatherPopWindow;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.LoginActivity;
import com.renneren.gotiananmen.module.user.view.PurchaseFeatherActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 */
public class HomePageFragment extends MVPBaseFragment<IHomePageFragmentView, HomePageFragmentPresenter> implements IHomePageFragmentView, OnItemClickListener, HomePageAdapter.OnActiveClick, HomeFeatherPopWindow.OnSureClick {


    //登录完成后激活动画
    private static final int LOGIN_ACTIVEANIMATION = 0X006a;
    private ScrollRecyclerView mRecyclerview;
    private HomePageAdapter adapter;
    private ConvenientBanner mBanner;
    private List<CityScenicListEntity.BannerListBean> mBannerListBeans;
    private PopWindowHomeBanner mPopWindowGallery;
    CityScenicListEntity.CityListBean mCityListBean;
    private String mErrorMsg;
    private int mSceinc_id;
    private View mView;
    private HomeFeatherPopWindow homeFeatherPopWindow;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Registering here means the subscriptions exist as soon as the view is built; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_home_page, null);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view) {
        findViews(view);
        initRecyclerView();
    }

    private void findViews(View view) {
        mRecyclerview = view.findViewById(R.id.recyclerview);
        mBanner = view.findViewById(R.id.convenient_banner);
        // The cast needs the banner's parent to be a LinearLayout. Halving the screen width gives
        // a 2:1 banner, e.g. 1080 px wide becomes 540 px tall.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBanner.getLayoutParams();
        params.height = Utils.getScreenWidth(getActivity()) / 2;
        mBanner.setLayoutParams(params);
    }

    private void initRecyclerView() {
        // The adapter starts with a null list; replaceDataAndNotify fills it later through
        // replaceListAndNotify.
        adapter = new HomePageAdapter(null, getActivity(), Utils.getScreenWidth(getActivity()), getActivity());
        adapter.setOnActiveClick(this);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        mRecyclerview.setLayoutManager(layoutManager);
        mRecyclerview.setAdapter(adapter);
    }

    @Override
    protected HomePageFragmentPresenter createPresenter() {
        return new HomePageFragmentPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (adapter != null) {
            adapter.onDestory();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls getActivateScenic and redraws every item, so the grid is current again after
        // coming back from login or purchase screens.
        if (adapter != null) {
            adapter.getActivateScenic();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * MAIN thread mode runs this on the UI thread whoever posts the city. The city is stored so
     * that getNetData can hand it to the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onObserverData(CityScenicListEntity.CityListBean cityListBean) {
        mCityListBean = cityListBean;
        getNetData();
    }

    @Override
    public void getNetData() {
        // The adapter is asked for getActivateScenic before each load, so the activation state
        // matches the new list.
        if (adapter != null) {
            adapter.getActivateScenic();
        }
        // mCityListBean stays null if this runs before any city event has been received.
        mPresenter.setExtralData(mCityListBean);
        mPresenter.getData();
    }

    @Override
    public void showNoData() {

    }

    @Override
    public void haveData() {

    }

    @Override
    public void errorNet() {

    }

    @Override
    public void showToast(String string) {
        Utils.showToastStr(getActivity(), string, true);
    }

    @Override
    public void replaceDataAndNotify(List<CityScenicListEntity.CityListBean.ScenicListBean> list) {
        List<CityScenicListEntity.BannerListBean> banner = new ArrayList<>();
        // Banner data comes from the global Variable.cityScenicListEntity, not from the list
        // argument. It is copied into a new list before it is handed to setBannerData.
        if (Variable.cityScenicListEntity.getBanner_list() != null && Variable.cityScenicListEntity.getBanner_list().size() > 0) {
            banner.addAll(Variable.cityScenicListEntity.getBanner_list());
            setBannerData(banner, mBanner);
            mBanner.setVisibility(View.VISIBLE);
        } else {
            mBanner.setVisibility(View.GONE);
        }
        adapter.replaceListAndNotify(list);
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes mBannerListBeans, the same list given to setPages, so a clicked
        // page matches its link and title.
        if (mBannerListBeans != null) {
            Bundle bundle = new Bundle();
            bundle.putString("link", mBannerListBeans.get(position).getAd_link());
            bundle.putString("title", mBannerListBeans.get(position).getAd_name());
            Intent intent = new Intent(getActivity(), BaseWebActivity.class);
            intent.putExtra("bundle", bundle);
            getActivity().startActivity(intent);
        }
    }

    public void setBannerData(List<CityScenicListEntity.BannerListBean> stringList, ConvenientBanner mConventbanner) {
        if (stringList != null && stringList.size() > 0) {
            mBannerListBeans = stringList;

            //轮播图Popwindow
            mPopWindowGallery = new PopWindowHomeBanner(getActivity(), stringList);
            // The reflection hack is applied to the popup that was just created, which is why it
            // must come after the assignment above.
            fitPopupWindowOverStatusBar(true);

            // A single image does not loop, and the dots show only for two or more pages; e.g.
            // three banners give looping, dots and a 2000 ms auto-turn.
            if (stringList.size() == 1)
                mConventbanner.setCanLoop(false);
            else
                mConventbanner.setCanLoop(true);

            mConventbanner.setPages(
                    new CBViewHolderCreator() {
                        @Override
                        public Object createHolder() {
                            return new LocalImageHolderView();
                        }
                    }, stringList).setPointViewVisible(stringList.size() > 1 ? true : false)
                    .setPageIndicator(new int[]{R.drawable.banner_gray, R.drawable.banner_white})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setOnItemClickListener(this).startTurning(2000L).setManualPageable(true);
        } else {
            // A null or empty list still gets an adapter, but with no dots and no auto-turning.
            mConventbanner.setPages(
                    new CBViewHolderCreator() {
                        @Override
                        public Object createHolder() {
                            return new LocalImageHolderView();
                        }
                    }, stringList).setPointViewVisible(false)
                    .setPageIndicator(new int[]{R.drawable.banner_gray, R.drawable.banner_white})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setOnItemClickListener(this).setManualPageable(true);
        }
    }


    /**
     * 此方法的作用是让PopupWindow 可超出屏幕（全屏）
     */
    public void fitPopupWindowOverStatusBar(boolean needFullScreen) {
        // From API 21 up, this sets PopupWindow's private mLayoutInScreen field so the popup can
        // lay out over the status bar. If reflection fails, the stack trace is printed and the
        // popup keeps its default layout.
        if (Build.VERSION.SDK_INT >= 21) {
            Field mLayoutInScreen = null;
            try {
                mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                mLayoutInScreen.setAccessible(true);
                mLayoutInScreen.set(mPopWindowGallery, needFullScreen);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void loingedActive(View view, int scenic_id) {
        // The view and id are kept because the presenter answers later, and activeSuccess animates
        // that stored view.
        mView = view;
        mSceinc_id = scenic_id;
        //已经登录
        mPresenter.needFeatherOrEquity(getActivity(), mSceinc_id);
    }

    @Override
    public void noLoginActive(View view, int scenic_id) {
        mView = view;
        mSceinc_id = scenic_id;
        //未登录跳转到登录
        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
        loginIntent.putExtra("is_other", true);
        // Starting from the fragment sends the login result to this fragment's onActivityResult,
        // tagged with LOGIN_ACTIVEANIMATION.
        this.startActivityForResult(loginIntent, LOGIN_ACTIVEANIMATION);
    }

    @Override
    public void couldClickCityList(boolean couldClick) {
        // Looks the view up in the host activity, so the activity layout must contain llyout_city.
        getActivity().findViewById(R.id.llyout_city).setClickable(couldClick);
    }


    @Override
    public void consumeEquity() {
        // The equity path activates at once, with no confirmation popup.
        mPresenter.activeScenic(getActivity(), mSceinc_id);
    }

    @Override
    public void consumeFeather(int num) {
        // The popup is built with 1 and the feather count here, while needPurchase builds it with
        // 0 and an error message. Confirming it leads to onSureRemain or onPurchase.
        homeFeatherPopWindow = new HomeFeatherPopWindow(getActivity(), 1, num, "");
        homeFeatherPopWindow.setOnSureClick(this);
        homeFeatherPopWindow.showPopupWindow();
    }


    @Override
    public void onPurchase() {
        // The popup is closed before leaving for the purchase screen.
        if (homeFeatherPopWindow != null && homeFeatherPopWindow.isShowing()) {
            homeFeatherPopWindow.dismiss();
        }
        Intent intent = new Intent(getActivity(), PurchaseFeatherActivity.class);
        intent.putExtra("is_home", true);
        startActivity(intent);
    }

    @Override
    public void onSureRemain() {
        mPresenter.activeScenic(getActivity(), mSceinc_id);
    }

    @Override
    public void activeSuccess() {
        if (homeFeatherPopWindow != null && homeFeatherPopWindow.isShowing()) {
            homeFeatherPopWindow.dismiss();
        }
        //激活动画
        adapter.startActiveAnimation(mView, mSceinc_id, false, null);
    }

    @Override
    public void activeFailed() {
        if (homeFeatherPopWindow != null && homeFeatherPopWindow.isShowing()) {
            homeFeatherPopWindow.dismiss();
        }
    }

    @Override
    public void needPurchase(String errMsg) {
        mErrorMsg = errMsg;
        homeFeatherPopWindow = new HomeFeatherPopWindow(getActivity(), 0, 0, errMsg);
        homeFeatherPopWindow.setOnSureClick(this);
        homeFeatherPopWindow.showPopupWindow();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the login result code is handled; any other result is ignored.
        if (resultCode == LoginActivity.RESULTCODE) {
            switch (requestCode) {
                case LOGIN_ACTIVEANIMATION:
                    // The unlocked ids are a comma-separated string. For example, "3,7,3" becomes
                    // [3,7] after removing duplicates. With mSceinc_id 7 a match is found and
                    // nothing more happens; with 9 there is no match, so the presenter decides how
                    // to pay for activation.
                    String string_unlock_scenic = UserModel.getUnlockScenic(getActivity());
                    String[] arr = string_unlock_scenic.split(",");
                    ArrayList arrayList = new ArrayList();
                    for (String temp : arr) {
                        arrayList.add(temp);
                    }
                    List<String> arrayList1 = Utils.removeDuplicate(arrayList);
                    boolean isActived = false;
                    for (int i = 0; i < arrayList1.size(); i++) {
                        // The int id is compared as a string, so "7" matches 7 but " 7" would not.
                        if (arrayList1.get(i).equals("" + mSceinc_id)) {
                            isActived = true;
                            break;
                        }
                    }
                    if (isActived == false) {
                        mPresenter.needFeatherOrEquity(getActivity(), mSceinc_id);
                    }
                    break;
            }
        }

    }


    /**
     * createView makes a FIT_XY ImageView with a placeholder background, and UpdateUI then loads
     * each banner's ad_img into it.
     */
    private class LocalImageHolderView implements Holder<CityScenicListEntity.BannerListBean> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setBackgroundResource(R.drawable.ic_default_shop_list_change);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, CityScenicListEntity.BannerListBean data) {
            DrawableLoadingWrapper.displayImageWithPlaceHolder(imageView, data.getAd_img(), R.drawable.ic_default_shop_list_change);
        }
    }


    @Subscribe
    public void onEventMainThread(RefreshHomeListEvent event) {
        // Default thread mode, so unlike onObserverData this runs on the posting thread. It does
        // the same refresh as onResume.
        if (adapter != null) {
            adapter.getActivateScenic();
            adapter.notifyDataSetChanged();
        }
    }


    @Subscribe
    public void onEventMainThread(RefreshActiveScenicEvent event) {
        // Same refresh as for RefreshHomeListEvent.
        if (adapter != null) {
            adapter.getActivateScenic();
            adapter.notifyDataSetChanged();
        }
    }


    @Subscribe
    public void onEventMainThread(ActiveScenicEvent event) {
        // Finds the grid position whose id matches the event. findViewHolderForAdapterPosition
        // returns null when that item is not laid out, and then no animation runs.
        if (adapter != null && adapter.getList() != null && adapter.getList().size() > 0) {
            List<CityScenicListEntity.CityListBean.ScenicListBean> mList = adapter.getList();
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getId() == event.scenic_id) {
                    BaseRecyclerViewAdapter.SparseArrayViewHolder viewHodler = (BaseRecyclerViewAdapter.SparseArrayViewHolder) mRecyclerview
                            .findViewHolderForAdapterPosition(i);
                    if (viewHodler != null) {
                        adapter.startActiveAnimation(viewHodler.getView(R.id.rel_item), event.scenic_id, true, event.mScenicSpotDataBean);
                    }
                    break;
                }
            }
        }
    }
}

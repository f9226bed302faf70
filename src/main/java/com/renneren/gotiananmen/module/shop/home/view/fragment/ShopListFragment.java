/*
 * Shows one category's goods as a two-column refreshable list, with a banner carousel, sort
 * controls and empty/error states inside a collapsing app bar. Arguments from getDefault give the
 * starting category. Each fetch sends the current category_id and sort string to the presenter,
 * which calls back through the view methods (haveData, showNoData, errorNet, setBannerData,
 * noBannerData, cart count). Sort changes, category events and the look-all button all reset the
 * presenter's first-load flags and then call getNetData. The fragment stays registered on EventBus
 * from onCreate to onDestroy, so category and network events from other screens reach it.
 */
package com.renneren.gotiananmen.module.shop.home.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseRefreshLayoutRecyclerViewAdapter;
import com.renneren.gotiananmen.common.base.BaseWebActivity;
import com.renneren.gotiananmen.common.base.HttpLoadNum;
import com.renneren.gotiananmen.common.base.ItemViewHolder;
import com.renneren.gotiananmen.common.base.MVPBaseRefreshLayoutFragment;
import com.renneren.gotiananmen.common.utils.DrawableLoadingWrapper;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide.widget.PopWindowShopBanner;
import com.renneren.gotiananmen.module.shop.entry.ChangeCategoryEvent;
import com.renneren.gotiananmen.module.shop.entry.FragmentChangeCategoryEvent;
import com.renneren.gotiananmen.module.shop.entry.ShopHomeNetEvent;
import com.renneren.gotiananmen.module.shop.entry.ShopListEntry;
import com.renneren.gotiananmen.module.shop.goodsdetails.view.GoodsDetailsActivity;
import com.renneren.gotiananmen.module.shop.home.adapter.MyShopListAdapter;
import com.renneren.gotiananmen.module.shop.home.presenter.ShopListFragmentPresenter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShopListFragment extends MVPBaseRefreshLayoutFragment<IShopListFragmentView, ShopListFragmentPresenter, ShopListEntry.GoodsBean> implements IShopListFragmentView, MyShopListAdapter.OnGoShopListListener, OnItemClickListener, View.OnClickListener {
    /**
     * Argument bundle keys; getDefault writes the first two and onCreate reads them back, so their
     * values must stay in step.
     */
    private static final String CATEGORY_ID = "category_id";
    private static final String CATEGORY_NAME = "category_name";
    private static final String SHOP_TYPE = "shopType";
    private static final String SHOP_NUM = "shopNum";
    public static final String DEFAULT_NAME = "nowScenicName";

    private TextView mTvSales;
    private ImageView mIvSort;
    private ImageView mIvSearch, mIvTitlePop;
    private ImageButton mShopCart;
    private TextView mShopNum, mTvNullData;
    /**
     * Sort code passed to the presenter on each fetch; empty string is the composite order, and
     * the radio and price handlers set the other codes.
     */
    private String sort = "";
    private Button mBtnLookAll;
    private String category_id = "";
    private String category_name = "";
    private TextView mTitleCenter;
    private RadioGroup mRadioGroup;
    private RadioButton mRbComposite, mRbSales, mRbLatest, mRbPrice;
    private int mCurrentCategoryPosition = 0;
    private ConvenientBanner mConventbanner;
    private PopWindowShopBanner mPopWindowGallery;
    /**
     * Holds the last non-empty banner list from setBannerData, so a banner click index maps to the
     * same list the carousel pages were built from.
     */
    private List<ShopListEntry.BannerBean> beanList = new ArrayList<>();
    /**
     * Controls whether onOffsetChanged pads the error area; set by setBannerData and cleared by
     * noBannerData and category changes.
     */
    private boolean isHaveBanner = false;
    private int num;
    private String defaultName;
    private SimpleDraweeView gifLoading;
    private RelativeLayout mRlbg;
    private ImageView mImgNewMsg;
    private ImageView mImageBack;
    private RelativeLayout mRelLoading;
    private RelativeLayout mRlGoMsg;
    private RelativeLayout mRlError;
    private AppBarLayout mAppbar;
    private CoordinatorLayout mRlRoot;
    private RelativeLayout mLlRoot;
    private RelativeLayout mRlSelect;
    private int verticalOffsets;

    /**
     * Builds the fragment with its category in the arguments; onCreate reads these unguarded, so
     * creating the fragment any other way leaves getArguments null.
     */
    public static ShopListFragment getDefault(String categoryId, String categoryName) {
        Bundle bundle = new Bundle();
        bundle.putString(CATEGORY_ID, categoryId);
        bundle.putString(CATEGORY_NAME, categoryName);
        ShopListFragment fragment = new ShopListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so events reach this fragment for its whole
        // lifetime, not only while visible.
        EventBus.getDefault().register(this);
        Bundle arguments = getArguments();
        category_id = arguments.getString(CATEGORY_ID);
        category_name = arguments.getString(CATEGORY_NAME);

    }


    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    protected void initView(View view) {
        mAppbar = view.findViewById(R.id.appbar);
        mRlSelect = view.findViewById(R.id.rl_select);
        mTvSales = view.findViewById(R.id.tv_sales);
        mIvSort = view.findViewById(R.id.iv_sort);
        mIvSearch = view.findViewById(R.id.iv_seach);
        mShopCart = view.findViewById(R.id.ib_shop_cart);
        mShopNum = view.findViewById(R.id.tv_shop_num);
        mTvNullData = view.findViewById(R.id.tv_null_data);
        mBtnLookAll = view.findViewById(R.id.btn_look_all);
        mTvErrorNet = view.findViewById(R.id.tv_error_net);
        mBtnRefresh = view.findViewById(R.id.btn_refresh);
        mRelLoading = view.findViewById(R.id.rel_loading);
        gifLoading = view.findViewById(R.id.gif_loading);
        mRlRoot = view.findViewById(R.id.main_content);
        mRlError = view.findViewById(R.id.rl_error);
        mRlbg = view.findViewById(R.id.rl_bg);
        mConventbanner = view.findViewById(R.id.conventbanner);
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mConventbanner.getLayoutParams();


        // Banner height is half the screen width with integer division, e.g. a 1080 px wide screen
        // gives 360 + 180 = 540 px.
        params.height = Utils.getScreenWidth(getActivity()) / 3 + Utils.getScreenWidth(getActivity()) / 6;


        mConventbanner.setLayoutParams(params);
        verticalOffsets = params.height;
        mTvSales.setTextColor(getResources().getColor(R.color.tpo_titlebar));
        Utils.setActionBarShadowBackground(view.findViewById(R.id.shadowView));
        mRadioGroup = view.findViewById(R.id.radio_group);
        mRbComposite = view.findViewById(R.id.rb_composite);
        mRbSales = view.findViewById(R.id.rb_sales);
        mRbLatest = view.findViewById(R.id.rb_latest);
        mRbPrice = view.findViewById(R.id.rb_price);

        setColumn(2);
        setHasHeader(false);
        initListener();

        // When the user scrolls the list upward and the first item is visible, the collapsed app
        // bar is expanded again so the banner and sort bar reappear.
        mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy < 0 && layoutManager != null) {

                    // The cast assumes the base class builds a GridLayoutManager; any other
                    // manager type would throw here.
                    int firstVisiblePosition = ((GridLayoutManager) layoutManager)
                            .findFirstVisibleItemPosition();
                    if (firstVisiblePosition == 0) {

                        mAppbar.setExpanded(true, true);

                    }
                }

            }
        });

    }

    @Override
    protected void initData() {
        getNetData();
    }


    @Override
    public void getNetData() {
        // Always starts from the first page, carrying the current category and sort.
        mPresenter.setExtralData(category_id, sort, "", getActivity());
        mPresenter.getData(HttpLoadNum.LOADFIRST);
    }

    private void initListener() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radio_group, int i) {
                // Any radio change resets the price toggle to its low-price state and its icon to
                // the neutral one, so the next price tap starts again from sort "4".
                Variable.isLowPrice = true;
                Drawable drawable = getResources().getDrawable(R.drawable.ic_rb_price_normal);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mRbPrice.setCompoundDrawables(null, null, drawable, null);
                // There is no rb_price case, so checking the price button through this listener
                // fetches nothing; the price click handler does the fetch itself.
                switch (i) {
                    case R.id.rb_composite:

                        mPresenter.setFirst(true);
                        mPresenter.setFirstBanner(true);
                        sort = "";
                        getNetData();
                        scrollUp();
                        break;
                    case R.id.rb_sales:

                        mPresenter.setFirst(true);
                        mPresenter.setFirstBanner(true);
                        sort = "1";
                        getNetData();
                        scrollUp();
                        break;
                    case R.id.rb_latest:
                        mPresenter.setFirst(true);
                        mPresenter.setFirstBanner(true);
                        sort = "5";
                        getNetData();
                        scrollUp();
                        break;

                }
            }
        });
        mRbPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If price was not already checked, setChecked fires onCheckedChanged right away,
                // which sets isLowPrice true before the check below. Switching to price therefore
                // always begins with sort "4".
                mRbPrice.setChecked(true);
                mPresenter.setFirst(true);
                mPresenter.setFirstBanner(true);
                scrollUp();

                // The static flag alternates on each tap: first tap gives sort "4" with the
                // low-price icon and sets the flag false, the second gives "3" with the top-price
                // icon and sets it true.
                if (Variable.isLowPrice) {
                    sort = "4";
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_low_price_red);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mRbPrice.setCompoundDrawables(null, null, drawable, null);
                } else {
                    sort = "3";
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_top_price_red);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mRbPrice.setCompoundDrawables(null, null, drawable, null);
                }
                Variable.isLowPrice = !Variable.isLowPrice;
                getNetData();
            }
        });
        // Pads the top of the error area so it stays visible below the banner as the app bar
        // collapses; with no banner the padding is cleared.
        mAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (isHaveBanner) {
                    // verticalOffset runs from 0 down to negative values as the bar collapses,
                    // e.g. offset -100 gives padding 200 and offset 0 gives 300. Once the offset
                    // reaches 300 or more in size, the padding keeps its last value.
                    if (Math.abs(verticalOffset) < 300) {
                        mRlError.setPadding(0, Math.abs(verticalOffset + 300), 0, 0);
                    }

                } else {

                    mRlError.setPadding(0, 0, 0, 0);
                }
            }
        });
        mBtnLookAll.setOnClickListener(this);

    }


    /**
     * Collapses the app bar so a newly sorted list is seen from the sort bar rather than the
     * banner.
     */
    private void scrollUp() {
        mAppbar.setExpanded(false);

    }


    /**
     * Hides the list and network-error views and shows the empty-data image. The look-all button
     * appears only when the current category name does not contain the name the look-all button
     * itself assigns.
     */
    @Override
    public void showNoData() {
        mRlRoot.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setVisibility(View.GONE);
        mTvErrorNet.setVisibility(View.GONE);
        mBtnRefresh.setVisibility(View.GONE);
        mTvNullData.setVisibility(View.VISIBLE);
        mTvNullData.setBackgroundResource(R.drawable.ic_no_data_shop_list);
        if (category_name.contains("全部")) {
            mBtnLookAll.setVisibility(View.GONE);
        } else {
            mBtnLookAll.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void haveData() {
        mRlRoot.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        mTvNullData.setVisibility(View.GONE);
        mBtnLookAll.setVisibility(View.GONE);
        mTvErrorNet.setVisibility(View.GONE);
        mBtnRefresh.setVisibility(View.GONE);


    }

    @Override
    public void showCartNum(String cartNum) {
        mShopNum.setVisibility(View.VISIBLE);
        mShopNum.setText(cartNum);
    }

    @Override
    public void showCartNumNull() {
        mShopNum.setVisibility(View.GONE);

    }

    @Override
    public void showCartNumFailed(String msg) {
        mShopNum.setVisibility(View.GONE);
        Utils.showToastStr(getActivity(), msg, true);
    }

    /**
     * Also hides the banner through noBannerData, so the offset listener stops padding the error
     * area.
     */
    @Override
    public void errorNet() {

        mRlRoot.setVisibility(View.VISIBLE);
        noBannerData();
        mSwipeRefreshLayout.setVisibility(View.GONE);
        mTvNullData.setVisibility(View.GONE);
        mBtnLookAll.setVisibility(View.GONE);
        mTvErrorNet.setVisibility(View.VISIBLE);
        mBtnRefresh.setVisibility(View.VISIBLE);
        mTvErrorNet.setBackgroundResource(R.drawable.ic_error_net_red);
        // The refresh button only posts a network event; this fragment's own subscriber receives
        // it and calls haveData, which changes visibility but issues no new request.
        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new ShopHomeNetEvent(true));
            }
        });
    }

    @Override
    public void showToast(String msg) {
        Utils.showToastStr(getActivity(), msg, true);
    }

    /**
     * A null or empty list changes nothing, leaving any earlier banner and isHaveBanner as they
     * were.
     */
    @Override
    public void setBannerData(List<ShopListEntry.BannerBean> picList) {
        if (picList != null && picList.size() > 0) {
            isHaveBanner = true;
            beanList = picList;
            mConventbanner.setVisibility(View.VISIBLE);
            // A new popup is built for each banner list, and the reflection call below must follow
            // its creation because it acts on mPopWindowGallery.
            mPopWindowGallery = new PopWindowShopBanner(getActivity(), picList);
            fitPopupWindowOverStatusBar(true);
            // With a single picture, looping is turned off so the carousel does not cycle one
            // page.
            if (picList.size() == 1) {
                mConventbanner.setCanLoop(false);
            } else {
                mConventbanner.setCanLoop(true);
            }
            mConventbanner.setPages(new CBViewHolderCreator() {
                                        @Override
                                        public Object createHolder() {
                                            return new LocalImageHolderView();
                                        }
                                    },
                    picList)
                    .setPointViewVisible(true)
                    .setPageIndicator(new int[]{R.drawable.banner_gray, R.drawable.banner_white})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setOnItemClickListener(this)
                    .setManualPageable(true);
        }
    }

    @Override
    public void noBannerData() {

        isHaveBanner = false;
        mConventbanner.setVisibility(View.GONE);

    }

    @Override
    public void onItemClick(int position) {
        // position indexes beanList, which setBannerData replaced with the same list given to
        // setPages.
        ShopListEntry.BannerBean bannerBean = beanList.get(position);
        // Banners with a null entry or empty state do nothing. State "1" opens goods details with
        // good_id, and "2" opens the web page with a default title when the banner has none; other
        // states are ignored.
        if (bannerBean != null && !TextUtils.isEmpty(bannerBean.state)) {
            if (bannerBean.state.equals("1")) {
                Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                intent.putExtra("goods_id", bannerBean.good_id);
                startActivity(intent);
            } else if (bannerBean.state.equals("2")) {
                Bundle bundle = new Bundle();
                bundle.putString("link", bannerBean.url);
                bundle.putString("title", TextUtils.isEmpty(bannerBean.title) ? "活动详情" : bannerBean.title);
                Intent intent = new Intent();
                intent.setClass(getActivity(), BaseWebActivity.class);
                intent.putExtra("bundle", bundle);
                getActivity().startActivity(intent);
            }
        }


    }

    /**
     * Look-all switches to the stored category id and the look-all name, then announces it with
     * two events; this fragment subscribes only to ChangeCategoryEvent, which triggers the
     * refetch.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_look_all:
                category_id = SharedPreferencesUtil.getCategoryId(getActivity());
                category_name = "全部";
                EventBus.getDefault().post(new ChangeCategoryEvent(category_id, category_name));
                EventBus.getDefault().post(new FragmentChangeCategoryEvent(category_id, category_name));
                break;
        }
    }


    // Sets the hidden mLayoutInScreen field so the banner popup can draw over the status bar.
    public void fitPopupWindowOverStatusBar(boolean needFullScreen) {
        // Runs only on Lollipop and later. A missing field or denied access is printed and the
        // popup keeps its default layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                mLayoutInScreen.setAccessible(true);
                mLayoutInScreen.set(mPopWindowGallery, needFullScreen);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Automatic banner turning is stopped each time the fragment resumes; it is never started
     * here, so the carousel only changes by manual paging.
     */
    @Override
    public void onResume() {
        super.onResume();
        mConventbanner.stopTurning();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected ShopListFragmentPresenter createPresenter() {
        return new ShopListFragmentPresenter();
    }

    /**
     * The adapter starts with no data; the base class fills it from presenter results. Its
     * go-shop-list callback is handled by the empty onGoShopList.
     */
    @Override
    protected BaseRefreshLayoutRecyclerViewAdapter<ShopListEntry.GoodsBean, ItemViewHolder> initAdapter() {
        MyShopListAdapter listAdapter = new MyShopListAdapter(null, getActivity());
        listAdapter.setOnAddShopCartListener(this);
        return listAdapter;
    }

    @Override
    public void onGoShopList(int pos) {

    }


    /**
     * A goods tap opens details with the goods id under the same "goods_id" extra that state "1"
     * banners use.
     */
    @Override
    protected void onItemClick(View view, ShopListEntry.GoodsBean goodsBean, int position) {
        Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
        intent.putExtra("goods_id", goodsBean.id);
        startActivity(intent);
    }


    /**
     * Replaces the category, resets the presenter's first-load flags and the banner flag, then
     * refetches with the current sort kept.
     */
    @Subscribe
    public void onEventMainThread(ChangeCategoryEvent event) {

        category_id = event.getCategory_id();
        category_name = event.getCategory_name();
        mPresenter.setFirst(true);
        mPresenter.setFirstBanner(true);
        isHaveBanner = false;
        getNetData();
    }

    /**
     * Maps the event's network flag to the error or data layout; it reacts to events posted
     * elsewhere as well as the refresh button's.
     */
    @Subscribe
    public void onEventMainThread(ShopHomeNetEvent event) {
        if (!event.isHaveNet) {
            errorNet();
        } else {
            haveData();
        }
    }


    /**
     * Page holder for the carousel: createView builds one full-bleed ImageView per page, and
     * UpdateUI reuses that view for each bound banner.
     */
    private class LocalImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<ShopListEntry.BannerBean> {
        private ImageView imageView;


        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        /**
         * Loads the banner picture url into the page with a placeholder shown until it arrives.
         */
        @Override
        public void UpdateUI(Context context, int position, ShopListEntry.BannerBean data) {
            DrawableLoadingWrapper.displayImageWithPlaceHolder(
                    imageView,
                    data.pic,
                    R.drawable.ic_default_shop_list_change);
        }
    }
}

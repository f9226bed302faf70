/*
 * Hosts a shop screen with three pages, in order: goods list, cart and orders. They sit in a
 * pager, and the title bar switches between a category selector with search and a plain title. At
 * start the presenter is asked for categories. It calls back updateCategoryData, which builds the
 * pages and tabs, and getCategoryData, which supplies the rows for the category popup. Choosing a
 * row posts a ChangeCategoryEvent. Tabs 1 and 2 need a login: a tab click starts LoginActivity for
 * a result, and onActivityResult either opens the requested tab or falls back to the previous one.
 * Subscribed events refresh the cart badge, the message badge or the category data.
 */
package com.renneren.gotiananmen.module.shop.home.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.LyViewPager;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.MVPBaseActivity;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;
import com.renneren.gotiananmen.module.message.entry.RefreshMsgEvent;
import com.renneren.gotiananmen.module.message.view.MessageActivity;
import com.renneren.gotiananmen.module.shop.entry.ChangeCartNumEvent;
import com.renneren.gotiananmen.module.shop.entry.ChangeCategoryEvent;
import com.renneren.gotiananmen.module.shop.entry.FragmentChangeCategoryEvent;
import com.renneren.gotiananmen.module.shop.entry.RefreshCartEvent;
import com.renneren.gotiananmen.module.shop.entry.ShopClassEntry;
import com.renneren.gotiananmen.module.shop.entry.ShopHomeNetEvent;
import com.renneren.gotiananmen.module.shop.home.adapter.CategoryAdapter;
import com.renneren.gotiananmen.module.shop.home.adapter.TabShopAdapter;
import com.renneren.gotiananmen.module.shop.home.presenter.NewShopListPresenter;
import com.renneren.gotiananmen.module.shop.home.view.activity.INewShopListView;
import com.renneren.gotiananmen.module.shop.home.view.activity.SearchGoodsActivity;
import com.renneren.gotiananmen.module.shop.home.view.fragment.ShopListFragment;
import com.renneren.gotiananmen.module.shop.order.view.fragment.CartFragment;
import com.renneren.gotiananmen.module.shop.order.view.fragment.OrderFragment;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShopListActivity extends MVPBaseActivity<INewShopListView, NewShopListPresenter> implements INewShopListView, CategoryAdapter.OnClickCheckListener, View.OnClickListener {

    /**
     * Intent extra key for the starting name. It is shown in the title through Utils.name and
     * handed to the presenter and TabShopAdapter.
     */
    public static final String DEFAULT_NAME = "nowScenicName";
    private String defaultName;
    /**
     * A result for this request code after a successful login opens MessageActivity. Only
     * REQUEST_CODE is started from this class.
     */
    public static final int MESSAGE_REQUEST_CODE = 2;
    /**
     * Request code used when a cart or order tab click needs a login first.
     */
    public static final int REQUEST_CODE = 1;
    private LinearLayout mLlShopSelect; // 包裹的布局
    private TextView mTitle;
    private TextView mTvShop;
    private RelativeLayout mRlTitle;
    private RelativeLayout mRlShopPop; // 点击的热键
    protected View titlebarView;
    private TextView mImgNewMsg;
    private FrameLayout mRlGoMsg;
    private RelativeLayout mLlRoot;
    private PopupWindow popupWindow;
    private RelativeLayout mRlSelect;
    private ImageView mIvSort;
    private RelativeLayout mRelLoading;
    private List<ShopClassEntry> bigCategory;
    private ImageView mIvSearch; // 搜索按钮

    private ImageView mImageBack;
    private ScenicListEntity mScenicListEntity;
    private List<ScenicListEntity.ScenicSpotDataBean> categoryList = new ArrayList<>();
    private String category_id = "";
    private String category_name = "";
    private int cart_num;

    private TabLayout mTabLayout;
    private LyViewPager mViewPager;
    private TabShopAdapter myAdapter;
    private ImageView mIvTitlePop; // 标题右侧的小箭头
    private String default_id;
    private int mCurrentCategoryPosition = 0; // 当前的景区的位置

    private int[] lastSelect = {0, -1}; //第一个值表示点击之前tabLayout的位置，第二个值表示点击之后tabLayout的位置
    /**
     * Copy of lastSelect[1] taken at each tab click. onActivityResult reads it to select the tab
     * the user asked for once login succeeds.
     */
    private int tabPosition;

    private CategoryAdapter categoryAdapter;
    /**
     * Set by the presenter through mRlShopPopIsClick. It blocks opening the category popup, but
     * not closing one that is already open.
     */
    private boolean isClickable = true; // 控制是否可以显示pop
    /**
     * Receives clicks on every tab, because resetTablayout attaches it to each tab's view and tags
     * it with its position. Example starting on tab 0 with lastSelect {0,-1}: a click on 2 gives
     * {0,2}; a later click on 1 gives {2,1}. If the user is not logged in, the tab is not selected
     * here; that waits for the login result.
     */
    private View.OnClickListener mTabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (Integer) v.getTag();

            if (lastSelect[1] == -1) { //如果进来之前没选中，第一次点击记录第一次点击的位置
                lastSelect[1] = pos;
            } else {
                lastSelect[0] = lastSelect[1]; //进来之前选中，记录进来前选中的位置
                lastSelect[1] = pos; //记录点击的位置
            }
            tabPosition = lastSelect[1];
            // Positions 1 and 2 are the cart and order pages, following the fragment order in
            // initTabLayout.
            if ((pos == 1 || pos == 2) && !UserModel.isLogin(ShopListActivity.this)) { //如果点击了购物车或者订单界面，并且没有登陆的话
                Intent intent = new Intent(ShopListActivity.this, LoginActivity.class);
                intent.putExtra("is_other", true);
                startActivityForResult(intent, REQUEST_CODE);
            } else {
                TabLayout.Tab tab = mTabLayout.getTabAt(pos);
                if (tab != null) {
                    tab.select();
                }
                // The pager is moved by hand. The tab-selected listener from initListener only
                // changes the title bar.
                mViewPager.setCurrentItem(pos);

            }
        }
    };

    @Override
    public int initRootLayout() {
        return R.layout.activity_shop_list;
    }

    @Override
    public int initTitleBarID() {
        return R.layout.titlebar_shop_list;
    }

    @Override
    public boolean isUserOtherTitleBar() {
        return true;
    }

    @Override
    protected void initView() {
        // Reads the extras before anything uses them, because the title text and the first
        // presenter request depend on defaultName and default_id.
        if (getIntent() != null) {
            defaultName = getIntent().getStringExtra(DEFAULT_NAME);
            default_id = getIntent().getStringExtra("scenic_id");
        }
        titlebarView = titleView;
        mLlShopSelect = titlebarView.findViewById(R.id.ll_select_shop);
        mTitle = titlebarView.findViewById(R.id.title_center);
        mRlShopPop = titlebarView.findViewById(R.id.rl_show_pop);
        mRlTitle = titlebarView.findViewById(R.id.title_rlyout_searchbegin);
        mTitleCenter = titlebarView.findViewById(R.id.title_tv_center);
        mTvShop = titlebarView.findViewById(R.id.tv_shop);
        mTvShop.setText(Utils.name(this, defaultName));
        mImageBack = titlebarView.findViewById(R.id.title_iv_back);
        mLlRoot = titlebarView.findViewById(R.id.ll_root);
        mImgNewMsg = titlebarView.findViewById(R.id.img_new_msg_homeactivity_title);
        mRlGoMsg = titlebarView.findViewById(R.id.rel_go_to_msg_title);
        mIvSearch = titlebarView.findViewById(R.id.iv_seach);
        mIvTitlePop = titlebarView.findViewById(R.id.iv_title_pop);
        mImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRlGoMsg.setOnClickListener(this);
        mIvSearch.setOnClickListener(this); //搜索
        mRlShopPop.setOnClickListener(this);
        mViewPager = findViewById(R.id.vp);
        mTabLayout = findViewById(R.id.tablayout);
        // No tabs exist after this call. They are created only when the presenter answers with
        // updateCategoryData, so badge updates before that have no tab 1 to use.
        initScenicList();
        initListener();
    }

    private void initScenicList() {
        mPresenter.getCategory(defaultName, default_id); //根据默认景区获取景区列表列表
    }


    /**
     * Rebuilds the pages every time category data arrives, so the goods fragment is created with
     * the current category id and name. Old tabs are removed first, so repeated calls do not stack
     * duplicates. An offscreen limit of 2 keeps all three pages alive.
     */
    private void initTabLayout() {
        mTabLayout.removeAllTabs();
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        ShopListFragment homeFragment = ShopListFragment.getDefault(category_id, category_name);
        // 购物车，订单；
        CartFragment cartFragment = new CartFragment();
        OrderFragment orderFragment = new OrderFragment();
        fragmentList.add(homeFragment);
        fragmentList.add(cartFragment);
        fragmentList.add(orderFragment);
        myAdapter = new TabShopAdapter(this, getSupportFragmentManager(), fragmentList, defaultName);
        mViewPager.setAdapter(myAdapter);
        mViewPager.setScroll(false);
        mViewPager.setOffscreenPageLimit(2);
        resetTablayout();
    }

    private void initListener() {
        // Maps the selected position to a title bar state. Position 0 shows the category selector
        // and search. Position 1 shows the cart title. Any other position shows the order title.
        // onActivityResult repeats this through show().
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                if (position == 0) {
                    mRlShopPop.setClickable(true);
                    mLlShopSelect.setVisibility(View.VISIBLE);
                    mTitle.setVisibility(View.GONE);
                    mIvSearch.setVisibility(View.VISIBLE); //显示搜索
                } else if (position == 1) {
                    mRlShopPop.setClickable(false);
                    mLlShopSelect.setVisibility(View.GONE);
                    mTitle.setVisibility(View.VISIBLE);
                    mTitle.setText(getString(R.string.title_shop_cart)); // 购物车
                    mIvSearch.setVisibility(View.GONE); //不显示搜索
                } else {
                    mRlShopPop.setClickable(false);
                    mLlShopSelect.setVisibility(View.GONE);
                    mTitle.setVisibility(View.VISIBLE);
                    mTitle.setText(getString(R.string.title_order)); // 订单
                    mIvSearch.setVisibility(View.GONE); //不显示搜索
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 重置底部按钮
     */
    private void resetTablayout() {
        Log.e("-----", "resetTablayout");
        for (int i = 0; i < myAdapter.getCount(); i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            if (tab != null) {
                tab.setCustomView(myAdapter.getTabView(i));
                if (tab.getCustomView() != null) {
                    View tabView = (View) tab.getCustomView().getParent();
                    tabView.setTag(i); //记录位置
                    tabView.setOnClickListener(mTabOnClickListener); //监听
                }
            }
            // Adding a tab to an empty TabLayout selects it, so the first tab fires onTabSelected
            // for position 0 and sets up the goods title bar.
            mTabLayout.addTab(tab, i);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == LoginActivity.RESULTCODE) {
            // After a login, the message badge can be filled in for the new user.
            mPresenter.showMsgNew();
            switch (requestCode) {
                case REQUEST_CODE:
                    // The cart count is fetched now because the user was logged out before.
                    mPresenter.getCartNum(); //用户进行读取购物车数量值
                    mTabLayout.getTabAt(tabPosition).select(); //选中点击的tab
                    // Only tabs 1 and 2 start the login, so tabPosition here is 1 (cart) or 2
                    // (order). The else branch therefore always means the order title.
                    if (tabPosition == 1) {
                        this.show(false, false, true, getString(R.string.title_shop_cart), false);
                    } else {
                        this.show(false, false, true, getString(R.string.title_order), false);
                    }
                    mViewPager.setCurrentItem(tabPosition);
                    break;
                case MESSAGE_REQUEST_CODE:
                    goToActivity(ShopListActivity.this, MessageActivity.class);
                    break;
            }

        } else {
            switch (requestCode) {
                case REQUEST_CODE:
                    // Returns to the tab shown before the click. Example: with lastSelect {0,2}
                    // and login cancelled, tab 0 is selected and lastSelect becomes {0,0}, so the
                    // next click records 0 as the previous tab.
                    mTabLayout.getTabAt(lastSelect[0]).select();
                    lastSelect[1] = lastSelect[0];
                    break;
            }
        }
    }

    /**
     * Sets the whole title bar state in one call: whether the popup anchor is clickable, whether
     * the selector, title and search are visible, and the title text.
     */
    public void show(boolean mRlShopPopBooleab, boolean mLlShopSelectBoolean, boolean mTitleBoolean, String mTitleStr, boolean mIvSearchBoolean) {
        mRlShopPop.setClickable(mRlShopPopBooleab);
        mLlShopSelect.setVisibility(mLlShopSelectBoolean ? View.VISIBLE : View.GONE);
        mTitle.setVisibility(mTitleBoolean ? View.VISIBLE : View.GONE);
        mTitle.setText(mTitleStr);
        mIvSearch.setVisibility(mIvSearchBoolean ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getNetData() {

    }

    @Override
    protected NewShopListPresenter createPresenter() {
        return new NewShopListPresenter();
    }

    @Override
    protected void initData() {
        // The message badge request is made only for a logged-in user. Otherwise it waits for a
        // successful login in onActivityResult.
        if (UserModel.isLogin(this)) {
            mPresenter.showMsgNew();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_seach: //搜索
                goToActivity(this, SearchGoodsActivity.class);
                break;
            case R.id.rel_go_to_msg_title: //消息
                goToActivity(this, MessageActivity.class);
                break;
            case R.id.rl_show_pop: //显示POP
                // Opens the popup when it is not showing and isClickable allows it; otherwise
                // closes it, so the same hotspot toggles the popup.
                if (!(popupWindow != null && popupWindow.isShowing())) {
                    if (isClickable) {
                        showPopwindow(mRlTitle);
                    }
                } else {
                    popupWindow.dismiss();
                }

                break;
        }
    }

    /**
     * 更新分类标题
     *
     * @param category_id
     * @param category_name
     * @param mCurrentCategoryPosition
     */
    @Override
    public void updateCategoryData(String category_id, String category_name, int mCurrentCategoryPosition) {
        this.category_id = category_id;
        this.category_name = category_name;
        this.mCurrentCategoryPosition = mCurrentCategoryPosition;
        mTitleCenter.setText(this.category_name);
        initTabLayout();
    }

    @Override
    public void mRlShopPopIsClick(boolean isClickable) {
        this.isClickable = isClickable;
        mRlShopPop.setClickable(isClickable);
    }

    @Override
    public void mIvTitlePopIsVisible(boolean isVisible) {
        mIvTitlePop.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getCategoryData(List<ShopClassEntry> list) {
        // Holds the presenter's list as given. showPopwindow builds a new CategoryAdapter from it
        // each time the popup opens.
        bigCategory = new ArrayList<>();
        bigCategory = list;
    }

    private void showPopwindow(View view) {
        // Inflates new content on every call but reuses one PopupWindow, replacing its content
        // when the window already exists.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_shop_list, null);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            popupWindow.setContentView(contentView);
        }
        ListView listView = contentView.findViewById(R.id.mypopwindow_anim_style_list);
        categoryAdapter = new CategoryAdapter(this, bigCategory);
        categoryAdapter.setOnClickCheckListener(this);
        listView.setAdapter(categoryAdapter);
        // A touch on the popup content closes the popup. It returns false, so the touch is not
        // consumed by this listener.
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // close it. The colour is a light translucent black over the screen below.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x2f000000));
        popupWindow.setOutsideTouchable(true);
        if (!popupWindow.isShowing()) {

            // Before Android N the popup is simply dropped below the anchor. From N on, its
            // position is computed from the anchor's place on screen plus its measured height.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                popupWindow.showAsDropDown(view); //view  默认在view 的Y轴正方向
            } else {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                //测量view的高度
                view.measure(0, 0);
                int mShowMorePopupWindowHeight = view.getMeasuredHeight();
                //设置高
                if (Build.VERSION.SDK_INT >= 25) {
                    WindowManager windowManager2 = (WindowManager) popupWindow.getContentView()
                            .getContext().getSystemService(WINDOW_SERVICE);
                    int screenHeight = windowManager2.getDefaultDisplay().getHeight();
                    // On API 25 and later, the height is cut to the space below the anchor.
                    // Example: anchor top at 100 px, anchor height 50 px, screen height 1920 px
                    // gives a popup height of 1770 px, placed at y 150.
                    popupWindow.setHeight(screenHeight - location[1] - mShowMorePopupWindowHeight);
                }
                popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, location[0], location[1] + mShowMorePopupWindowHeight);
                popupWindow.update();
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClickCheck(ShopClassEntry list, int position) {
        mTitleCenter.setText(list.class_name);
        category_id = list.id;
        category_name = list.class_name;
        if (mCurrentCategoryPosition == position) {
            popupWindow.dismiss();
        } else {
            mCurrentCategoryPosition = position;
            popupWindow.dismiss();
            EventBus.getDefault().post(new ChangeCategoryEvent(category_id, category_name));
        }
        Variable.nowScenicName = category_name;
    }

    @Override
    public void showNewMsg(boolean isShow) {
        // Shows or hides the message badge; showMsgNum sets its text and background.
        mImgNewMsg.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMsgNum(String num, Drawable drawable) {
        mImgNewMsg.setText(num);
        mImgNewMsg.setBackgroundDrawable(drawable);
    }

    @Override
    public void showCartNumFailed(String msg) {
    }

    @Override
    public void showCartNumNull() {
        // Hides the count badge on the cart tab. This needs the tabs built by initTabLayout;
        // getTabAt(1) is used directly.
        TabLayout.Tab tab = mTabLayout.getTabAt(1);
        TextView tv = ((TextView) (tab.getCustomView().findViewById(R.id.tv_message_num)));
        tv.setVisibility(View.GONE);
    }

    @Override
    public void showCartNum(String num) {
        TabLayout.Tab tab = mTabLayout.getTabAt(1);
        TextView tv = ((TextView) (tab.getCustomView().findViewById(R.id.tv_message_num)));
        tv.setVisibility(View.VISIBLE);
        cart_num = Integer.parseInt(num);
        if (cart_num < 10) {
            tv.setText(num);
            Drawable drawable = getResources().getDrawable(R.drawable.iv_bg_cart_num_circlr);
            tv.setBackgroundDrawable(drawable);
        } else if (cart_num >= 99) {
            tv.setText("99");
            Drawable drawable = getResources().getDrawable(R.drawable.iv_bg_cart_num99);
            tv.setBackgroundDrawable(drawable);
        } else if (cart_num < 99) {
            tv.setText(num);
            Drawable drawable = getResources().getDrawable(R.drawable.iv_bg_cart_num99);
            tv.setBackgroundDrawable(drawable);
        }
    }

    @Subscribe
    public void onEventMainThread(FragmentChangeCategoryEvent event) {
        defaultName = event.getCategory_name();
        default_id = event.getCategory_id();
        Variable.nowScenicName = defaultName;
        mPresenter.updateAllCategory(mTitleCenter, default_id, categoryAdapter);
    }

    @Subscribe
    public void onEventMainThread(ChangeCartNumEvent event) {
        mPresenter.getCartNum();
    }

    @Subscribe
    public void onEventMainThread(RefreshCartEvent event) {
        mPresenter.getCartNum();
    }

    @Subscribe
    @Override
    public void onEventMainThread(RefreshMsgEvent event) {
        // The presenter is checked for null before asking it for the message badge state.
        if (mPresenter != null) {
            mPresenter.showMsgNew();
        }
    }

    @Subscribe
    public void onEventMainThread(ShopHomeNetEvent event) {
        // When the network is back, the categories are loaded again. The presenter's
        // updateCategoryData callback then rebuilds the tabs and pages.
        if (event.isHaveNet) {
            initScenicList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}

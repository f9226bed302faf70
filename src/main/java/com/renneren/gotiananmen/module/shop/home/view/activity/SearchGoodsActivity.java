/*
 * Goods search screen whose title bar holds the search box and whose body shows either
 * search-history labels or a two-column goods list inside a refresh layout. initData asks the
 * presenter for saved history, which comes back through setDataReord or showNoRecordData. A search
 * starts from the keyboard's search action or from tapping a history label; both hide the history
 * panels, show the list and call getNetData, which hands the keyword held in text to the presenter
 * and asks for a first-page load. haveData, showNoData and errorNet each show one of the list, the
 * empty text or the error text with its retry button, and hide the rest.
 */
package com.renneren.gotiananmen.module.shop.home.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.base.BaseRefreshLayoutRecyclerViewAdapter;
import com.renneren.gotiananmen.common.base.HttpLoadNum;
import com.renneren.gotiananmen.common.base.ItemViewHolder;
import com.renneren.gotiananmen.common.base.MVPBaseRefreshLayoutActivity;
import com.renneren.gotiananmen.common.base.StatusBarCompat;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.shop.entry.ShopListEntry;
import com.renneren.gotiananmen.module.shop.goodsdetails.view.GoodsDetailsActivity;
import com.renneren.gotiananmen.module.shop.home.adapter.MyShopListAdapter;
import com.renneren.gotiananmen.module.shop.home.presenter.SearchGooddsPresenter;
import com.renneren.gotiananmen.module.shop.order.view.activity.ShopCartActivity;

import java.util.ArrayList;

public class SearchGoodsActivity extends MVPBaseRefreshLayoutActivity<ISearchGoodsView, SearchGooddsPresenter
        , ShopListEntry.GoodsBean> implements ISearchGoodsView, MyShopListAdapter.OnGoShopListListener, LabelsView.OnLabelClickListener {

    private static final String SHOP_NUM = "shopNum";
    private static final String SHOP_TYPE = "shopType";
    protected View titlebarView;
    private EditText mEtSearch;
    private TextView mTvCancel;
    private LinearLayout mLlRecord;
    private FrameLayout mFlRecord;
    private LabelsView mFlTags;
    private TextView mTvDelete;
    private TextView mTvNoData;
    /**
     * Keyword of the current search, set by onSearch from the search box or by onLabelClick from a
     * label; getNetData calls toString on it, so one of those two has to run first.
     */
    private CharSequence text;
    private ImageButton mShopCart;
    private SwipeRefreshLayout mSwipeRefresh;
    private TextView mTvNullData;
    private TextView mShopNum;
    private int num;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.compat(this, getResources().getColor(R.color.c20000000));
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_search_goods;
    }

    @Override
    public int initTitleBarID() {
        return R.layout.titlebar_search_goods;
    }

    /**
     * Together with initTitleBarID this selects the custom search title bar; initView then finds
     * the search box and cancel button inside titleView rather than in the content layout.
     */
    @Override
    public boolean isUserOtherTitleBar() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        //初始化头布局上的点击事件
        titlebarView = titleView;
        mEtSearch = titlebarView.findViewById(R.id.et_search);
        mTvCancel = titlebarView.findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is closed before finishing so it does not stay open over the
                // previous screen.
                hideSoftInputView();
                finish();
            }
        });

        //搜索头布局下的Views
        mShopCart = findViewById(R.id.ib_shop_cart);
        mShopNum = findViewById(R.id.tv_shop_num);
        mLlRecord = findViewById(R.id.ll_record);
        mFlRecord = findViewById(R.id.fl_record);
        mTvDelete = findViewById(R.id.tv_delete);
        mTvNoData = findViewById(R.id.tv_no_data);
        mFlTags = findViewById(R.id.flow_tags);
        mFlTags.setOnLabelClickListener(this);
        mSwipeRefresh = findViewById(R.id.swipeRefreshLayout);
        mTvNullData = findViewById(R.id.tv_null_data);
        // mTvErrorNet and mBtnRefresh are not declared here and come from the base activity;
        // assigning them lets the three state methods below toggle the error text and retry
        // button.
        mTvErrorNet = findViewById(R.id.tv_error_net);
        mBtnRefresh = findViewById(R.id.btn_refresh);
        //设置展示数据的样式
        setColumn(2);
        setHasHeader(false);

        initListener();
    }

    @Override
    protected void initData() {
        // History is loaded once at start-up; the result arrives through setDataReord or
        // showNoRecordData.
        mPresenter.getSearchRecord(this);
    }

    @Override
    protected BaseRefreshLayoutRecyclerViewAdapter<ShopListEntry.GoodsBean, ItemViewHolder> initAdapter() {
        MyShopListAdapter myShopListAdapter = new MyShopListAdapter(null, this);
        myShopListAdapter.setOnAddShopCartListener(this);
        return myShopListAdapter;
    }

    private void initListener() {

        //购物车
        mShopCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //去购物车
                BaseActivity.goToActivity(SearchGoodsActivity.this, ShopCartActivity.class);
            }
        });

        //软键盘回车监听
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed (returns true); any other action returns
                // false, so the editor's default handling still runs.
                boolean isBack = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    hideSoftInputView();
                    onSearch();
                    isBack = true;
                }
                return isBack;
            }
        });


    }

    /**
     * 隐藏输入法
     */
    public void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (manager != null) {
            // The decor view's token is used so the keyboard closes whichever view currently holds
            // focus.
            manager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
        }

    }


    /**
     * 点击搜索按钮
     */
    void onSearch() {
        // The first-load flags are reset before the keyword check, so they are set even when an
        // empty box makes the method return early.
        mPresenter.setFirst(true);
        mPresenter.setFirstBanner(true);
        //将搜索的字眼存入数据库，并显示
        //保存数据
        text = mEtSearch.getText();
        // Only an empty box is rejected, with a toast and no request; a keyword of spaces passes,
        // is saved to history and is trimmed to an empty string in getNetData.
        if (TextUtils.isEmpty(text)) {
            Utils.showToastStr(this, "请输入关键字", true);
            return;
        }

        // The keyword is saved to history before the result list replaces the history panels.
        mPresenter.insertRecord(this, text);
        //显示搜索列表
        mFlRecord.setVisibility(View.GONE);
        mLlRecord.setVisibility(View.GONE);
        mSwipeRefresh.setVisibility(View.VISIBLE);

        //刷新列表
        getNetData();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected SearchGooddsPresenter createPresenter() {
        return new SearchGooddsPresenter();
    }

    @Override
    public void onGoShopList(int id) {
    }

    //列表点击事件
    @Override
    protected void onItemClick(View view, ShopListEntry.GoodsBean item, int position) {
        // The detail screen receives the item's id under the key "goods_id".
        Intent intent = new Intent(this, GoodsDetailsActivity.class);
        intent.putExtra("goods_id", item.id);
        startActivity(intent);
    }

    @Override
    public void getNetData() {
        // 清除特产地区id Extral数据
        mPresenter.setExtralData("", "", text.toString().trim());
        mPresenter.getData(HttpLoadNum.LOADFIRST);
    }


    /**
     * 去无数据视图
     */
    @Override
    public void showNoData() {
        mSwipeRefresh.setVisibility(View.GONE);
        mTvNullData.setVisibility(View.VISIBLE);
        mTvErrorNet.setVisibility(View.GONE);
        mBtnRefresh.setVisibility(View.GONE);
    }

    /**
     * 去有网有数据视图
     */
    @Override
    public void haveData() {
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        mTvNullData.setVisibility(View.GONE);
        mTvErrorNet.setVisibility(View.GONE);
        mBtnRefresh.setVisibility(View.GONE);
    }

    /**
     * 去无网视图
     */
    @Override
    public void errorNet() {
        mSwipeRefreshLayout.setVisibility(View.GONE);
        mTvNullData.setVisibility(View.GONE);
        mTvErrorNet.setVisibility(View.VISIBLE);
        mBtnRefresh.setVisibility(View.VISIBLE);
        mTvErrorNet.setBackgroundResource(R.drawable.ic_error_net_red);
        // The retry button reruns onSearch, which rereads the search box, saves the keyword again
        // and resets the first-load flags; each errorNet call replaces the previous listener.
        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearch();
            }
        });

    }

    @Override
    public void showToast(String msg) {
    }

    @Override
    public void setDataReord(ArrayList<String> list) {
        // Each history entry becomes one tappable label, handled by onLabelClick.
        mFlTags.setLabels(list);
    }

    @Override
    public void showNoRecordData() {
        // With no history, the labels and the delete button are hidden and the empty-history image
        // is shown instead.
        mFlTags.setVisibility(View.GONE);
        mTvDelete.setVisibility(View.GONE);
        mTvNoData.setVisibility(View.VISIBLE);
        mTvNoData.setBackgroundResource(R.drawable.ic_no_data_shop_search);
    }

    //搜索历史点击事件
    @Override
    public void onLabelClick(View label, String labelText, int position) {
        // Unlike onSearch, a label tap skips the empty check, the history insert and the
        // setFirst/setFirstBanner calls; copying the label into the search box means a later retry
        // searches the same word.
        text = labelText;
        mEtSearch.setText(text);
        mFlRecord.setVisibility(View.GONE);
        mLlRecord.setVisibility(View.GONE);
        mSwipeRefresh.setVisibility(View.VISIBLE);
        hideSoftInputView();
        //刷新列表
        getNetData();

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}

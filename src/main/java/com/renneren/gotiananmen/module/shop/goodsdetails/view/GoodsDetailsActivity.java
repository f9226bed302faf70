/*
 * Shows one shop item: an image banner, title, price and an HTML description in a web view, plus a
 * bottom popup where the user picks a specification and quantity, then adds the item to the cart
 * or buys it. A GoodsDetailsPresenter built from the intent's goods id fills the page by calling
 * this activity's view methods, several of which also copy values into the goods_* fields later
 * sent with cart and order requests. All clicks go through onClick. An action that needs a login
 * first starts LoginActivity for a result, and onActivityResult repeats the action for the same
 * request code. The type field tells the popup's confirm button which action to run, so it must be
 * set before the popup is shown.
 */
package com.renneren.gotiananmen.module.shop.goodsdetails.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.base.StatusBarCompat;
import com.renneren.gotiananmen.common.utils.ApplicationIdAndKeysUtils;
import com.renneren.gotiananmen.common.utils.DrawableLoadingWrapper;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.common.view.CircleImageView;
import com.renneren.gotiananmen.common.view.HintPopView;
import com.renneren.gotiananmen.module.guide.widget.PopWindowGoodsDetail;
import com.renneren.gotiananmen.module.message.entry.RefreshMsgEvent;
import com.renneren.gotiananmen.module.message.view.MessageActivity;
import com.renneren.gotiananmen.module.shop.entry.ChangeCartNumEvent;
import com.renneren.gotiananmen.module.shop.entry.ChangeRedPointEvent;
import com.renneren.gotiananmen.module.shop.entry.GoodListEntry;
import com.renneren.gotiananmen.module.shop.entry.RefreshCartNumEvent;
import com.renneren.gotiananmen.module.shop.goodsdetails.adapter.GoodsListViewAdapter;
import com.renneren.gotiananmen.module.shop.goodsdetails.presenter.GoodsDetailsPresenter;
import com.renneren.gotiananmen.module.shop.order.view.activity.ConfirmOrderActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.ShopCartActivity;
import com.renneren.gotiananmen.module.shop.recevier.SystemBroadcastReceiver;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.LoginActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as both the presenter's view and the banner's item click listener. Much of the page state
 * lives in plain fields that the view callbacks overwrite as presenter data arrives.
 */
public class GoodsDetailsActivity extends BaseActivity implements GoodsDetailsViewImpl, OnItemClickListener {

    private RelativeLayout mRlRoot;
    private TextView mTvErrorNet;
    private Button mBtnRefresh;
    private ConvenientBanner mConventbanner;
    private TextView mTvName;
    private TextView mTvPrice;
    private View mLine;
    private ImageView mIvShare;
    private ImageView mIvGetcoupon;
    private TextView mTvCouponsAbout;
    private TextView mTvSelect;
    private ImageView mIvChoosespecification;
    private LinearLayout mLlyoutCoustmerservice;
    private TextView mTvAddshopcar;
    private TextView mTvBuy;
    private GoodsDetailsPresenter mgoodsdetailsPresenter;
    /**
     * Starts as the intent's id and is replaced whenever setGoodsId is called. Cart requests and
     * order entries read this field.
     */
    private String goods_id = "";//id
    /**
     * Stays "1" until setCountChoose writes a new count, so an early add to cart sends a quantity
     * of 1.
     */
    private String goods_num = "1";//数量
    private String goods_name = "";
    /**
     * Holds the popup price with any ￥ removed, so the order screen gets a bare number.
     */
    private String goods_price = "";
    private String goods_title = "";
    private String goods_pic = ""; //图片
    private PopWindowGoodsDetail mPopWindowGallery;
    /**
     * Set by setPopCount to either the chosen specification text or the select-specification
     * prompt. The confirm button puts it into the summary line.
     */
    private String goods_type = "";
    /**
     * Makes the first setTvPopStandard call update only the popup label and leave the summary line
     * on the page untouched.
     */
    private boolean isFirst = true;
    /**
     * Registered in initView and unregistered in onDestroy, so the same instance has to be used
     * for both calls.
     */
    private ConnectActCallback mConnectActCallbackImp = new ConnectActCallback();
    private ImageView mIvReduce;
    private WebView mWebview;
    private LinearLayout llOffset;
    private RelativeLayout mRryoutChoosespecification;
    private ImageView mIvShopcar;
    private ImageView mIvArrow;
    private ScrollView mScrollView;
    private CircleImageView mImgNewMsg;
    private ImageView mRelTitlemsg;
    private RelativeLayout mTitleLeftIv;
    private CircleImageView mImgNewShop;
    private RelativeLayout mRryoutTitlebar;
    private WebView mWebviewBottom;
    private ImageView mIvPicture;
    private int height;

    private class ConnectActCallback implements SystemBroadcastReceiver.ConnectivityChangeListener {

        /**
         * The body is empty, so connectivity changes have no visible effect on this page.
         */
        @Override
        public void onConnectivityChange(boolean isNetworkAvailable, int netType) {
        }

    }

    /**
     * These request codes go to startActivityForResult and come back to onActivityResult. Codes 1
     * and 2 are also passed to doShop as type values, where 1 means add to cart and 2 means buy.
     */
    public static final int ADD_CART_REQUEST_CODE = 1;
    public static final int BUY_REQUEST_CODE = 2;
    public static final int POP_ADD_CART_REQUEST_CODE = 3;
    public static final int POP_BUY_REQUEST_CODE = 4;
    public static final int ALI_CONTACT = 5;
    /**
     * Intent extra. When true, the cart icon just finishes this page, and a successful add also
     * posts a RefreshCartNumEvent.
     */
    public static final String IS_FROM_CART = "is_from_cart";
    private String id;

    @Override
    public int initRootLayout() {
        return R.layout.activity_goods_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tints the status bar with a translucent colour, since the page draws its own title bar
        // under it.
        StatusBarCompat.compat(this, getResources().getColor(R.color.c20000000));
    }

    /**
     * Reads the extras, builds the presenter for that goods id and then builds the popup. initPop
     * has to run before any click that touches goodsPopwindow or its views.
     */
    @Override
    protected void initData() {
        id = getIntent().getStringExtra("goods_id");
        isFromCart = getIntent().getBooleanExtra(IS_FROM_CART, false);
        goods_id = id;
        mgoodsdetailsPresenter = new GoodsDetailsPresenter(this, id);
        // The RefreshMsgEvent handler makes this same call again.
        mgoodsdetailsPresenter.showMessage();
        initPop();


    }

    View popupWindow_view;
    private ImageView mIvClose;
    private ImageView mIvGoods;
    private TextView mTvPricePop;
    private TextView mTvCountPop;
    private TextView mTvChoosestandardPop;
    private ListView mLvPop;
    private RelativeLayout mRryoutCount;
    private TextView mTvChoosecount;
    private ImageView mIvAdd;
    private TextView mTvPopAddCar;
    private TextView mTvPopBuy;
    private Button mBtnSure;
    private PopupWindow goodsPopwindow;
    private boolean isFromCart;

    /**
     * Inflates the specification popup once and keeps references to its views. Some ids, such as
     * tv_price and line, also exist in the activity layout, so the popup versions must be looked
     * up on popupWindow_view and not on the activity.
     */
    private void initPop() {

        popupWindow_view = getLayoutInflater().inflate(R.layout.goods_details_pop2, null);
        mTvPricePop = popupWindow_view.findViewById(R.id.tv_price);

        mTvCountPop = popupWindow_view.findViewById(R.id.tv_count);
        mIvClose = popupWindow_view.findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(this);
        mIvGoods = popupWindow_view.findViewById(R.id.iv_goods);


        mLine = popupWindow_view.findViewById(R.id.line);
        // 设置ListView 规格显示
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLvPop = popupWindow_view.findViewById(R.id.lv_pop);
        mRryoutCount = popupWindow_view.findViewById(R.id.rryout_count);
        mIvReduce = popupWindow_view.findViewById(R.id.iv_reduce);
        mIvReduce.setOnClickListener(this);
        mTvChoosecount = popupWindow_view.findViewById(R.id.tv_choosecount);
        mIvAdd = popupWindow_view.findViewById(R.id.iv_add);
        mIvAdd.setOnClickListener(this);

        mTvPopAddCar = popupWindow_view.findViewById(R.id.tv_pop_addcar);
        mTvPopAddCar.setOnClickListener(this);
        mTvPopBuy = popupWindow_view.findViewById(R.id.tv_pop_buy);
        mTvPopBuy.setOnClickListener(this);

        mBtnSure = popupWindow_view.findViewById(R.id.btn_sure);
        // The add/buy pair in mLlyoutBottom and the single confirm button are alternatives.
        // onClick shows the pair for the specification row, and doShop shows the confirm button.
        mLlyoutBottom = popupWindow_view.findViewById(R.id.ll_bottom);
        mBtnSure.setOnClickListener(this);
        mTvChoosestandardPop = popupWindow_view.findViewById(R.id.tv_choosestandard_pop);
        goodsPopwindow = new PopupWindow(popupWindow_view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        goodsPopwindow.setAnimationStyle(R.style.goodsPopWindowAnimation);
        // A non-null background is what lets PopupWindow react to outside taps and the back key on
        // older Android versions. Without it, the outside-touch setting below would not close the
        // popup.
        goodsPopwindow.setBackgroundDrawable(new BitmapDrawable());
        goodsPopwindow.setFocusable(true);
        goodsPopwindow.setOutsideTouchable(true);
        goodsPopwindow.setTouchable(true);
        goodsPopwindow.update();
        goodsPopwindow.setFocusable(true);
        // Every way the popup closes (close icon, outside tap, confirm, add or buy) ends here.
        // That restores the full window alpha after the 0.5 dimming applied when it was shown.
        goodsPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1);
            }
        });

    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, not only the popup. Callers use 0.5
        // while the popup is open, and the dismiss listener sets 1 again.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Binds the page views and wires their clicks to onClick. It also places the custom title bar
     * below the status bar, sizes the banner and shows the cart dot from the global
     * Variable.haveShop flag.
     */
    @Override
    protected void initView() {
        SystemBroadcastReceiver.registerConnectivityChangeListener(mConnectActCallbackImp);
        mRlRoot = findViewById(R.id.rl_root);
        mTvErrorNet = findViewById(R.id.tv_error_net);
        mBtnRefresh = findViewById(R.id.btn_refresh);
        mBtnRefresh.setOnClickListener(this);
        mConventbanner = findViewById(R.id.conventbanner);
        mTvName = findViewById(R.id.tv_name);
        mTvPrice = findViewById(R.id.tv_price);
        mLine = findViewById(R.id.line);
        mIvShare = findViewById(R.id.iv_share);
        mIvShare.setOnClickListener(this);
        mIvGetcoupon = findViewById(R.id.iv_getcoupon);
        mIvGetcoupon.setOnClickListener(this);
        mTvCouponsAbout = findViewById(R.id.tv_coupons_about);
        mTvSelect = findViewById(R.id.tv_select);
        mIvChoosespecification = findViewById(R.id.iv_choosespecification);
        mLlyoutCoustmerservice = findViewById(R.id.llyout_coustmerservice);
        mLlyoutCoustmerservice.setOnClickListener(this);

        mTvAddshopcar = findViewById(R.id.tv_addshopcar);
        mTvAddshopcar.setOnClickListener(this);
        mTvBuy = findViewById(R.id.tv_buy);
        mTvBuy.setOnClickListener(this);
        mIvArrow = findViewById(R.id.iv_arrow);
        mIvArrow.setOnClickListener(this);
        setLeftOnclickListener(true);
        mScrollView = findViewById(R.id.scroll_view);

        mIvPicture = findViewById(R.id.iv_picture);
        mWebview = findViewById(R.id.tbsContent);
        initWebview(mWebview);
        mRryoutChoosespecification = findViewById(R.id.rryout_choosespecification);
        mRryoutChoosespecification.setOnClickListener(this);
        mIvShopcar = findViewById(R.id.iv_title_cart);
        mImgNewShop = findViewById(R.id.img_new_shop);
        mIvShopcar.setOnClickListener(this);
        mRryoutTitlebar = findViewById(R.id.rryout_titlebar);
        mTitleLeftIv = findViewById(R.id.rl_back);
        mTitleLeftIv.setOnClickListener(this);
        mRelTitlemsg = findViewById(R.id.iv_title_msg);
        mRelTitlemsg.setOnClickListener(this);
        mImgNewMsg = findViewById(R.id.img_new_msg);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRryoutTitlebar.getLayoutParams();
        // The top margin is the pixel value Utils.dip2px returns for 10 plus the status bar
        // height. For example, if dip2px gives 30 and the status bar is 72px tall, the margin is
        // 102px.
        layoutParams.topMargin = Utils.dip2px(this, 10) + getStatusBarHeight();
        mRryoutTitlebar.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mConventbanner.getLayoutParams();
        // Sets the banner height to the screen width, which makes it square: on a 1080px-wide
        // screen it is 1080px tall.
        params.height = getScreenWidth(this);
        mConventbanner.setLayoutParams(params);
        LinearLayout.LayoutParams paramsPic = (LinearLayout.LayoutParams) mIvPicture.getLayoutParams();
        // Sets the height to one eighth of the screen height, so 1920px gives 240px.
        paramsPic.height = getScreenHeight(this) / 8;
        if (Variable.haveShop) {
            mImgNewShop.setVisibility(View.VISIBLE);

        } else {
            mImgNewShop.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the default display's metrics in pixels. getScreenWidth below does the same for width.
     */
    public int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Turns on JavaScript and DOM storage. Because the client loads each clicked URL itself and
     * returns true, links open inside this web view and not in an external browser.
     */
    private void initWebview(WebView mWebview) {
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setDomStorageEnabled(true);
    }

    private LinearLayout mLlyoutBottom;

    /**
     * The base class sees every click first, and then the view id chooses the action. The popup's
     * own buttons are handled here too, because initPop set this activity as their listener.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Type 0 means browsing specifications only, so the add/buy pair is shown and the
            // confirm button is hidden.
            case R.id.rryout_choosespecification:
                // 选择规格
                type = 0;
                mLlyoutBottom.setVisibility(View.VISIBLE);
                mBtnSure.setVisibility(View.GONE);
                backgroundAlpha(0.5f);
                goodsPopwindow.showAtLocation(popupWindow_view, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.iv_arrow:
                mScrollView.fullScroll(ScrollView.FOCUS_UP);
                break;

            // A logged-in user gets the popup in confirm mode right away. Otherwise the same
            // request code makes onActivityResult call doShop after login.
            case R.id.tv_addshopcar:
                // 添加购物车
                if (UserModel.isLogin(this)) {
                    doShop(ADD_CART_REQUEST_CODE);
                } else {
                    goLogin(ADD_CART_REQUEST_CODE);
                }


                break;
            // Acts only while the popup is open. The summary line is updated first, for example a
            // specification of "Red" with goods_num "2" gives the selected label + "Red 2个". Type
            // 1 then adds to the cart, and type 2 opens order confirmation with a single
            // GoodListEntry.
            case R.id.btn_sure:
                // 提交
                if (goodsPopwindow.isShowing()) {
                    mTvSelect.setText(getString(R.string.selected) + goods_type + " " + goods_num + "个");
                    goodsPopwindow.dismiss();
                    if (type == 1) {
                        mgoodsdetailsPresenter.addShopCart(UserModel.getUid(this), goods_id, goods_num);
                    } else if (type == 2) {
                        GoodListEntry entry = new GoodListEntry();
                        entry.goods_id = goods_id;
                        entry.goods_num = goods_num;
                        entry.goods_price = goods_price;
                        entry.goods_pic = goods_pic;
                        entry.goods_title = goods_title;
                        Intent intent = new Intent(this, ConfirmOrderActivity.class);
                        intent.putExtra("goods_list", entry);
                        startActivity(intent);
                    }
                }
                break;
            // Unlike the bottom button, this adds straight to the cart from the popup without the
            // confirm step. The type is recorded as 1.
            case R.id.tv_pop_addcar:
                // 添加购物车
                if (UserModel.isLogin(this)) {
                    type = 1;

                    if (goodsPopwindow.isShowing()) {
                        goodsPopwindow.dismiss();
                    }
                    mgoodsdetailsPresenter.addShopCart(UserModel.getUid(this), goods_id, goods_num);
                } else {
                    goLogin(POP_ADD_CART_REQUEST_CODE);
                }


                break;
            // Builds the order entry from the current goods_* fields, so price, picture and title
            // are whatever the presenter callbacks last stored.
            case R.id.tv_pop_buy:
                // 直接购买
                if (UserModel.isLogin(this)) {
                    type = 2;
                    if (goodsPopwindow.isShowing()) {
                        goodsPopwindow.dismiss();
                    }
                    GoodListEntry entry = new GoodListEntry();
                    entry.goods_id = goods_id;
                    entry.goods_num = goods_num;
                    entry.goods_price = goods_price;
                    entry.goods_pic = goods_pic;
                    entry.goods_title = goods_title;
                    Intent intent = new Intent(this, ConfirmOrderActivity.class);
                    intent.putExtra("goods_list", entry);
                    startActivity(intent);


                } else {
                    goLogin(POP_BUY_REQUEST_CODE);
                }


                break;
            case R.id.tv_buy:
                // 立即购买
                if (UserModel.isLogin(this)) {
                    doShop(BUY_REQUEST_CODE);
                } else {
                    goLogin(BUY_REQUEST_CODE);
                }


                break;
            case R.id.iv_close:
                // 关闭pop
                if (goodsPopwindow != null && goodsPopwindow.isShowing()) {
                    goodsPopwindow.dismiss();
                }
                break;
            // Delegates to the presenter. goods_num changes only when setCountChoose is called.
            case R.id.iv_reduce:
                //减1
                mgoodsdetailsPresenter.changeCountPop(false);
                break;
            case R.id.iv_add:
                // 加1
                mgoodsdetailsPresenter.changeCountPop(true);
                break;
            // Opens the chat only when the global Variable.isCanTalk flag is set. Otherwise it
            // asks the presenter to add the user, and any exception from that is printed and
            // ignored.
            case R.id.llyout_coustmerservice:
                // 客服
                if (UserModel.isLogin(this)) {
                    if (Variable.isCanTalk) {
                        goCustomService();
                    } else {
                        try {
                            mgoodsdetailsPresenter.addUser();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    goLogin(ALI_CONTACT);
                }


                break;
            // Builds a new presenter for the id taken from the intent again, and replaces goods_id
            // with that id.
            case R.id.btn_refresh:
                // 刷新
                id = getIntent().getStringExtra("goods_id");
                goods_id = id;
                mgoodsdetailsPresenter = new GoodsDetailsPresenter(this, id);
                break;
            case R.id.rl_back:
                // 返回键
                finish();
                break;
            // When this page was opened from the cart, finishing it returns there instead of
            // stacking a second cart screen.
            case R.id.iv_title_cart:
                // 购物车
                if (isFromCart) {
                    finish();
                } else {
                    goToActivity(this, ShopCartActivity.class);
                }

                break;

            case R.id.iv_title_msg:
                //消息界面
                goToActivity(this, MessageActivity.class);
                break;
            default:
                break;


        }
    }


    /**
     * Stores the action in type, hides the add/buy pair and shows the confirm button. For example,
     * doShop(BUY_REQUEST_CODE) sets type 2, so the confirm button later opens order confirmation.
     */
    public void doShop(int t) {
        type = t;
        backgroundAlpha(0.5f);
        mLlyoutBottom.setVisibility(View.GONE);
        mBtnSure.setVisibility(View.VISIBLE);
        goodsPopwindow.showAtLocation(popupWindow_view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The is_other extra goes to the login screen. Its result comes back to onActivityResult with
     * the given request code.
     */
    public void goLogin(int requestCode) {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.putExtra("is_other", true);
        startActivityForResult(loginIntent, requestCode);
    }


    /**
     * Only the login screen's RESULTCODE triggers anything. Any other result, such as backing out
     * of login, leaves the page as it was. Each case repeats the action that needed the login.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == LoginActivity.RESULTCODE) {
            switch (requestCode) {
                case ADD_CART_REQUEST_CODE:
                    //添加购物车
                    doShop(ADD_CART_REQUEST_CODE);
                    break;
                case BUY_REQUEST_CODE:
                    // 立即购买
                    doShop(BUY_REQUEST_CODE);
                    break;
                // Repeats the tv_pop_addcar branch without the login check, because the login has
                // just succeeded.
                case POP_ADD_CART_REQUEST_CODE:
                    type = 1;
                    if (goodsPopwindow.isShowing()) {
                        goodsPopwindow.dismiss();
                    }
                    mgoodsdetailsPresenter.addShopCart(UserModel.getUid(this), goods_id, goods_num);
                    break;
                case POP_BUY_REQUEST_CODE:
                    //pop直接购买
                    type = 2;
                    if (goodsPopwindow.isShowing()) {
                        goodsPopwindow.dismiss();
                    }

                    GoodListEntry entry = new GoodListEntry();
                    entry.goods_id = goods_id;
                    entry.goods_num = goods_num;
                    entry.goods_price = goods_price;
                    entry.goods_pic = goods_pic;
                    entry.goods_title = goods_title;
                    Intent intent = new Intent(this, ConfirmOrderActivity.class);
                    intent.putExtra("goods_list", entry);
                    startActivity(intent);


                    break;
                // Same chat-or-addUser choice as the customer service click, again without the
                // login check.
                case ALI_CONTACT:
                    if (Variable.isCanTalk) {
                        goCustomService();
                    } else {
                        try {
                            mgoodsdetailsPresenter.addUser();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 0 = specification browsing, 1 = add to cart, 2 = buy directly. onClick, doShop and
     * onActivityResult write it, and the confirm button reads it.
     */
    private int type = 0;//0,选择规格，1，加入购物车，2，直接购买

    // 阿里客服连接
    @Override
    public void goCustomService() {
        // Builds a fixed service contact, gets the IM kit for the current user id and the app key
        // from ApplicationIdAndKeysUtils, and starts the chat screen from the intent the kit
        // returns.
        EServiceContact contact = new EServiceContact("example_shop", 0);
        YWIMKit mIMKit = YWAPI.getIMKitInstance(UserModel.getUid(this), ApplicationIdAndKeysUtils.getInstance(this).getYWAppKey());
        Intent intents = mIMKit.getChattingActivityIntent(contact);
        startActivity(intents);
    }

    /**
     * Whether or not the content is shown, the network error text and refresh button are hidden.
     */
    @Override
    public void isShowRoot(boolean s) {
        mRlRoot.setVisibility(s ? View.VISIBLE : View.GONE);
        mTvErrorNet.setVisibility(View.GONE);
        mBtnRefresh.setVisibility(View.GONE);

    }

    /**
     * Swaps the content for the red network error text and the refresh button. Pressing refresh
     * goes to the btn_refresh case in onClick.
     */
    @Override
    public void errorNet() {
        mRlRoot.setVisibility(View.GONE);
        mTvErrorNet.setVisibility(View.VISIBLE);
        mBtnRefresh.setVisibility(View.VISIBLE);
        mTvErrorNet.setBackgroundResource(R.drawable.ic_error_net_red);

    }

    @Override
    public void showToast(String s) {
        Utils.showToastStr(this, s, true);
    }


    /**
     * A non-empty list supplies the first image as goods_pic, which is used for the popup
     * thumbnail and the order entry. It also builds the full-screen gallery, and the banner loops
     * only when there is more than one image. A null or empty list still reaches setPages, but
     * goods_pic keeps its old value and no gallery is built.
     */
    @Override
    public void setBannerData(final List<String> stringList) {
        if (stringList != null && stringList.size() > 0) {
            goods_pic = stringList.get(0);
            DrawableLoadingWrapper.displayImageWithPlaceHolder(mIvGoods, goods_pic, R.drawable.ic_default_shop_list_change);
            mPopWindowGallery = new PopWindowGoodsDetail(this, stringList);
            // This works on the gallery popup created just above, so it has to stay after that
            // assignment.
            fitPopupWindowOverStatusBar(true);
            if (stringList.size() == 1) {
                mConventbanner.setCanLoop(false);
            } else {
                mConventbanner.setCanLoop(true);
            }
            mConventbanner.setPages(new CBViewHolderCreator() {
                @Override
                public Object createHolder() {
                    return new LocalImageHolderView();
                }
            }, stringList)
                    //设置indicator样式
                    .setPointViewVisible(true)
                    .setPageIndicator(new int[]{R.drawable.banner_gray, R.drawable.banner_white})
                            //设置指示器的方向
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                            //设置点击监听事件
                    .setOnItemClickListener(this)
                    .setManualPageable(true);
        } else {
            mConventbanner.setPages(new CBViewHolderCreator() {
                @Override
                public Object createHolder() {
                    return new LocalImageHolderView();
                }
            }, stringList)
                    //设置indicator样式
                    .setPointViewVisible(true)
                    .setPageIndicator(new int[]{R.drawable.banner_gray, R.drawable.banner_white})
                            //设置指示器的方向
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                            //设置点击监听事件
                    .setOnItemClickListener(this)
                    .setManualPageable(true);


        }
    }

    /**
     * On API 21 and above, reflection sets PopupWindow's private mLayoutInScreen field on the
     * gallery popup so it can lay out across the full screen, status bar area included. If the
     * field is missing or not accessible, the exception is printed and the popup keeps its default
     * layout. Below API 21 nothing happens.
     */
    public void fitPopupWindowOverStatusBar(boolean needFullScreen) {
        Field mLayoutInScreen;
        if (Build.VERSION.SDK_INT >= 21) {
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

    /**
     * Stops automatic page turning each time the page resumes, so the banner changes pages only
     * when swiped.
     */
    @Override
    public void onResume() {
        super.onResume();
        mConventbanner.stopTurning();
    }

    @Override
    public void showNewMsg() {
        mImgNewMsg.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNewMsg() {
        mImgNewMsg.setVisibility(View.GONE);
    }

    @Override
    public void haveShop(boolean s) {
        // 刷新红点
        mImgNewShop.setVisibility(s ? View.VISIBLE : View.GONE);
    }


    /**
     * Loads the given URL into the description web view, not into mIvPicture.
     */
    @Override
    public void setIvPicture(String string) {
        // 设置下面图片
        mWebview.loadUrl(string);

    }

    /**
     * Writes the count to the popup and to goods_num, and rebuilds the summary from the global
     * Variable.stokeString (empty when unset). For example, i = 3 with "Red" gives the selected
     * label + "Red3" + the piece label, with no space between specification and count.
     */
    @Override
    public void setCountChoose(int i) {
        mTvChoosecount.setText(i + "");
        goods_num = i + "";
        colorStandard = TextUtils.isEmpty(Variable.stokeString) ? "" : Variable.stokeString;
        mTvSelect.setText(getString(R.string.selected) + colorStandard + goods_num + getString(R.string.jian));
    }

    /**
     * Parses the displayed count, so the text must be a plain integer or parseInt throws
     * NumberFormatException.
     */
    @Override
    public int getPopCountChoose() {
        return Integer.parseInt(mTvChoosecount.getText().toString());
    }

    /**
     * Parses the stock text written by setPopCount. An empty stock text there would make parseInt
     * throw NumberFormatException.
     */
    @Override
    public int getPopCOunt() {
        return Integer.parseInt(mTvCountPop.getText().toString());
    }

    @Override
    public Context getContext() {
        return this;
    }

    private String colorStandard = "";

    /**
     * Every call after the first also stores the specification and rebuilds the summary. For
     * example, "Blue" with goods_num "2" gives the selected label + "Blue 2" + the piece label.
     */
    @Override
    public void setTvPopStandard(String standard) {
        if (isFirst) {
            isFirst = false;
            mTvChoosestandardPop.setText(standard);
        } else {
            mTvChoosestandardPop.setText(standard);
            colorStandard = standard;
            mTvSelect.setText(getString(R.string.selected) + colorStandard + " " + goods_num + getString(R.string.jian));
        }
    }

    /**
     * Also keeps the title for the order entry built by the buy paths.
     */
    @Override
    public void setTitle(String string) {
        mTvName.setText(string);
        goods_title = string;
    }

    @Override
    public void setPrice(String string) {
        mTvPrice.setText(string);
    }

    /**
     * The popup still shows the raw text. For example, "￥99.00" is displayed as is but stored as
     * "99.00".
     */
    @Override
    public void setPopPrice(String string) {
        mTvPricePop.setText(string);
        goods_price = string.contains("￥") ? string.replace("￥", "") : string;
    }

    @Override
    public void setPopCount(String string) {
        mTvCountPop.setText(string);
        // An empty or "0" stock makes the summary fall back to the select-specification text, and
        // disables the confirm, add and buy buttons, greying them out; any other stock enables them.
        if (TextUtils.isEmpty(string) || string.equals("0")) {
            goods_type = getString(R.string.select_standard);
            mBtnSure.setEnabled(false);
            mBtnSure.setBackgroundColor(getResources().getColor(R.color.color_icon_gray));
            mTvPopAddCar.setEnabled(false);
            mTvPopAddCar.setBackgroundColor(getResources().getColor(R.color.color_icon_gray));
            mTvPopBuy.setEnabled(false);
            mTvPopBuy.setBackgroundColor(getResources().getColor(R.color.color_icon_gray));

        } else {
            // The specification label is read at this moment, so setTvPopStandard must run before
            // setPopCount for the summary to show the new choice.
            goods_type = mTvChoosestandardPop.getText().toString();
            mBtnSure.setEnabled(true);
            mBtnSure.setBackgroundResource(R.drawable.shape_primary_circle);
            mTvPopAddCar.setEnabled(true);
            mTvPopAddCar.setBackgroundColor(getResources().getColor(R.color.order_yellow));
            mTvPopBuy.setEnabled(true);
            mTvPopBuy.setBackgroundColor(getResources().getColor(R.color.cD31818));
        }
    }

    /**
     * Replaces the id taken from the intent. Later cart and order requests use this value.
     */
    @Override
    public void setGoodsId(String string) {
        goods_id = string;

    }

    /**
     * Only stored. Nothing else in this activity reads goods_name.
     */
    @Override
    public void setGoodsName(String string) {
        goods_name = string;
    }

    @Override
    public void setListViewAdapter(GoodsListViewAdapter goodsListViewAdapter) {
        mLvPop.setAdapter(goodsListViewAdapter);
    }

    /**
     * Sets the global haveShop flag so other screens show the cart dot, shows the dot here and
     * posts ChangeCartNumEvent. A cart opened beneath this page also gets a RefreshCartNumEvent.
     */
    @Override
    public void showAddSuccess() {
        Utils.showToastStr(this, getString(R.string.add_shop_cart_success), true);
        Variable.haveShop = true;
        mImgNewShop.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new ChangeCartNumEvent());
        if (isFromCart) {
            EventBus.getDefault().post(new RefreshCartNumEvent(""));
        }
    }

    @Override
    public void showAddFailed() {
        Utils.showToastStr(this, getString(R.string.add_shop_cart_failed), true);
    }

    @Override
    public GoodsDetailsActivity getActivity() {
        return this;
    }

    @Override
    public void canNotTalk() {
        Utils.showToastStr(this, getString(R.string.can_not_talk));
    }

    /**
     * Opens the gallery at the tapped page. The gallery is built only in setBannerData with a
     * non-empty list.
     */
    @Override
    public void onItemClick(int position) {
        mPopWindowGallery.showPopupWindow(position);
    }


    /**
     * Returning false matches the page's own title bar row, which initView positions under the
     * status bar.
     */
    @Override
    public boolean isUseTitleBar() {
        return false;
    }


    /**
     * The banner creates one holder per page. createView makes a stretched ImageView with the
     * placeholder as its background, and UpdateUI then loads the page's image URL into it, keeping
     * the same placeholder until it arrives.
     */
    private class LocalImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<String> {
        private ImageView  imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setBackgroundResource(R.drawable.ic_default_shop_list_change);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, String data) {
            DrawableLoadingWrapper.displayImageWithPlaceHolder(imageView, data, R.drawable.ic_default_shop_list_change);

        }

    }

    /**
     * Builds a hint popup with "got it" and "call" buttons. Both buttons dismiss it if it is
     * showing, and only the call choice goes on to the permission check before dialing.
     */
    public void showPop(String s) {

        final HintPopView p = new HintPopView(this, s, getString(R.string.string_knowit), getString(R.string.call), R.layout.pop_hint_view);
        p.backgroundAlpha(0.8f);
        p.setOnIsSure(new HintPopView.OnIsSure() {
            @Override
            public void isSure(boolean isSure) {
                if (!isSure) {
                    if (p.isShowing()) {
                        p.dismiss();
                    }
                } else {
                    if (p.isShowing()) {
                        p.dismiss();
                        perissions();
                    }
                }

            }
        });

    }

    /**
     * Matched in onRequestPermissionsResult, so the result of the CALL_PHONE request leads to
     * dialing.
     */
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;

    /**
     * 权限checkPhone
     */
    public void perissions() {
        // Below API 23 the permission is granted at install, so the number is dialed directly. On
        // 23 and above a granted permission dials at once. If the rationale check returns true, a
        // toast is shown and the app's settings page is opened. Otherwise the system request is
        // made and the answer arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                // 判断是否需要 向用户解释，为什么要申请该权限
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CALL_PHONE)) {
                    Utils.showToastStr(this, "请授权！");
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);

                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            REQUEST_CODE_ASK_CALL_PHONE);
                }

            } else {
                call(getString(R.string.phone_number));
            }
        } else {
            call(getString(R.string.phone_number));
        }
    }

    /**
     * An empty grantResults, as when the request is interrupted, counts as denied and shows the
     * failure toast. Other request codes go to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_CALL_PHONE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    call(getString(R.string.phone_number));
                } else {
                    Utils.showToastStr(this, getString(R.string.application_failed), true);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }


    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so the user still has to press
     * call. The tel: scheme is added here, so callers pass the bare number.
     */
    private void call(String phone) {
        // 这是打电话
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Asks the presenter to reload the cart count when another screen signals a red dot change.
     */
    @Subscribe
    public void onEventMainThread(ChangeRedPointEvent event) {
        mgoodsdetailsPresenter.getCartNum();
    }

    /**
     * The null check covers events that arrive while the presenter field is still unset, before
     * initData has run.
     */
    @Override
    @Subscribe
    public void onEventMainThread(RefreshMsgEvent event) {
        //刷新红点
        if (mgoodsdetailsPresenter != null) {
            mgoodsdetailsPresenter.showMessage();
        }
    }

    /**
     * Unregisters from EventBus and removes the connectivity listener added in initView, so this
     * destroyed activity no longer receives events.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        SystemBroadcastReceiver.unregisterConnectivityChangeListener(mConnectActCallbackImp);
    }
}

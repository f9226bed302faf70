/*
 * Drives the order confirmation screen: it reads the goods or checked cart items passed in the
 * launching intent, hands them to ConfirmOrderPresenter, and renders the amounts and receiving
 * address that the presenter reports back through the IConfirmOrderView callbacks. The address
 * shown is chosen from the selection kept in select_position and select_id, falling back to the
 * default or first address, and its id is what the order and freight requests carry. Submitting an
 * order stores the returned order id and opens a bottom popup to choose WeChat or Alipay; WeChat
 * is requested through the presenter, while Alipay runs the SDK on a worker thread and reports
 * back through mHandler. Dismissing that popup without paying opens the order details instead, and
 * EventBus events and connectivity changes reload data or recompute freight.
 */
package com.renneren.gotiananmen.module.shop.order.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.MVPBaseActivity;
import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.common.utils.ButtontimeUtil;
import com.renneren.gotiananmen.common.utils.ConvertUtil;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.common.view.HintPopView;
import com.renneren.gotiananmen.common.view.NoScrollListview;
import com.renneren.gotiananmen.module.shop.address.view.SelectAddressActivity;
import com.renneren.gotiananmen.module.shop.address.view.activity.AddAddressActivity;
import com.renneren.gotiananmen.module.shop.entry.AddressAllEntry;
import com.renneren.gotiananmen.module.shop.entry.AddressEntry;
import com.renneren.gotiananmen.module.shop.entry.AddressEvent;
import com.renneren.gotiananmen.module.shop.entry.CartEntry;
import com.renneren.gotiananmen.module.shop.entry.EditDefaultAddressEvent;
import com.renneren.gotiananmen.module.shop.entry.FinishConfirmOrderEvent;
import com.renneren.gotiananmen.module.shop.entry.GoodListEntry;
import com.renneren.gotiananmen.module.shop.entry.PayEntry;
import com.renneren.gotiananmen.module.shop.entry.PayWayEntry;
import com.renneren.gotiananmen.module.shop.entry.RefreshCartEvent;
import com.renneren.gotiananmen.module.shop.order.adapter.NewGoodsListAdapter;
import com.renneren.gotiananmen.module.shop.order.adapter.PayWayAdapter;
import com.renneren.gotiananmen.module.shop.order.pay.AuthResult;
import com.renneren.gotiananmen.module.shop.order.pay.PayResult;
import com.renneren.gotiananmen.module.shop.order.presenter.ConfirmOrderPresenter;
import com.renneren.gotiananmen.module.shop.recevier.SystemBroadcastReceiver;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 功能描述：确认订单
 */
public class ConfirmOrderActivity extends MVPBaseActivity<IConfirmOrderView, ConfirmOrderPresenter>
        implements IConfirmOrderView, View.OnClickListener, PayWayAdapter.OnClickCheckListener {

    //error
    private RelativeLayout mRlHaveNet;
    /**
     * Shown in place of mRlHaveNet by errorNet; every address callback hides it again, so a
     * successful reload switches back to the content view.
     */
    private RelativeLayout mRlErrorNet;
    private Button mBtnRefresh;
    //have
    private LinearLayout mLlHaveAddress;
    private TextView mTvName;
    private TextView mTvReceivePhone;
    private TextView mTvAddress;
    private RelativeLayout mRlAddAddress;
    private NoScrollListview mGoodList;
    private RelativeLayout mRlCoupons;
    private RelativeLayout mRlDeliveryMode;
    private EditText mTvMessage;
    private TextView mTvAllCost;
    private TextView mTvGoosTotalMoney;
    private RelativeLayout mRlFreight;
    private TextView mTvFreight;
    private TextView mTvCoupons;
    private Button mBtnConfirmOrder;

    /**
     * Extra key under which the whole AddressAllEntry is handed to SelectAddressActivity.
     */
    private static final String ADDRESSENTRY = "addressEntry";
    private boolean haveAddress = true;//是否有收货地址
    /**
     * Id sent with postOrder and used to recompute freight when connectivity changes; it follows
     * whichever address is displayed, but keeps its old value when that address has an empty id.
     */
    private String address_id = "";//收货地址ID
    /**
     * Sent with every postOrder call and cleared when a result arrives for request code 1.
     */
    private String coupon_id = "";//优惠券ID
    /**
     * Set by postOrderSuccess and then used by both payment paths, by the success and failure
     * screens, and by the popup dismiss path.
     */
    private String order_id = "";
    private Intent mIntent;
    /**
     * 0 opens address selection and 2 opens adding an address; onActivityResult switches on the
     * same values.
     */
    private int requestCode;

    /**
     * Extra keys shared with SelectAddressActivity, used both to pass the current selection out
     * and to read the chosen one back.
     */
    public static String SELECT_POSITION = "select_position";

    public static String SELECT_ID = "select_id";

    /**
     * Latest list from showAddress; before it is handed to the selection screen its entries'
     * isChecked flags are rewritten to match select_id.
     */
    private AddressAllEntry addressAll;
    private AddressEntry address;
    /**
     * Read from the intent in getNetData and passed again to the presenter on every reload,
     * including the EventBus-triggered ones.
     */
    private GoodListEntry goods;
    private ArrayList<CartEntry.GoodsBean> card_list;

    /**
     * Payment popup; it is created on each successful order submission and dismissed before either
     * payment request starts.
     */
    private PopupWindow pop;
    //微信支付/支付宝支付
    private CheckBox mCheckWeChat;
    private CheckBox mCheckAlipay;
    private Button mBtnPay;
    private RecyclerView recyclerView;
    /**
     * Payment way chosen in the popup: "1" routes to WeChat and any other value to Alipay;
     * ShowPopWindow resets it to "1" and onClickCheck overwrites it.
     */
    private String id = "";
    /**
     * Backing list for the payment-way adapter, cleared and refilled each time the popup is built
     * so entries never pile up.
     */
    private List<PayWayEntry> list = new ArrayList<>();
    private static final String ISSELECTED = "isSelected";

    //网络监听类
    private ConnectActCallback mConnectActCallbackImp = new ConnectActCallback();

    /**
     * 200 is the value the code treats as no explicit selection; any other value makes showAddress
     * and noDefaultAddress search the fetched list for select_id.
     */
    public int select_position = 200;
    public String select_id = "";

    @Override
    protected void initData() {
        // The confirm button starts disabled and stays so until the presenter calls canPost; only
        // then is the first load started.
        canNotPost();
        getNetData();
    }

    @Override
    public void showMsg() {
        super.showMsg();
    }

    @Override
    protected void initView() {

        //注冊broadcast广播
        SystemBroadcastReceiver.registerConnectivityChangeListener(mConnectActCallbackImp);

        setTitleCenter(getString(R.string.confirm_order));
        showMsg();
        // Hides the keyboard before finishing so it does not remain open over the previous screen.
        setLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftInputView(ConfirmOrderActivity.this);
                finish();
            }
        });

        //error、have
        mRlHaveNet = findViewById(R.id.rl_have_net);
        mRlErrorNet = findViewById(R.id.rl_error_net);
        mBtnRefresh = findViewById(R.id.btn_refresh);
        //have
        mLlHaveAddress = findViewById(R.id.ll_have_address);
        mTvName = findViewById(R.id.tv_receive_name);
        mTvReceivePhone = findViewById(R.id.tv_receive_phone);
        mTvAddress = findViewById(R.id.tv_receive_address);
        mRlAddAddress = findViewById(R.id.rl_add_address);
        mGoodList = findViewById(R.id.good_list_lv);
        mRlCoupons = findViewById(R.id.rl_coupons);
        mRlDeliveryMode = findViewById(R.id.rl_delivery_mode);
        mTvMessage = findViewById(R.id.et_message);
        mTvAllCost = findViewById(R.id.tv_all_cost);
        mTvGoosTotalMoney = findViewById(R.id.tv_goods_total_money);
        mRlFreight = findViewById(R.id.rl_freight);
        mTvFreight = findViewById(R.id.tv_freight);
        mRlCoupons = findViewById(R.id.rl_coupons);
        mTvCoupons = findViewById(R.id.tv_coupons);
        mBtnConfirmOrder = findViewById(R.id.btn_confirm_order);

        // All four views route to the shared onClick switch; the pay button inside the popup is
        // wired there later, in ShowPopWindow.
        mLlHaveAddress.setOnClickListener(this);
        mRlAddAddress.setOnClickListener(this);
        mRlCoupons.setOnClickListener(this);
        mBtnConfirmOrder.setOnClickListener(this);
        mTvMessage.setOnClickListener(this);
        // IME_NULL is the action id delivered for an Enter key press; returning true consumes it,
        // so Enter only closes the keyboard instead of inserting a line in the message.
        mTvMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int i, KeyEvent keyEvent) {
                boolean flag = false;
                if (i == EditorInfo.IME_NULL) {
                    Utils.hideSoftInputView(ConfirmOrderActivity.this);
                    flag = true;
                }
                return flag;
            }
        });
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_confirm_order;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm_order://提交订单
                // The order is posted only when isFastDoubleClick returns false, so a quick second
                // tap does not create a second order.
                if (!ButtontimeUtil.isFastDoubleClick()) {
                    Utils.hideSoftInputView(this);
                    // Uses the address_id of the address currently displayed and the trimmed
                    // message text; the result arrives in postOrderSuccess or postOrderFailed.
                    mPresenter.postOrder(UserModel.getUid(this), address_id, mTvMessage.getText().toString().trim(), coupon_id);
                }
                break;
            case R.id.ll_have_address://查看地址
                Utils.hideSoftInputView(this);
                mIntent = new Intent();
                mIntent.setClass(this, SelectAddressActivity.class);
                // When a selection exists, the isChecked flags are synced to select_id so the
                // selection screen highlights the same address that is displayed here.
                if (select_position != 200) {
                    for (int i = 0; i < addressAll.all.size(); i++) {
                        addressAll.all.get(i).isChecked = addressAll.all.get(i).id.equals(select_id);
                    }
                }

                mIntent.putExtra(ADDRESSENTRY, addressAll);
                mIntent.putExtra(SELECT_POSITION, select_position);
                mIntent.putExtra(SELECT_ID, select_id);
                // Request code 0 is the value onActivityResult matches to read back the chosen
                // address.
                requestCode = 0;
                startActivityForResult(mIntent, requestCode);
                break;
            case R.id.rl_add_address://添加地址
                Utils.hideSoftInputView(this);
                mIntent = new Intent();
                mIntent.setClass(this, AddAddressActivity.class);
                // Tells AddAddressActivity to finish after saving; request code 2 marks this
                // launch.
                mIntent.putExtra("type_finish", true);
                requestCode = 2;
                startActivityForResult(mIntent, requestCode);
                break;
            case R.id.et_message:
                // Re-enables the cursor, which the popup dismiss path turns off by making the
                // field unfocusable.
                mTvMessage.setCursorVisible(true);
                break;
            case R.id.btn_confirm_pay://确认支付
                // isPay must be set before dismiss(), because dismiss triggers onDismiss, which
                // opens the order details and finishes this screen whenever isPay is still false.
                isPay = true;
                if (pop != null) {
                    if (pop.isShowing()) {
                        pop.dismiss();
                    }
                }
                // id is "1" unless the user picked another entry in the popup, so WeChat is the
                // default way.
                if(id.equals("1")){
                    //微信支付
                    mPresenter.serviceOrderWeChat(order_id);
                }else{
                    // Any payment id other than "1", such as "2" for the Alipay entry, takes this
                    // branch.
                    serviceOrderAlipay();
                }

                break;
        }
    }

    @Override
    protected ConfirmOrderPresenter createPresenter() {
        return new ConfirmOrderPresenter();
    }

    @Override
    public void getNetData() {
        // Either extra may be absent, in which case getSerializableExtra returns null; both values
        // are passed to the presenter as they are.
        goods = (GoodListEntry) getIntent().getSerializableExtra("goods_list");
        card_list = (ArrayList<CartEntry.GoodsBean>) getIntent().getSerializableExtra("cart_checked_list");

        // Extra data must be set before getNetData, since the presenter's load reads it.
        mPresenter.setExtralData(UserModel.getUid(this), goods, card_list);
        mPresenter.getNetData();
    }

    @Override
    public void showData(List<GoodListEntry> goods, String totalNum, String totalPrice, String shopMoney, String freightMoney) {
        //商品列表
        NewGoodsListAdapter goodListAdapter = new NewGoodsListAdapter(goods, this, 1);
        // The adapter is rebuilt on every call, so each reload fully replaces the displayed goods.
        mGoodList.setAdapter(goodListAdapter);
        //总额
        String price=ConvertUtil.doubleToString(ConvertUtil.convertToDouble(totalPrice,0d));

        // The total is parsed to a double and formatted by ConvertUtil, falling back to 0 when the
        // text cannot be converted.
        mTvAllCost.setText("￥" + price);
        //商品总额
        mTvGoosTotalMoney.setText(com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(totalPrice) ? "￥0.00" : "￥" + String.format("%.2f", ConvertUtil.convertToFloat(shopMoney, 0f)));
        //运费
        mTvFreight.setText(com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(freightMoney) ? getString(R.string.add) + "￥0.00" : getString(R.string.add) + "￥" + String.format("%.2f", ConvertUtil.convertToFloat(freightMoney, 0f)));

        //优惠券
        mTvCoupons.setText(com.renneren.gotiananmen.common.utils.TextUtils.isEmpty("") ? "￥0.00" : "￥" + String.format("%.2f", ConvertUtil.convertToFloat("0", 0f)));
        // The displayed total is saved to shared preferences with its currency sign, for use
        // outside this screen.
        SharedPreferencesUtil.setMoney(this, "￥" + price);
    }

    @Override
    public void getFreightFailed(List<GoodListEntry> goods, String totalNum, String result) {
        // Goods are still listed while every amount shows zero, and the presenter's message is
        // shown as a toast.
        NewGoodsListAdapter goodListAdapter = new NewGoodsListAdapter(goods, this, 1);
        mGoodList.setAdapter(goodListAdapter);
        //总额
        mTvAllCost.setText("￥0.0");
        //商品总额
        mTvGoosTotalMoney.setText(com.renneren.gotiananmen.common.utils.TextUtils.isEmpty("") ? "￥0.00" : "￥" + String.format("%.2f", ConvertUtil.convertToFloat("0", 0f)));
        //运费
        mTvFreight.setText(com.renneren.gotiananmen.common.utils.TextUtils.isEmpty("") ? getString(R.string.add) + "￥0.00" : getString(R.string.add) + "￥" + String.format("%.2f", ConvertUtil.convertToFloat("0", 0f)));

        //优惠券
        mTvCoupons.setText(com.renneren.gotiananmen.common.utils.TextUtils.isEmpty("") ? "￥0.00" : "￥" + String.format("%.2f", ConvertUtil.convertToFloat("0", 0f)));
        Utils.showToastStr(this, result);
    }

    @Override
    public void showAddress(AddressAllEntry address) {
        // Receiving an address list means the load succeeded, so the error page is hidden here.
        mRlErrorNet.setVisibility(View.GONE);
        mRlHaveNet.setVisibility(View.VISIBLE);

        addressAll = address;
        //有收货地址显示
        mRlAddAddress.setVisibility(View.GONE);
        mLlHaveAddress.setVisibility(View.VISIBLE);

        // Stays true unless select_id is found in the fetched list; a true value means the chosen
        // address no longer exists.
        boolean isDeleted = true;

        // Example: with select_id "5" and list ids "3" and "5", entry 1 is displayed and
        // address_id becomes "5"; with ids "3" and "7" nothing matches, so the default address is
        // shown instead.
        if (select_position != 200) {
            for (int i = 0; i < addressAll.all.size(); i++) {
                addressAll.all.get(i).isChecked = addressAll.all.get(i).id.equals(select_id);

                if (addressAll.all.get(i).id.equals(select_id)) {
                    isDeleted = false;
                    // address is the same object as addressAll, so index i refers to the matched
                    // entry.
                    String prov_name = com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(address.all.get(i).prov_name) ? "" : address.all.get(i).prov_name;
                    String city_name = com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(address.all.get(i).city_name) ? "" : address.all.get(i).city_name;
                    String dist_name = com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(address.all.get(i).dist_name) ? "" : address.all.get(i).dist_name;
                    String add = com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(address.all.get(i).address) ? "" : address.all.get(i).address;
                    // Only when all four parts are empty does the screen show "暂未设置"; otherwise
                    // the parts are joined with spaces, leaving blanks for any missing part.
                    if (com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(prov_name) && com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(city_name) && com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(dist_name) && com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(add))
                        mTvAddress.setText("暂未设置");
                    else
                        mTvAddress.setText("收货地址：" + prov_name + " " + city_name + " " + dist_name + " " + add);

                    if (!com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(address.all.get(i).id))
                        address_id = address.all.get(i).id;

                    mTvName.setText(com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(address.all.get(i).realname) ? "暂未设置" : "收货人：" + address.all.get(i).realname);
                    mTvReceivePhone.setText(com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(address.all.get(i).mobile) ? "暂未设置" : address.all.get(i).mobile);

                }
            }

            // showDefaultAddress sets select_position to 0 and select_id to the default id, but
            // these two lines then clear the selection again.
            if (isDeleted) {
                showDefaultAddress(address);
                select_id = "";
                select_position = 200;
            }

        } else {
            showDefaultAddress(address);
        }


    }

    /**
     * Displays address.defaultX and records it as the selection at position 0, using its id as
     * select_id.
     */
    private void showDefaultAddress(AddressAllEntry address) {
        mTvName.setText(com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(address.defaultX.realname) ? "暂未设置" : "收货人：" + address.defaultX.realname);
        mTvReceivePhone.setText(com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(address.defaultX.mobile) ? "暂未设置" : address.defaultX.mobile);

        String prov_name = com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(address.defaultX.prov_name) ? "" : address.defaultX.prov_name;
        String city_name = com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(address.defaultX.city_name) ? "" : address.defaultX.city_name;
        String dist_name = com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(address.defaultX.dist_name) ? "" : address.defaultX.dist_name;
        String add = com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(address.defaultX.address) ? "" : address.defaultX.address;
        if (com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(prov_name) && com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(city_name) && com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(dist_name) && com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(add))
            mTvAddress.setText("暂未设置");
        else
            mTvAddress.setText("收货地址：" + prov_name + " " + city_name + " " + dist_name + " " + add);

        if (!com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(address.defaultX.id))
            address_id = address.defaultX.id;
        // With select_position at 0 rather than 200, the next showAddress call looks for this id
        // in the list.
        select_position = 0;
        select_id = address_id;
    }

    /**
     * Called when addresses exist but none is the default; the same select_id matching as
     * showAddress applies, falling back to the first entry.
     */
    @Override
    public void noDefaultAddress(List<AddressAllEntry.AllBean> all) {
        mRlErrorNet.setVisibility(View.GONE);
        mRlHaveNet.setVisibility(View.VISIBLE);

        //有收货地址显示
        mRlAddAddress.setVisibility(View.GONE);
        mLlHaveAddress.setVisibility(View.VISIBLE);

        boolean isDeleted = true;

        if (select_position != 200) {
            for (int i = 0; i < all.size(); i++) {
                // The isChecked flags on this list are rewritten to reflect select_id, just as in
                // showAddress.
                all.get(i).isChecked = all.get(i).id.equals(select_id);

                if (all.get(i).id.equals(select_id)) {
                    isDeleted = false;
                    String prov_name = com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(all.get(i).prov_name) ? "" : all.get(i).prov_name;
                    String city_name = com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(all.get(i).city_name) ? "" : all.get(i).city_name;
                    String dist_name = com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(all.get(i).dist_name) ? "" : all.get(i).dist_name;
                    String add = com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(all.get(i).address) ? "" : all.get(i).address;
                    if (com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(prov_name) && com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(city_name) && com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(dist_name) && com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(add))
                        mTvAddress.setText("暂未设置");
                    else
                        mTvAddress.setText("收货地址：" + prov_name + " " + city_name + " " + dist_name + " " + add);

                    if (!com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(all.get(i).id))
                        address_id = all.get(i).id;

                    mTvName.setText(com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(all.get(i).realname) ? "暂未设置" : "收货人：" + all.get(i).realname);
                    mTvReceivePhone.setText(com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(all.get(i).mobile) ? "暂未设置" : all.get(i).mobile);

                }
            }

            // Selection is cleared before falling back, so the first address is shown without
            // becoming the stored selection.
            if (isDeleted) {
                select_position = 200;
                select_id = "";
                showFirstAddress(all);
            }

        } else {
            // Without a stored selection the first entry is shown and select_position stays 200.
            select_position = 200;
            select_id = "";
            showFirstAddress(all);
        }

    }

    private void showFirstAddress(List<AddressAllEntry.AllBean> address) {
        // The list must contain at least one entry here.
        AddressAllEntry.AllBean addressEntity = address.get(0);

        mTvName.setText(com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(addressEntity.realname) ? "暂未设置" : "收货人：" + addressEntity.realname);
        mTvReceivePhone.setText(com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(addressEntity.mobile) ? "暂未设置" : addressEntity.mobile);

        String prov_name = com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(addressEntity.prov_name) ? "" : addressEntity.prov_name;
        String city_name = com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(addressEntity.city_name) ? "" : addressEntity.city_name;
        String dist_name = com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(addressEntity.dist_name) ? "" : addressEntity.dist_name;
        String add = com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(addressEntity.address) ? "" : addressEntity.address;
        if (com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(prov_name) && com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(city_name) && com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(dist_name) && com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(add))
            mTvAddress.setText("暂未设置");
        else
            mTvAddress.setText("收货地址：" + prov_name + " " + city_name + " " + dist_name + " " + add);

        // An empty id leaves address_id unchanged, keeping whatever the previous display set.
        if (!com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(addressEntity.id))
            address_id = addressEntity.id;
    }

    /**
     * With no addresses at all the order cannot be placed, so the confirm button is disabled and
     * greyed, and the add prompt is offered.
     */
    @Override
    public void noAddress() {
        mRlErrorNet.setVisibility(View.GONE);
        mRlHaveNet.setVisibility(View.VISIBLE);

        // Selection is cleared so that an address added later is not matched against a stale id.
        select_position = 200;
        select_id = "";
        //无收货地址不能提交订单
        mRlAddAddress.setVisibility(View.VISIBLE);
        mLlHaveAddress.setVisibility(View.GONE);
        mBtnConfirmOrder.setEnabled(false);
        mBtnConfirmOrder.setBackgroundColor(getResources().getColor(R.color.color_icon_gray));

        // Offers to open the add-address screen straight away.
        showAddPop();

    }

    private void showAddPop() {
        final HintPopView p = new HintPopView(this, getString(R.string.add_address), getString(R.string.string_hintpop_left_reviseguideinfo), getString(R.string.string_hintpop_tright_reviseguideinfo), R.layout.pop_hint_view);

        p.backgroundAlpha(0.8f);

        p.setOnIsSure(new HintPopView.OnIsSure() {
            @Override
            public void isSure(boolean isCheck) {
                // Declining only closes the prompt; confirming closes it and opens
                // AddAddressActivity with request code 2, as the add-address row does.
                if (!isCheck) {
                    if (p.isShowing())
                        p.dismiss();
                } else {
                    if (p.isShowing()) {
                        p.dismiss();

                        mIntent = new Intent();
                        mIntent.setClass(ConfirmOrderActivity.this, AddAddressActivity.class);
                        mIntent.putExtra("type_finish", true);
                        requestCode = 2;
                        startActivityForResult(mIntent, requestCode);

                    }
                }
            }
        });
    }

    @Override
    public void postOrderSuccess(String order_id) {
        // Kept both in the field, for the payment calls and follow-up screens, and in shared
        // preferences.
        this.order_id = order_id;
        SharedPreferencesUtil.setOrderId(this, order_id);


        // The popup is anchored to the confirm button and shown at the bottom of the window.
        ShowPopWindow(mBtnConfirmOrder);
    }

    @Override
    public void postOrderFailed() {
        Utils.showToastStr(this, "提交失败，请检查网络");
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void canNotPost() {
        // Disabled state is paired with the grey background, and canPost restores the red one.
        mBtnConfirmOrder.setEnabled(false);
        mBtnConfirmOrder.setBackgroundColor(getResources().getColor(R.color.color_icon_gray));
    }

    @Override
    public void canPost() {
        mBtnConfirmOrder.setEnabled(true);
        mBtnConfirmOrder.setBackgroundColor(getResources().getColor(R.color.red));
    }

    @Override
    public void errorNet() {
        //显示网络错误页
        mRlErrorNet.setVisibility(View.VISIBLE);
        mRlHaveNet.setVisibility(View.GONE);

        // The listener is set again on each error; a tap rereads the intent extras and restarts
        // the full load.
        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNetData();
            }
        });
    }

    @Override
    public void showToast(String msg) {
        Utils.showToastStr(this, msg, true);
    }

    /**
     * Without WeChat the order already exists, so the screen goes to its details, refreshes the
     * cart, and closes; restoring alpha undoes the dimming the popup applied.
     */
    @Override
    public void noWeChat() {
        Utils.showToastStr(this, getString(R.string.no_wechat), true);
        backgroundAlpha(1f);
        OrderDetailsActivity.launch(this, null, order_id, 0);
        EventBus.getDefault().post(new RefreshCartEvent(""));
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with result code 0 (an address chosen) and request code 1 are
        // handled; other results are ignored.
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    case 0://选择地址
                        AddressAllEntry.AllBean addressEntity = (AddressAllEntry.AllBean) data.getSerializableExtra("address");
                        // Falls back to 200 when the result carries no position, which the rest of
                        // the code treats as no selection.
                        select_position = data.getIntExtra(SELECT_POSITION, 200);
                        select_id = data.getStringExtra(SELECT_ID);
                        // Unlike the other display paths, name and phone are not checked for empty
                        // values here.
                        mTvName.setText("收货人：" + addressEntity.realname);
                        mTvReceivePhone.setText(addressEntity.mobile);
                        String prov_name = com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(addressEntity.prov_name) ? "" : addressEntity.prov_name;
                        String city_name = com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(addressEntity.city_name) ? "" : addressEntity.city_name;
                        String dist_name = com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(addressEntity.dist_name) ? "" : addressEntity.dist_name;
                        String add = com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(addressEntity.address) ? "" : addressEntity.address;
                        if (com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(prov_name) && com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(city_name) && com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(dist_name) && com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(add))
                            mTvAddress.setText("暂未设置");
                        else
                            mTvAddress.setText("收货地址：" + prov_name + " " + city_name + " " + dist_name + " " + add);
                        // The chosen address is used as is, and freight is recomputed for it,
                        // which updates the amounts through the presenter callbacks.
                        address_id = addressEntity.id;
                        mPresenter.getFreight(UserModel.getUid(this), addressEntity.id);
                        break;
                }
                break;
            case 1:
                // A result for request code 1 discards any chosen coupon, so the next order is
                // sent without one.
                coupon_id = "";
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(AddressEvent event) {
        // Both address events rerun the same load as getNetData, but reuse the goods and cart list
        // already read rather than reading the intent again.
        mPresenter.setExtralData(UserModel.getUid(this), goods, card_list);
        mPresenter.getNetData();
    }

    @Subscribe
    public void onEventMainThread(EditDefaultAddressEvent event) {
        mPresenter.setExtralData(UserModel.getUid(this), goods, card_list);
        mPresenter.getNetData();
    }

    //关闭当前activity
    @Subscribe
    public void onEventMainThread(FinishConfirmOrderEvent event) {
        // Lets another screen close this one by posting FinishConfirmOrderEvent.
        finish();
    }


    /**
     * Set only by the popup's pay button; while false, dismissing the popup leads to the order
     * details.
     */
    private boolean isPay=false;
    /**
     * First asks the server for the signed order string for order_id, then hands it to the Alipay
     * SDK; the outcome comes back to mHandler as an SDK_PAY_FLAG message.
     */
    public void serviceOrderAlipay() {
        SubscriberOnNextListener getTopicDetailOnNextListener = new SubscriberOnNextListener<PayEntry>() {
            @Override
            public void onNext(PayEntry payEntry) {
                // payV2 blocks until the Alipay flow ends, so it runs on a new thread rather than
                // the main thread.
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(ConfirmOrderActivity.this);
                        // The second argument asks the SDK to show its own loading indicator; the
                        // returned map carries the result status and message.
                        Map<String, String> result = alipay.payV2(payEntry.str, true);

                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        // mHandler was created on the main thread, so the result is handled there
                        // and can safely touch views.
                        mHandler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onError(Throwable e) {
                // Network failures are shown as the ApiException message in a toast, and the
                // screen stays open.
                ApiException apiException = (ApiException) e;
                String msg = apiException.getMsgString();
                Utils.showToastStr(ConfirmOrderActivity.this, msg, true);
            }
        };
        // ProgressSubscriber shows a progress indicator tied to this activity while the request
        // runs.
        NetworkRequestMethods.getInstance(this, true).goPay(new ProgressSubscriber<PayEntry>(getTopicDetailOnNextListener, this), order_id);
    }


    /**
     * Message code for payment results posted by the Alipay worker thread.
     */
    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Created as a field on the main thread, so handleMessage runs on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only the status is compared; resultInfo is read but not otherwise used.
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        //成功后跳转界面

                        setResult(1);

                        // The success screen receives the way, the displayed total text, the order
                        // id, and the source constant shared with the WeChat flow.
                        Intent intent1 = new Intent(getApplicationContext(), PaySuccessActivity.class);
                        intent1.putExtra("pay_way", "支付宝支付");
                        intent1.putExtra("pay_num", mTvAllCost.getText().toString().trim());
                        intent1.putExtra("order_id", order_id);
                        intent1.putExtra("source",WXPayEntryActivity.WECHATPAY_CONFIRM);
                        startActivity(intent1);

                        // The cart is refreshed before finishing because the paid items are no
                        // longer in it.
                        EventBus.getDefault().post(new RefreshCartEvent(""));
                        showToast("支付成功");
                        finish();
                    } else {
                        // Any status other than "9000" is treated as failure: the order details
                        // open so payment can be retried there, and this screen closes.
                        Intent intent1 = new Intent();
                        intent1.setClass(getApplicationContext(), OrderDetailsActivity.class);
                        intent1.putExtra("order_id", order_id);
                        startActivity(intent1);
                        finish();
                        Toast.makeText(ConfirmOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Authorization results only show a toast with the auth code; nothing in this
                // class posts this code.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(ConfirmOrderActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(ConfirmOrderActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Builds the payment-way list with WeChat preselected, shows it over a dimmed window, and
     * decides on dismissal whether to leave for the order details.
     */
    private void ShowPopWindow(View v) {
        //加载菜单布局
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_pay_layout, null);

        recyclerView = contentView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Clearing first keeps repeated submissions from adding duplicate entries.
        list.clear();
        PayWayEntry entry1=new PayWayEntry();
        entry1.id="1";
        entry1.name="微信支付";
        // The default id matches the preselected WeChat entry, so pressing pay without choosing
        // uses WeChat.
        id=entry1.id;
        entry1.isChecked=true;
        list.add(entry1);

        PayWayEntry entry=new PayWayEntry();
        entry.id="2";
        entry.name="支付宝支付";
        entry.isChecked=false;
        list.add(entry);

        // The adapter reports checks to onClickCheck, which updates id.
        PayWayAdapter adapter=new PayWayAdapter(list,this);
        adapter.setOnClickCheckListener(this);
        recyclerView.setAdapter(adapter);

        mBtnPay = contentView.findViewById(R.id.btn_confirm_pay);
        mBtnPay.setOnClickListener(this);

        pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background is what lets the back key and outside touches dismiss the popup.
        pop.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.MyPopupWindow_anim_style);
        pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        // The window is dimmed to 0.8 while the popup shows; onDismiss and noWeChat restore it to
        // 1.
        backgroundAlpha(0.8f);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);

                // Making the message field unfocusable keeps the keyboard from reopening once the
                // popup closes.
                mTvMessage.setFocusable(false);
                mTvMessage.setFocusableInTouchMode(false);

                // The cart is refreshed on every dismissal because the order has already been
                // submitted.
                EventBus.getDefault().post(new RefreshCartEvent(""));
                // When closed by tapping outside or pressing back, the order is left unpaid, so
                // its details open and this screen finishes.
                if(!isPay){
                    OrderDetailsActivity.launch(ConfirmOrderActivity.this, null, order_id, 0);
                    ConfirmOrderActivity.this.finish();
                }

            }
        });
    }


    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, not the popup; values run from 0.0
        // (transparent) to 1.0 (opaque).
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    public void onDestroy() {
        // Unregistering here matches the registration in initView.
        super.onDestroy();
        //注销广播
        SystemBroadcastReceiver.unregisterConnectivityChangeListener(mConnectActCallbackImp);
    }

    /**
     * Called by PayWayAdapter when an entry is checked; only the id is stored and used when pay is
     * pressed.
     */
    @Override
    public void onClickCheck(PayWayEntry bean) {
        id=bean.id;
    }

    /*
    网络监听类
     */
    private class ConnectActCallback implements SystemBroadcastReceiver.ConnectivityChangeListener {

        /**
         * For netType 0 or 1, freight is recomputed when an address id is known; isNetWorkEnable
         * is not consulted.
         */
        @Override
        public void onConnectivityChange(boolean isNetWorkEnable, int netType) {
            //有网做一些刷新处理
            if (netType == 1 || netType == 0) {
                // An empty address_id means no address has been displayed yet, so there is nothing
                // to price.
                if (!com.renneren.gotiananmen.common.utils.TextUtils.isEmpty(address_id)){
                    //计算运费
                    mPresenter.getFreight(UserModel.getUid(ConfirmOrderActivity.this), address_id);
                }

            }
        }
    }


}

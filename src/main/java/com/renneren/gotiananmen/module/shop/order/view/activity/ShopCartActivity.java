/*
 * Shopping cart screen. Cart groups loaded by ShopCartPresenter are shown in an expandable list
 * whose CartAdapter reports checks, edits, quantity taps and deletions back through
 * OnCartListener. mCartEntityList is the list handed to the adapter in initData; it is changed in
 * place and every change is followed by notifyDataSetChanged. handleAllCost recomputes the total
 * and rebuilds mCartCheckedEntityList, which settlement sends to ConfirmOrderActivity. Quantity
 * and delete requests go through the presenter, and the item data changes only in the success
 * callbacks, which receive the same group and child positions. EventBus handlers reload the cart
 * or add one to the quantity of the item last opened in its detail page.
 */
package com.renneren.gotiananmen.module.shop.order.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.MVPBaseActivity;
import com.renneren.gotiananmen.common.utils.ConvertUtil;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.shop.entry.CartEntry;
import com.renneren.gotiananmen.module.shop.entry.ChangeCartNumEvent;
import com.renneren.gotiananmen.module.shop.entry.ChangeRedPointEvent;
import com.renneren.gotiananmen.module.shop.entry.RefreshCartEvent;
import com.renneren.gotiananmen.module.shop.entry.RefreshCartNumEvent;
import com.renneren.gotiananmen.module.shop.goodsdetails.view.GoodsDetailsActivity;
import com.renneren.gotiananmen.module.shop.order.adapter.CartAdapter;
import com.renneren.gotiananmen.module.shop.order.presenter.OnCartListener;
import com.renneren.gotiananmen.module.shop.order.presenter.ShopCartPresenter;
import com.renneren.gotiananmen.module.shop.recevier.SystemBroadcastReceiver;
import com.renneren.gotiananmen.module.user.model.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 购物车界面
 */
public class ShopCartActivity extends MVPBaseActivity<OnCartListener, ShopCartPresenter> implements OnCartListener, View.OnClickListener {

    private ExpandableListView mCartExpandableListView;
    private CartAdapter mCartAdapter;
    private ArrayList<CartEntry> mCartEntityList = new ArrayList<>();
    /**
     * Checked goods collected by the latest handleAllCost run; it is only current after that
     * method runs.
     */
    private ArrayList<CartEntry.GoodsBean> mCartCheckedEntityList = new ArrayList<>();
    private TextView mAllCostView;
    private TextView mSettlementButton;
    private TextView mTitleCenter;
    private TextView mGPS;
    private ImageView mImageBack;
    /**
     * Select-all flag: the all-check click flips it, and updateAllState recomputes it from the
     * group flags.
     */
    private boolean isAllCheck;
    private CheckBox mAllCheckView;
    private LinearLayout mLayoutBottom;

    private TextView mTvNoData;
    private TextView mTvErrorNet;
    private Button mBtnRefresh;

    private LinearLayout mLlRoot;
    private LinearLayout mLlNoData;

    protected View titlebarView;

    /**
     * Registered with SystemBroadcastReceiver in initView and unregistered in onDestroy; its
     * callback does nothing.
     */
    private ConnectActCallback mConnectActCallbackImp = new ConnectActCallback();
    /**
     * Group and child position of the item whose detail page was opened; the RefreshCartNumEvent
     * handler uses them.
     */
    private int selectGroupPosition;
    private int selectChildPosition;
    /**
     * Goods sent for deletion, keyed by the positions passed to deleteCart.
     */
    private final Map<String, CartEntry.GoodsBean> mPendingDelete = new HashMap<>();

    @Override
    protected void initData() {
        // The adapter holds this list instance, which is why showData uses clear and addAll
        // instead of assigning a new list.
        mCartAdapter = new CartAdapter(this, mCartEntityList);
        mCartExpandableListView.setAdapter(mCartAdapter);
        mCartAdapter.setOnCartListener(this);


        // Runs after the adapter exists, so showData can notify it as soon as results arrive.
        getNetData();
        mAllCheckView.setOnClickListener(this);
        mSettlementButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setTitleCenter(getString(R.string.title_shop_cart));
        setLeftOnclickListener(true);


        // Registered before the views are bound; onDestroy undoes this registration.
        SystemBroadcastReceiver.registerConnectivityChangeListener(mConnectActCallbackImp);

        mAllCostView = findViewById(R.id.all_cost);
        mSettlementButton = findViewById(R.id.settlement);
        mCartExpandableListView = findViewById(R.id.expandableListView);
        mAllCheckView = findViewById(R.id.all_check);
        mLayoutBottom = findViewById(R.id.llayout_bottom);
        mTvNoData = findViewById(R.id.tv_no_data);
        mTvErrorNet = findViewById(R.id.tv_error_net);
        mBtnRefresh = findViewById(R.id.btn_refresh);
        mLlRoot = findViewById(R.id.ll_root);
        mLlNoData = findViewById(R.id.ll_no_data);
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_shop_cart;
    }

    @Override
    public boolean isUserOtherTitleBar() {
        return false;
    }

    /**
     * Gives the group and all its goods the same check value; totals are not recomputed here, so
     * callers run handleAllCost afterwards.
     */
    private void setCheckGroup(int groupPosition, boolean isCheck) {
        int len = mCartEntityList.get(groupPosition).goods.size();
        mCartEntityList.get(groupPosition).setGroupCheck(isCheck);
        for (int i = 0; i < len; i++) {
            mCartEntityList.get(groupPosition).goods.get(i).setChildCheck(isCheck);
        }
    }

    /**
     * After one child is set, the group counts as checked only if every child is checked. Example:
     * 2 of 3 checked leaves the group unchecked; a group with no goods ends up checked.
     */
    private void setCheckChild(int groupPosition, int childPosition, boolean isCheck) {
        mCartEntityList.get(groupPosition).goods.get(childPosition).setChildCheck(isCheck);
        int len = mCartEntityList.get(groupPosition).goods.size();
        boolean isAllChildCheck = true;
        for (int i = 0; i < len; i++) {
            if (!mCartEntityList.get(groupPosition).goods.get(i).isChildCheck()) {
                isAllChildCheck = false;
            }
        }
        mCartEntityList.get(groupPosition).setGroupCheck(isAllChildCheck);
    }

    /**
     * 计算总价格
     */
    private void handleAllCost() {
        // Sums price_market times goods_num over checked goods. Example: 12.5 × 2 plus 3.0 × 1
        // gives "￥28.00", and the count is 2 because it counts checked lines, not units.
        float allCost = 0;
        int allCount = 0;
        int groupSize = mCartEntityList.size();
        mCartCheckedEntityList.clear();
        for (int i = 0; i < groupSize; i++) {
            int childSize = mCartEntityList.get(i).goods.size();
            for (int j = 0; j < childSize; j++) {
                if (mCartEntityList.get(i).goods.get(j).isChildCheck()) {
                    mCartCheckedEntityList.add(mCartEntityList.get(i).goods.get(j));
                    float convertToFloat = ConvertUtil.convertToFloat(mCartEntityList.get(i).goods.get(j).price_market, 1);
                    allCost = allCost + convertToFloat * ConvertUtil.convertToInt(mCartEntityList.get(i).goods.get(j).goods_num, 1);
                    allCount++;
                }
            }
        }
        mAllCostView.setText("￥" + String.format("%.2f", allCost));
        mSettlementButton.setText("结算(" + allCount + ")");
        // Only hides the bottom bar; showData is what makes it visible again.
        if (mCartEntityList.isEmpty()) {
            mLayoutBottom.setVisibility(View.INVISIBLE);
        }
    }

    private void deleteProduct(int groupPosition, int childPosition) {
        // Keys the bean by "group,child" (for example "0,3") so deleteSuccess can pass this exact
        // bean to ShopCartPresenter.removeDeleted.
        mPendingDelete.put(groupPosition + "," + childPosition, mCartEntityList.get(groupPosition).goods.get(childPosition));
        mPresenter.deleteCart(UserModel.getUid(this), mCartEntityList.get(groupPosition).goods.get(childPosition).id, groupPosition, childPosition);
    }

    @Override
    public void deleteSuccess(int groupPosition, int childPosition) {
        Utils.showToastStr(this, getString(R.string.delete_success), true);
        // Removing the entry clears it from the map; if nothing was stored under the key, null is
        // passed on.
        ShopCartPresenter.removeDeleted(mCartEntityList, mPendingDelete.remove(groupPosition + "," + childPosition), groupPosition, childPosition);

        handleAllCost();
        mCartAdapter.notifyDataSetChanged();
        // An empty cart switches to the no-data view and clears Variable.haveShop. Both branches
        // post ChangeRedPointEvent, and ChangeCartNumEvent is posted every time.
        if (mCartEntityList.size() == 0) {
            mLlNoData.setVisibility(View.VISIBLE);
            mTvNoData.setVisibility(View.VISIBLE);
            mCartExpandableListView.setVisibility(View.GONE);
            mLayoutBottom.setVisibility(View.GONE);

            mTvErrorNet.setVisibility(View.GONE);
            mBtnRefresh.setVisibility(View.GONE);
            Variable.haveShop = false;
            EventBus.getDefault().post(new ChangeRedPointEvent());
        } else {
            Variable.haveShop = true;
            EventBus.getDefault().post(new ChangeRedPointEvent());
        }
        EventBus.getDefault().post(new ChangeCartNumEvent());
    }

    @Override
    public void deleteFailed(String msg) {
        Utils.showToastStr(this, msg, true);
    }

    @Override
    public void groupCheck(int groupPosition) {
        // Flips the group and all its children. updateAllState runs last so the select-all box
        // reflects the new group flags.
        setCheckGroup(groupPosition, !mCartEntityList.get(groupPosition).isGroupCheck());
        handleAllCost();
        mCartAdapter.notifyDataSetChanged();
        updateAllState();
    }

    @Override
    public void groupClick() {
        mCartAdapter.notifyDataSetChanged();
    }

    @Override
    public void groupEdit(int groupPosition) {
        // Only toggles the group's edit mode; the check state and totals stay unchanged.
        mCartEntityList.get(groupPosition).setGroupEdit(!mCartEntityList.get(groupPosition).isGroupEdit());
        mCartAdapter.notifyDataSetChanged();
    }

    @Override
    public void childCheck(int groupPosition, int childPosition) {
        setCheckChild(groupPosition, childPosition, !mCartEntityList.get(groupPosition).goods.get(childPosition).isChildCheck());
        handleAllCost();
        mCartAdapter.notifyDataSetChanged();
        updateAllState();
    }

    @Override
    public void childDelete(int groupPosition, int childPosition) {
        deleteProduct(groupPosition, childPosition);

    }

    @Override
    public void childIncrease(int groupPosition, int childPosition) {
        //发起网络修改数量
        String user_id = UserModel.getUid(this);
        String goods_id = mCartEntityList.get(groupPosition).goods.get(childPosition).goods_id;
        // Sends the current quantity plus one. goods_num itself is not touched until changeSucess.
        String goods_num = "" + (ConvertUtil.convertToInt(mCartEntityList.get(groupPosition).goods.get(childPosition).goods_num, 1) + 1);
        String cart_id = mCartEntityList.get(groupPosition).goods.get(childPosition).id;
        // Positions go with the request so changeSucess can find the item to update.
        mPresenter.changeCartNum(user_id, goods_id, cart_id, goods_num, groupPosition, childPosition);

    }

    @Override
    public void childReduce(int groupPosition, int childPosition) {
        // Only sends a request when the quantity is above 1, so it never asks for less than 1.
        // Example: "2" sends "1", and at "1" a tap does nothing.
        if (ConvertUtil.convertToInt(mCartEntityList.get(groupPosition).goods.get(childPosition).goods_num, 1) > 1) {
            //发起网络修改数量
            String user_id = UserModel.getUid(this);
            String goods_id = mCartEntityList.get(groupPosition).goods.get(childPosition).goods_id;
            String goods_num = (ConvertUtil.convertToInt(mCartEntityList.get(groupPosition).goods.get(childPosition).goods_num,
                    1) - 1) + "";
            String cart_id = mCartEntityList.get(groupPosition).goods.get(childPosition).id;
            mPresenter.changeCartNum(user_id, goods_id, cart_id, goods_num, groupPosition, childPosition);
            // Redraws before the server replies, but the stored quantity is still the old value
            // until changeSucess.
            mCartAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void changeSucess(int groupPosition, int childPosition, int num) {
        Utils.showToastStr(this, getString(R.string.change_success), true);
        // Takes the number that was sent, so two taps that sent the same count leave it once.
        mCartEntityList.get(groupPosition).goods.get(childPosition).goods_num = "" + num;
        // The quantity affects the total, so the cost and count are recomputed before the redraw.
        handleAllCost();
        mCartAdapter.notifyDataSetChanged();
    }

    @Override
    public void changeFailed(String msg) {
        Utils.showToastStr(this, msg, true);
    }

    @Override
    public void showToast(String msg) {
        Utils.showToastStr(this, msg, true);
    }

    @Override
    public void goGoodDetail(String goodId, int groupPosition, int childPosition) {
        Intent intent = new Intent(this, GoodsDetailsActivity.class);
        intent.putExtra("goods_id", goodId);
        intent.putExtra("is_from_cart", true);
        startActivity(intent);
        // Saved so the RefreshCartNumEvent handler knows which item to increment after returning
        // from the detail page.
        selectGroupPosition = groupPosition;
        selectChildPosition = childPosition;

    }

    @Override
    public void childClick() {
        mCartAdapter.notifyDataSetChanged();
    }

    @Override
    public void childEdit() {
        mCartAdapter.notifyDataSetChanged();
    }

    private void log(String str) {
        Utils.showDebugLog(TAG, str);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.all_check:
                // Applies the new flag to every group and recomputes totals; the checkbox is not
                // set here, since its own click already toggled it.
                isAllCheck = !isAllCheck;
                setAllCheck(isAllCheck);
                break;
            case R.id.settlement:
                // Settlement needs at least one checked item; the list sent is the one
                // handleAllCost last rebuilt.
                if (!verifyCart()) {
                    Utils.showToastStr(this, getString(R.string.please_select_shop), true);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(ShopCartActivity.this, ConfirmOrderActivity.class);
                    intent.putExtra("cart_checked_list", mCartCheckedEntityList);
                    startActivity(intent);
                }
                break;
        }
    }

    private void setAllCheck(boolean isCheck) {
        int len = mCartEntityList.size();
        for (int i = 0; i < len; i++) {
            setCheckGroup(i, isCheck);
        }
        handleAllCost();
        mCartAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true at the first checked child; an empty cart or no checked goods returns false.
     */
    private boolean verifyCart() {
        int len = mCartEntityList.size();
        for (int i = 0; i < len; i++) {
            int len2 = mCartEntityList.get(i).goods.size();
            for (int j = 0; j < len2; j++) {
                if (mCartEntityList.get(i).goods.get(j).isChildCheck()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 更新全选状态
     */
    private void updateAllState() {
        int groupSize = mCartEntityList.size();
        // True only if every group is checked; an empty cart leaves it true. Example: groups
        // [checked, unchecked] give false.
        isAllCheck = true;
        for (int i = 0; i < groupSize; i++) {
            if (!mCartEntityList.get(i).isGroupCheck()) {
                isAllCheck = false;
            }
        }
        mAllCheckView.setChecked(isAllCheck);
    }


    @Override
    public void getNetData() {
        // Passes the user id, category id and this view to the presenter before fetching; results
        // arrive in showData or errorNet.
        mPresenter.setExtralData(UserModel.getUid(this), SharedPreferencesUtil.getCategoryId(this), this);
        mPresenter.getNetData();
    }

    @Override
    public void showData(List<CartEntry> data) {
        mLlRoot.setVisibility(View.VISIBLE);
        // Non-empty data replaces the list and shows the cart. Null or empty data shows the
        // no-data text and hides the list and bottom bar.
        if (data != null && data.size() > 0) {
            mLlNoData.setVisibility(View.GONE);
            mTvNoData.setVisibility(View.GONE);
            mTvErrorNet.setVisibility(View.GONE);
            mBtnRefresh.setVisibility(View.GONE);


            mCartExpandableListView.setVisibility(View.VISIBLE);
            mLayoutBottom.setVisibility(View.VISIBLE);

            mCartEntityList.clear();
            mCartEntityList.addAll(data);
            mCartAdapter.notifyDataSetChanged();
            // Expanding runs after the notify, so every group already exists in the list view.
            for (int i = 0; i < mCartEntityList.size(); i++) {
                mCartExpandableListView.expandGroup(i);
            }
        } else {
            mLlNoData.setVisibility(View.VISIBLE);
            mTvNoData.setVisibility(View.VISIBLE);
            mCartExpandableListView.setVisibility(View.GONE);
            mLayoutBottom.setVisibility(View.GONE);

            mTvErrorNet.setVisibility(View.GONE);
            mBtnRefresh.setVisibility(View.GONE);
        }
    }

    @Override
    public void errorNet() {
        // Shows the network-error state; the refresh listener is set again on each error and
        // simply reruns getNetData.
        mLlRoot.setVisibility(View.VISIBLE);
        mLlNoData.setVisibility(View.VISIBLE);
        mTvNoData.setVisibility(View.GONE);
        mCartExpandableListView.setVisibility(View.GONE);
        mLayoutBottom.setVisibility(View.GONE);

        mTvErrorNet.setVisibility(View.VISIBLE);
        mBtnRefresh.setVisibility(View.VISIBLE);

        mTvErrorNet.setBackgroundResource(R.drawable.ic_error_net_red);
        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNetData();
            }
        });
    }

    @Override
    protected ShopCartPresenter createPresenter() {
        return new ShopCartPresenter();
    }


    /**
     * 刷新数据
     */
    @Subscribe
    public void onEventMainThread(RefreshCartEvent cartEvent) {
        // Starts a reload, then shows "￥0.00" and "结算(0)" and clears select-all until the user
        // checks items again.
        getNetData();
        float allCost = 0;
        int allCount = 0;
        mAllCostView.setText("￥" + String.format("%.2f", allCost));
        mSettlementButton.setText("结算(" + allCount + ")");
        isAllCheck = false;
        mAllCheckView.setChecked(false);
    }

    /**
     * 刷新数据
     */
    @Subscribe
    public void onEventMainThread(RefreshCartNumEvent cartEvent) {
        // Adds one to the quantity at the saved positions locally, for example "3" becomes "4",
        // then recomputes totals.
        CartEntry.GoodsBean goodsBean = mCartEntityList.get(selectGroupPosition).goods.get(selectChildPosition);
        if (goodsBean != null && goodsBean.goods_num != null) {
            goodsBean.goods_num = (ConvertUtil.convertToInt(goodsBean.goods_num, 0)) + 1 + "";
        }
        handleAllCost();
        mCartAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener registered in initView.
        SystemBroadcastReceiver.unregisterConnectivityChangeListener(mConnectActCallbackImp);
    }


    private class ConnectActCallback implements SystemBroadcastReceiver.ConnectivityChangeListener {

        @Override
        public void onConnectivityChange(boolean isNetworkAvailable, int netWorkType) {
        }

    }

}

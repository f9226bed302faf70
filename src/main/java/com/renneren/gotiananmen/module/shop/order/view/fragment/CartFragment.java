/*
 * Shows the shopping cart as an expandable list of groups (CartEntry), each holding goods
 * (GoodsBean) whose check flags live on the beans themselves. Every check change follows the same
 * order: update the flags, recompute totals and the checked list in handleAllCost, redraw the
 * adapter, then sync the select-all box in updateAllState. Quantity changes and deletions go to
 * ShopCartPresenter, and local data changes only in the success callbacks. Settlement passes the
 * checked list to ConfirmOrderActivity, and EventBus events trigger reloads, error views and count
 * updates.
 */
package com.renneren.gotiananmen.module.shop.order.view.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.MVPBaseFragment;
import com.renneren.gotiananmen.common.utils.ConvertUtil;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.shop.entry.CartEntry;
import com.renneren.gotiananmen.module.shop.entry.ChangeCartNumEvent;
import com.renneren.gotiananmen.module.shop.entry.ChangeRedPointEvent;
import com.renneren.gotiananmen.module.shop.entry.RefreshCartEvent;
import com.renneren.gotiananmen.module.shop.entry.RefreshCartNumEvent;
import com.renneren.gotiananmen.module.shop.entry.ShopHomeNetEvent;
import com.renneren.gotiananmen.module.shop.goodsdetails.view.GoodsDetailsActivity;
import com.renneren.gotiananmen.module.shop.order.adapter.CartAdapter;
import com.renneren.gotiananmen.module.shop.order.presenter.OnCartListener;
import com.renneren.gotiananmen.module.shop.order.presenter.ShopCartPresenter;
import com.renneren.gotiananmen.module.shop.order.view.activity.ConfirmOrderActivity;
import com.renneren.gotiananmen.module.user.model.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CartFragment extends MVPBaseFragment<OnCartListener, ShopCartPresenter> implements OnCartListener, View.OnClickListener {

    private ExpandableListView mCartExpandableListView;
    /**
     * The adapter is built on this same list object, so loads clear and refill it in place rather
     * than replacing it, then notify the adapter.
     */
    private ArrayList<CartEntry> mCartEntityList = new ArrayList<>();
    /**
     * Holds the goods that were checked at the last handleAllCost run; it is rebuilt from scratch
     * each time and is what settlement sends on.
     */
    private ArrayList<CartEntry.GoodsBean> mCartCheckedEntityList = new ArrayList<>();
    private CartAdapter mCartAdapter;
    private TextView mAllCostView;
    private TextView mSettlementButton;

    protected View titlebarView;
    /**
     * Set by the all_check click and recomputed from the group flags by updateAllState.
     */
    private boolean isAllCheck;

    private CheckBox mAllCheckView;

    private LinearLayout mLayoutBottom;
    private TextView mTvNoData;
    private TextView mTvErrorNet;
    private Button mBtnRefresh;
    private LinearLayout mLlRoot;
    private TextView mGPS;
    private ImageView mImageBack;
    private TextView mTitleCenter;
    private LinearLayout mLlNoData;

    /**
     * Positions of the goods last opened in the details screen, read back when RefreshCartNumEvent
     * arrives.
     */
    private int selectGroupPosition;
    private int selectChildPosition;


    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_shop_cart, null);
    }

    @Override
    protected void initData() {
        // The adapter and this fragment share mCartEntityList; group and child taps come back here
        // through OnCartListener.
        mCartAdapter = new CartAdapter(getActivity(), mCartEntityList);
        mCartExpandableListView.setAdapter(mCartAdapter);
        mCartAdapter.setOnCartListener(this);
        mAllCheckView.setOnClickListener(this);
        mSettlementButton.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mPresenter is null until the presenter exists, so a visibility change before then loads
        // nothing; after that, every time the page becomes visible the cart is fetched again.
        if (mPresenter != null && isVisibleToUser) {
            getNetData();
        }
    }

    @Override
    protected void initView(View view) {

        mAllCostView = view.findViewById(R.id.all_cost);
        mSettlementButton = view.findViewById(R.id.settlement);
        mCartExpandableListView = view.findViewById(R.id.expandableListView);
        mAllCheckView = view.findViewById(R.id.all_check);
        mLayoutBottom = view.findViewById(R.id.llayout_bottom);
        mTvNoData = view.findViewById(R.id.tv_no_data);
        mTvErrorNet = view.findViewById(R.id.tv_error_net);
        mBtnRefresh = view.findViewById(R.id.btn_refresh);
        mLlRoot = view.findViewById(R.id.ll_root);
        mLlNoData = view.findViewById(R.id.ll_no_data);

    }


    /**
     * Sets the group flag and every goods flag in it to the same value; totals are not touched
     * here, so callers run handleAllCost afterwards.
     */
    private void setCheckGroup(int groupPosition, boolean check) {
        int len = mCartEntityList.get(groupPosition).goods.size();
        mCartEntityList.get(groupPosition).setGroupCheck(check);

        for (int i = 0; i < len; i++) {
            mCartEntityList.get(groupPosition).goods.get(i).setChildCheck(check);
        }
    }

    /**
     * The group ends up checked only when all its goods are checked, so one unchecked goods
     * unchecks it, and an empty goods list leaves it checked.
     */
    private void setCheckChild(int groupPosition, int childPosition, boolean check) {
        mCartEntityList.get(groupPosition).goods.get(childPosition).setChildCheck(check);
        int len = mCartEntityList.get(groupPosition).goods.size();
        boolean groupCheck = true;
        for (int i = 0; i < len; i++) {
            if (!mCartEntityList.get(groupPosition).goods.get(i).isChildCheck()) {
                groupCheck = false;
            }
        }
        mCartEntityList.get(groupPosition).setGroupCheck(groupCheck);
    }

    /**
     * Walks all groups and goods, adds each checked goods to mCartCheckedEntityList, and sums
     * count times market price for the total label.
     */
    private void handleAllCost() {
        float allCost = 0;
        int allCount = 0;
        int groupLen = mCartEntityList.size();
        mCartCheckedEntityList.clear();

        for (int i = 0; i < groupLen; i++) {
            int childLen = mCartEntityList.get(i).goods.size();
            for (int j = 0; j < childLen; j++) {
                if (mCartEntityList.get(i).goods.get(j).isChildCheck()) {
                    mCartCheckedEntityList.add(mCartEntityList.get(i).goods.get(j));
                    float convertToFloat = ConvertUtil.convertToFloat(mCartEntityList.get(i).goods.get(j).price_market, 1);
                    // Example: price_market "12.5" with goods_num "3" adds 37.5; a second checked
                    // line at 8.0 with count 1 gives ￥45.50.
                    allCost += ConvertUtil.convertToInt(mCartEntityList.get(i).goods.get(j).goods_num, 1) * convertToFloat;
                    allCount++;
                }
            }
        }
        mAllCostView.setText("￥" + String.format("%.2f", allCost));
        // allCount counts checked lines, not units, so the two lines above show 结算(2) even though
        // four units are selected.
        mSettlementButton.setText("结算(" + allCount + ")");
        // The bottom bar is only hidden here when the cart is empty; showData makes it visible
        // again.
        if (mCartEntityList.isEmpty()) {
            mLayoutBottom.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Goods sent for deletion, keyed by the positions passed to deleteCart.
     */
    private final Map<String, CartEntry.GoodsBean> mPendingDelete = new HashMap<>();

    /**
     * Stores the goods under the key "group,child" before the request, so the reply carrying those
     * positions can hand the same object to removeDeleted; a second delete at the same positions
     * before the reply replaces the entry.
     */
    private void deleteProduct(int groupPosition, int childPosition) {
        mPendingDelete.put(groupPosition + "," + childPosition, mCartEntityList.get(groupPosition).goods.get(childPosition));
        mPresenter.deleteCart(UserModel.getUid(getActivity()), mCartEntityList.get(groupPosition).goods.get(childPosition).id, groupPosition, childPosition);
    }

    @Override
    public void deleteSuccess(int groupPosition, int childPosition) {
        Utils.showToastStr(getActivity(),getString(R.string.delete_success),true);

        // Totals are recomputed once the goods and any emptied group are gone.
        ShopCartPresenter.removeDeleted(mCartEntityList, mPendingDelete.remove(groupPosition + "," + childPosition), groupPosition, childPosition);
        handleAllCost();
        mCartAdapter.notifyDataSetChanged();

        // When the last goods are gone, the no-data layout replaces the list; in both branches
        // Variable.haveShop is updated and ChangeRedPointEvent is posted.
        if (mCartEntityList.size() == 0) {
            mLlNoData.setVisibility(View.VISIBLE);
            mTvNoData.setVisibility(View.VISIBLE);
            mCartExpandableListView.setVisibility(View.GONE);
            mLayoutBottom.setVisibility(View.GONE);
            mTvErrorNet.setVisibility(View.GONE);
            mBtnRefresh.setVisibility(View.GONE);
            Variable.haveShop=false;
            EventBus.getDefault().post(new ChangeRedPointEvent());
        }else {
            Variable.haveShop=true;
            EventBus.getDefault().post(new ChangeRedPointEvent());
        }

        // Listeners for the cart count are told after every successful delete.
        EventBus.getDefault().post(new ChangeCartNumEvent());
    }

    @Override
    public void deleteFailed(String message) {
        Utils.showToastStr(getActivity(),message,true);
    }

    @Override
    public void groupCheck(int groupPosition) {
        // Toggles from the group's current flag, so tapping a checked group unchecks it together
        // with all its goods.
        setCheckGroup(groupPosition, !mCartEntityList.get(groupPosition).isGroupCheck());
        handleAllCost();
        mCartAdapter.notifyDataSetChanged();
        // Runs after the redraw so the select-all box follows the new group flags.
        updateAllState();
    }

    @Override
    public void groupClick() {
        mCartAdapter.notifyDataSetChanged();
    }

    @Override
    public void groupEdit(int groupPosition) {
        // Flips the group's edit flag; the adapter reads it when it redraws.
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

    /**
     * Only the requested count is sent here. The local goods_num takes it in changeSucess.
     */
    @Override
    public void childIncrease(int groupPosition, int childPosition) {
        String user_id = UserModel.getUid(getActivity());
        String goods_id = mCartEntityList.get(groupPosition).goods.get(childPosition).goods_id;
        // The requested count is the current count plus one: goods_num "3" sends "4".
        String goods_num = "" + (ConvertUtil.convertToInt(mCartEntityList.get(groupPosition).goods.get(childPosition).goods_num, 1) + 1);
        String cart_id = mCartEntityList.get(groupPosition).goods.get(childPosition).id;
        mPresenter.changeCartNum(user_id, goods_id, cart_id, goods_num, groupPosition, childPosition);
    }

    @Override
    public void childReduce(int groupPosition, int childPosition) {
        // Only counts above 1 are reduced, so no request below 1 is ever sent: "2" sends "1", and
        // "1" is ignored.
        if (ConvertUtil.convertToInt(mCartEntityList.get(groupPosition).goods.get(childPosition).goods_num, 1) > 1) {

            String user_id = UserModel.getUid(getActivity());
            String goods_id = mCartEntityList.get(groupPosition).goods.get(childPosition).goods_id;
            String goods_num = "" + (ConvertUtil.convertToInt(mCartEntityList.get(groupPosition).goods.get(childPosition).goods_num, 1) - 1);
            String cart_id = mCartEntityList.get(groupPosition).goods.get(childPosition).id;
            mPresenter.changeCartNum(user_id, goods_id, cart_id, goods_num, groupPosition, childPosition);

            mCartAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The local count is set to the value that was sent, so two taps that sent the same count
     * leave it once.
     */
    @Override
    public void changeSucess(int groupPosition, int childPosition, int num) {
        Utils.showToastStr(getActivity(),getString(R.string.change_success),true);

        // The count becomes the value the presenter reports, then the totals are recomputed from
        // it.
        mCartEntityList.get(groupPosition).goods.get(childPosition).goods_num = "" + num;
        handleAllCost();

        // Cart count listeners are told about the new quantity.
        EventBus.getDefault().post(new ChangeCartNumEvent());

        mCartAdapter.notifyDataSetChanged();
    }

    @Override
    public void changeFailed(String message) {
        Utils.showToastStr(getActivity(),message,true);
    }

    @Override
    public void showToast(String message) {
        Utils.showToastStr(getActivity(),message,true);
    }

    @Override
    public void goGoodDetail(String goodsId, int groupPosition, int childPosition) {
        // Saved so that RefreshCartNumEvent can find this goods after the details screen adds to
        // it.
        selectChildPosition=childPosition;
        selectGroupPosition=groupPosition;

        Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
        intent.putExtra("goods_id", goodsId);
        // Tells the details screen that it was opened from the cart.
        intent.putExtra("is_from_cart", true);
        startActivity(intent);
    }

    @Override
    public void childClick() {
        mCartAdapter.notifyDataSetChanged();
    }

    @Override
    public void childEdit() {
        mCartAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_check:
                // The field is toggled and then applied to every group; the CheckBox toggles its
                // own checked state on click.
                isAllCheck = !isAllCheck;
                setAllCheck(isAllCheck);
                break;
            case R.id.settlement:
                // verifyCart reads the goods flags directly, not mCartCheckedEntityList.
                if (!verifyCart()) {
                    Utils.showToastStr(getActivity(), getString(R.string.please_select_shop),true);
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(getActivity(), ConfirmOrderActivity.class);
                // Sends the list built by the last handleAllCost run.
                intent.putExtra("cart_checked_list", mCartCheckedEntityList);
                startActivity(intent);

                break;
        }
    }

    private void setAllCheck(boolean check) {
        int groupLen = mCartEntityList.size();
        for (int i = 0; i < groupLen; i++) {
            setCheckGroup(i, check);
        }
        handleAllCost();
        mCartAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true at the first checked goods found; an empty cart returns false.
     */
    private boolean verifyCart() {
        int groupLen = mCartEntityList.size();
        for (int i = 0; i < groupLen; i++) {
            int childLen = mCartEntityList.get(i).goods.size();
            for (int j = 0; j < childLen; j++) {
                if (mCartEntityList.get(i).goods.get(j).isChildCheck()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Select-all is true only when every group is checked; an empty list leaves it true, so the
     * box shows checked.
     */
    private void updateAllState() {
        int groupLen = mCartEntityList.size();
        isAllCheck = true;
        for (int i = 0; i < groupLen; i++) {
            if (!mCartEntityList.get(i).isGroupCheck()) {
                isAllCheck = false;
            }
        }
        mAllCheckView.setChecked(isAllCheck);
    }

    @Override
    public void getNetData() {
        // The presenter is given the user id, category id and activity before each load.
        mPresenter.setExtralData(UserModel.getUid(getActivity()), SharedPreferencesUtil.getCategoryId(getActivity()), getActivity());
        mPresenter.getNetData();

    }

    @Override
    public void showData(final List<CartEntry> data) {
        mLlRoot.setVisibility(View.VISIBLE);
        if (data != null && data.size() > 0) {
            mLlNoData.setVisibility(View.GONE);
            mTvNoData.setVisibility(View.GONE);
            mTvErrorNet.setVisibility(View.GONE);
            mBtnRefresh.setVisibility(View.GONE);
            mCartExpandableListView.setVisibility(View.VISIBLE);
            mLayoutBottom.setVisibility(View.VISIBLE);
            // Replaced in place because the adapter holds this list.
            mCartEntityList.clear();
            mCartEntityList.addAll(data);
            mCartAdapter.notifyDataSetChanged();
            updateAllState();
            // Expands every group so all goods show without extra taps.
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
        mLlRoot.setVisibility(View.VISIBLE);
        mLlNoData.setVisibility(View.VISIBLE);
        mTvNoData.setVisibility(View.GONE);
        mCartExpandableListView.setVisibility(View.GONE);
        mLayoutBottom.setVisibility(View.GONE);
        mTvErrorNet.setVisibility(View.VISIBLE);
        mBtnRefresh.setVisibility(View.VISIBLE);
        mTvErrorNet.setBackgroundResource(R.drawable.ic_error_net_red);
        // The retry listener is set again on each error; tapping it reloads the cart.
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

    @Subscribe
    public void onEventMainThread(ShopHomeNetEvent event) {
        // Only the no-network case is handled; an event reporting a network does nothing here.
        if (!event.isHaveNet) {
            errorNet();
        }
    }

    @Subscribe
    public void onEventMainThread(RefreshCartEvent event) {
        getNetData();
        // The labels read ￥0.00 and 结算(0) while the reload runs.
        float allCost = 0;
        int allCount = 0;
        mAllCostView.setText("￥" + String.format("%.2f", allCost));
        mSettlementButton.setText("结算(" + allCount + ")");
    }

    // Adds one to the item last opened from the cart in the goods details screen
    @Subscribe
    public void onEventMainThread(RefreshCartNumEvent event) {
        // Looks up the goods by the positions saved in goGoodDetail.
        CartEntry.GoodsBean bean = mCartEntityList.get(selectGroupPosition).goods.get(selectChildPosition);

        if (bean!=null&&bean.goods_num!=null) {
            // Adds one unit locally: "2" becomes "3".
            bean.goods_num=""+(ConvertUtil.convertToInt(bean.goods_num,0)+1);
        }
        handleAllCost();
        mCartAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus so that the events above stop reaching this fragment once it
        // is destroyed.
        EventBus.getDefault().unregister(this);

    }
}

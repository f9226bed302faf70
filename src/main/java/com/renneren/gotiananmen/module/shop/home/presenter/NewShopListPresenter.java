/*
 * Drives the shop list screen header: the unread-message badge, the theme category picker and the
 * cart count. getCategory loads the categories and stores the first id in shared preferences. For
 * a logged-in user it then requests the cart count, which reads that stored id back, and it
 * finally tells the view which category to select. updateAllCategory reuses the list that
 * getCategory saved, so getCategory must have run first. The view must be an Activity, since it is
 * cast to one for context and resources.
 */
package com.renneren.gotiananmen.module.shop.home.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common.base.BasePresenter;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.module.home.entity.CityScenicListEntity;
import com.renneren.gotiananmen.module.message.view.MessageActivity;
import com.renneren.gotiananmen.module.shop.entry.CartNumEntry;
import com.renneren.gotiananmen.module.shop.entry.ShopClassEntry;
import com.renneren.gotiananmen.module.shop.entry.ShopHomeNetEvent;
import com.renneren.gotiananmen.module.shop.home.adapter.CategoryAdapter;
import com.renneren.gotiananmen.module.shop.home.model.ShopListModel;
import com.renneren.gotiananmen.module.shop.home.view.activity.INewShopListView;
import com.renneren.gotiananmen.module.user.model.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewShopListPresenter extends BasePresenter<INewShopListView> {

    private CityScenicListEntity.CityListBean mCityListBean;
    private List<CityScenicListEntity.CityListBean.ScenicListBean> categoryList = new ArrayList<>();
    private ShopListModel model;
    /**
     * Created and filled only in getCategory; it holds the same entry objects, so isChecked flags
     * set there are visible here.
     */
    private ArrayList<ShopClassEntry> smallData;
    public boolean threadMsg = true;
    private List<ShopClassEntry> bigCategory;

    /**
     * The badge count is unReadNum plus unReadShopNum: 7 shows "7" on the circle drawable, 42
     * shows "42" on the num99 drawable, and 99 or 150 shows "99".
     */
    public void showMsgNew() {
        if (Variable.haveNewMsg) {
            getView().showNewMsg(true);
            if ((Variable.unReadNum + Variable.unReadShopNum) < 10) {
                Drawable drawable = ((Activity) getView()).getResources().getDrawable(R.drawable.iv_bg_cart_num_circlr);
                getView().showMsgNum("" + (Variable.unReadNum + Variable.unReadShopNum), drawable);
            } else if ((Variable.unReadNum + Variable.unReadShopNum) >= 99) {
                Drawable drawable = ((Activity) getView()).getResources().getDrawable(R.drawable.iv_bg_cart_num99);
                getView().showMsgNum("99", drawable);
            } else if ((Variable.unReadNum + Variable.unReadShopNum) < 99) {
                Drawable drawable = ((Activity) getView()).getResources().getDrawable(R.drawable.iv_bg_cart_num99);
                getView().showMsgNum("" + (Variable.unReadNum + Variable.unReadShopNum), drawable);
            }
        } else {
            getView().showNewMsg(false);
        }
    }

    public void goMsg() {
        Intent intent = new Intent((Activity) getView(), MessageActivity.class);
        ((Activity) getView()).startActivity(intent);
    }

    public void getCategory(final String defaultName, final String defaultId) {
        // Each call starts a fresh list and model, discarding the previous category data.
        smallData = new ArrayList<ShopClassEntry>();
        model = new ShopListModel();
        model.getShopClass((Activity) getView(), new OnHttpCallBack<ArrayList<ShopClassEntry>, List<String>>() {

            @Override
            public void onSuccessful(ArrayList<ShopClassEntry> shopClassEntries, List<String> list1) {
                if (shopClassEntries != null && shopClassEntries.size() > 0) {
                    smallData.addAll(shopClassEntries);
                    getView().getCategoryData(shopClassEntries);
                    // Stored before getCartNum runs, because getCartNum reads the category id back
                    // from shared preferences.
                    SharedPreferencesUtil.setCategoryId((Activity) getView(), shopClassEntries.get(0).id);
                    if (UserModel.isLogin((Activity) getView())) {
                        getCartNum();
                    }
                    // With several categories the picker is enabled, and the entry to check is
                    // chosen from defaultId.
                    if (shopClassEntries.size() > 1) {
                        getView().mRlShopPopIsClick(true);
                        getView().mIvTitlePopIsVisible(true);
                        // Fallbacks sent when no entry matches defaultId.
                        String cheked_id = "-1";
                        String checked_name = "全部主题";
                        int cheked_position = 0;
                        for (int i = 0; i < shopClassEntries.size(); i++) {
                            // An id containing a comma is checked when defaultId is "-1", keeping
                            // position 0. For example, with ids "3,5", "3", "5": defaultId "-1"
                            // picks the first entry, and defaultId "5" picks the third and sends
                            // position 2. A later match replaces the sent id, name and position,
                            // and names containing "全部" are not matched by id.
                            if (shopClassEntries.get(i).id.contains(",") && defaultId.equals("-1")) {
                                shopClassEntries.get(i).isChecked = true;
                                cheked_id = shopClassEntries.get(i).id;
                                checked_name = shopClassEntries.get(i).class_name;
                                cheked_position = 0;
                            } else if (shopClassEntries.get(i).id.equals(defaultId) && !shopClassEntries.get(i).class_name.contains("全部")) {
                                cheked_id = shopClassEntries.get(i).id;
                                checked_name = shopClassEntries.get(i).class_name;
                                shopClassEntries.get(i).isChecked = true;
                                cheked_position = i;
                            } else {
                                shopClassEntries.get(i).isChecked = false;
                            }
                        }
                        getView().updateCategoryData(cheked_id, checked_name, cheked_position);
                    } else {
                        getView().mRlShopPopIsClick(false);
                        getView().mIvTitlePopIsVisible(false);
                        getView().updateCategoryData(shopClassEntries.get(0).id, shopClassEntries.get(0).class_name, 0);
                    }
                } else {
                    // A null or empty list falls back to "-1", which is also stored so the cart
                    // count request uses it.
                    getView().mRlShopPopIsClick(false);
                    getView().mIvTitlePopIsVisible(false);
                    SharedPreferencesUtil.setCategoryId((Activity) getView(), "-1");
                    getView().updateCategoryData("-1", "全部主题", 0);
                }
            }

            // On failure the stored category id is not updated, and a ShopHomeNetEvent(false) is
            // posted for other listeners.
            @Override
            public void onFaild(String errorMsg) {
                getView().mRlShopPopIsClick(false);
                getView().mIvTitlePopIsVisible(false);
                getView().updateCategoryData("-1", "全部主题", 0);
                EventBus.getDefault().post(new ShopHomeNetEvent(false));
            }

            @Override
            public void onComplecated(String msg) {

            }
        });
    }

    public void updateAllCategory(TextView mTitleCenter, String defaultId, CategoryAdapter categoryAdapter) {
        // With one category or fewer nothing is re-checked, but the adapter is still refreshed;
        // smallData must already exist.
        if (smallData.size() > 1) {
            for (int i = 0; i < smallData.size(); i++) {
                if (smallData.get(i).id.equals(defaultId)) {
                    smallData.get(i).isChecked = true;
                    // The title shows the name of the entry whose id equals defaultId.
                    mTitleCenter.setText(smallData.get(i).class_name);
                } else {
                    smallData.get(i).isChecked = false;
                }
            }
        }
        categoryAdapter.notifyDataSetChanged();
    }

    public void getCartNum() {
        model = new ShopListModel();
        model.getCartNum((Activity) getView(), UserModel.getUid((Activity) getView()), SharedPreferencesUtil.getCategoryId((Activity) getView()), new OnHttpCallBack<CartNumEntry, List<String>>() {

            @Override
            public void onSuccessful(CartNumEntry cartNumEntry, List<String> list) {
                // A null entry, a null count or "0" all count as an empty cart and clear
                // Variable.haveShop.
                if (cartNumEntry == null || cartNumEntry.num == null || cartNumEntry.num.equals("0")) {
                    getView().showCartNumNull();
                    Variable.haveShop = false;
                } else {
                    getView().showCartNum(cartNumEntry.num);
                    Variable.haveShop = true;
                }
            }

            @Override
            public void onFaild(String errorMsg) {
                // A failed request also clears Variable.haveShop.
                getView().showCartNumFailed(errorMsg);
                Variable.haveShop = false;
            }

            @Override
            public void onComplecated(String msg) {

            }
        });
    }

}

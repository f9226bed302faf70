/*
 * Requests paged goods lists for a category, sort and title, and hands each page to the refresh
 * base class. It also switches the view between list, empty and banner states. setExtralData must
 * run first, since it supplies the filters and the Context that every request uses. The two flags
 * make the empty-list and no-banner views appear only before real content arrives. Every path of
 * the goods request ends with getNetDataFinished. Separately, getCartNum fetches the cart count
 * and mirrors it into the static Variable.haveShop flag.
 */
package com.renneren.gotiananmen.module.shop.home.presenter;

import android.content.Context;

import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common._interface.OnHttpCallWithErrorBack;
import com.renneren.gotiananmen.common.base.BaseRefreshPresenter;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.module.shop.entry.CartNumEntry;
import com.renneren.gotiananmen.module.shop.entry.ShopListEntry;
import com.renneren.gotiananmen.module.shop.home.model.ShopListModel;
import com.renneren.gotiananmen.module.shop.home.view.fragment.IShopListFragmentView;
import com.renneren.gotiananmen.module.user.model.UserModel;

import java.util.List;

public class ShopListFragmentPresenter extends BaseRefreshPresenter<IShopListFragmentView, ShopListEntry.GoodsBean> {
    public boolean threadMsg = true;
    /**
     * Stays true until a response is handled, so showNoData fires at most once until setFirst
     * re-arms it.
     */
    private boolean isFirst = true;
    /**
     * Stays true until a non-empty banner list arrives; noBannerData is only shown while it is
     * true.
     */
    private boolean isFirstBanner = true;
    private ShopListModel model;
    /**
     * Sent with each goods request; getAllCategory can replace category_id later.
     */
    private String category_id, sort, title, page;
    private Context mContext;


    @Override
    public void setExtralData(Object... data) {
        super.setExtralData(data);
        category_id = (String) data[0];
        sort = (String) data[1];
        title = (String) data[2];
        // Argument order is category id, sort, title, Context; a wrong type at any position throws
        // a ClassCastException.
        mContext = (Context) data[3];
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setFirstBanner(boolean first) {
        isFirstBanner = first;
    }

    @Override
    protected void getNetData() {
        model = new ShopListModel();
        // index comes from the base class and is sent as text as the page number, for example
        // index 2 is sent as "2".
        model.getNetData(mContext, category_id, index + "", sort, title, new OnHttpCallWithErrorBack<ShopListEntry, List<String>>() {
            @Override
            public void onSuccessful(ShopListEntry data, List<String> msg) {
                // This branch runs when the page has at least one goods item.
                if (data != null && data.goods != null && data.goods.size() > 0) {
                    isFirst = false;
                    getView().haveData();

                    if (data.banner != null && data.banner.size() > 0) {
                        isFirstBanner = false;
                        getView().setBannerData(data.banner);
                    } else {
                        if (isFirstBanner) {
                            getView().noBannerData();
                            isFirst = false;
                        }
                    }
                } else {
                    // Only the first empty response shows the empty view. A later empty page, such
                    // as paging past the end, leaves the existing list on screen.
                    if (isFirst) {
                        getView().showNoData();
                        isFirst = false;

                        // A banner list can still arrive with no goods, so it is checked here as
                        // well.
                        if (data != null && data.banner != null && data.banner.size() > 0) {
                            isFirstBanner = false;
                            getView().setBannerData(data.banner);
                        } else {
                            if (isFirstBanner) {
                                getView().noBannerData();
                                isFirst = false;
                            }
                        }
                    }

                }
                // Passes the goods list, or null when the whole response is null, to the base
                // class, then ends the loading state.
                getNetDataSuccess(data != null ? data.goods : null, null);
                getNetDataFinished();

            }

            @Override
            public void onFaild(String msg, String code) {
                // A failure from the server shows its message as a toast.
                getView().showToast(msg);
                getNetDataFinished();
            }

            @Override
            public void onOtherFailed() {
                // Other failures show the network error state.
                getView().errorNet();
                getNetDataFinished();
            }
        });

    }

    /**
     * An empty id is ignored. Otherwise the stored category is replaced and a reload starts at the
     * current index.
     */
    public void getAllCategory(String category_id) {
        if (!TextUtils.isEmpty(category_id)) {
            this.category_id = category_id;
            getNetData();
        }
    }

    public void getCartNum() {
        model = new ShopListModel();
        // The cart query uses the stored user id and the category id saved in preferences, not
        // this presenter's category_id.
        model.getCartNum(mContext, UserModel.getUid(mContext), SharedPreferencesUtil.getCategoryId(mContext), new OnHttpCallBack<CartNumEntry, List<String>>() {
                    @Override
                    public void onSuccessful(CartNumEntry data, List<String> msg) {
                        // A null count or "0" counts as an empty cart.
                        if (data != null && data.num != null && !data.num.equals("0")) {
                            getView().showCartNum(data.num);
                            Variable.haveShop = true;
                        } else {
                            getView().showCartNumNull();
                            Variable.haveShop = false;
                        }

                    }

                    @Override
                    public void onFaild(String msg) {
                        // A failed count also clears haveShop, so other code reading it sees no
                        // cart.
                        getView().showCartNumFailed(msg);
                        Variable.haveShop = false;
                    }

                    @Override
                    public void onComplecated(String code) {

                    }
                }
        );
    }
}

/*
 * Loads a user's shopping cart for one category and sends cart deletes and quantity changes to the
 * server, reporting each result to an OnCartListener view. setExtralData must run first, because
 * it sets the user id, category id and Context that every request uses. getNetData must run before
 * deleteCart or changeCartNum, because it creates the ShopCartModel those two call. Delete and
 * change callbacks hand back the list positions the caller passed in, so the view can update that
 * row. removeDeleted is a static helper that applies a finished delete to the view's own list.
 */
package com.renneren.gotiananmen.module.shop.order.presenter;

import android.content.Context;

import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common._interface.OnHttpCallWithErrorBack;
import com.renneren.gotiananmen.common.base.BasePresenter;
import com.renneren.gotiananmen.module.shop.entry.CartEntry;
import com.renneren.gotiananmen.module.shop.order.model.ShopCartModel;

import java.util.ArrayList;
import java.util.List;

public class ShopCartPresenter extends BasePresenter<OnCartListener> {

    String user_id;
    String category_id;
    private Context mContext;
    private ShopCartModel model;

    @Override
    public void setExtralData(Object... data) {
        super.setExtralData(data);
        // Values are read by position: index 0 is the user id, 1 the category id, 2 the Context.
        // Fewer than three values throws ArrayIndexOutOfBoundsException, and a value of the wrong
        // type throws ClassCastException.
        this.user_id = (String) data[0];
        this.category_id = (String) data[1];
        this.mContext = (Context) data[2];
    }

    public void getNetData() {
        // A new model is made on each load and replaces the one that deleteCart and changeCartNum
        // use.
        model = new ShopCartModel();
        model.getNetData(mContext, user_id, category_id, new OnHttpCallWithErrorBack<ArrayList<CartEntry>, List<String>>() {
            @Override
            public void onSuccessful(ArrayList<CartEntry> cartEntry, List<String> errorData) {
                getView().showData(cartEntry);
            }

            @Override
            public void onFaild(String errorMsg, String failedCode) {
                // A server failure shows its message and then the network error state;
                // onOtherFailed shows only the error state.
                getView().showToast(errorMsg);
                getView().errorNet();
            }

            @Override
            public void onOtherFailed() {
                getView().errorNet();

            }
        });
    }

    /**
     * Removes deleted goods from the cart list. The positions are those captured when deleteCart
     * was called, and are mapped to the goods' current place. A group left with no goods is
     * removed, so the list never holds an empty group.
     */
    public static void removeDeleted(List<CartEntry> cart, CartEntry.GoodsBean deleted, int groupPosition, int childPosition) {
        // The deleted bean is found with indexOf, which compares by equals. Example: the good was
        // at group 2, child 0, and group 1 was removed since the request; the good is now found at
        // group 1, child 0. If no group holds it, the passed positions are used as they are.
        for (int i = 0; i < cart.size(); i++) {
            int index = cart.get(i).goods.indexOf(deleted);
            if (index >= 0) {
                groupPosition = i;
                childPosition = index;
                break;
            }
        }
        cart.get(groupPosition).goods.remove(childPosition);
        if (cart.get(groupPosition).goods.isEmpty()) {
            cart.remove(groupPosition);
        }
    }

    public void deleteCart(String user_id, String cart_id, final int groupPosition, final int childPosition) {
        model.deleteCart(mContext, user_id, cart_id, new OnHttpCallBack<String, List<String>>() {
            @Override
            public void onSuccessful(String s, List<String> errorData) {
                // The positions are the ones captured when deleteCart was called, not looked up
                // again here.
                getView().deleteSuccess(groupPosition, childPosition);
            }

            @Override
            public void onFaild(String errorMsg) {
                getView().deleteFailed(errorMsg);
            }

            @Override
            public void onComplecated(String errorCode) {

            }

        });
    }

    /**
     * The count that was sent is passed back to changeSucess along with the positions. goods_num is
     * sent as a string.
     */
    public void changeCartNum(String user_id, String goods_id, String cart_id, final String goods_num, final int groupPosition, final int childPosition) {
        model.changeCartNum(mContext, user_id, goods_id, cart_id, goods_num, new OnHttpCallBack<String, List<String>>() {
            @Override
            public void onSuccessful(String s, List<String> errorData) {
                // Integer.parseInt turns the string that was sent back into a number, so "3" gives
                // 3, while "" or "2.5" throws NumberFormatException inside this callback.
                getView().changeSucess(groupPosition, childPosition, Integer.parseInt(goods_num));
            }

            @Override
            public void onFaild(String errorMsg) {
                getView().changeFailed(errorMsg);
            }

            @Override
            public void onComplecated(String errorCode) {

            }

        });
    }

}

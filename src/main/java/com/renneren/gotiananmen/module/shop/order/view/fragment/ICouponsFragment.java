/*
 * Callbacks through which the coupons presenter updates CouponsFragment: appending loaded items,
 * switching between empty and filled states, and a message hook.
 */
package com.renneren.gotiananmen.module.shop.order.view.fragment;

import com.renneren.gotiananmen.common.base.IBaseView;
import com.renneren.gotiananmen.module.shop.entry.AddressListBean;

import java.util.List;

public interface ICouponsFragment extends IBaseView{

    public void notifyData(List<AddressListBean> list);

    public void noData();

    public void haveData();

    public void showUtils(String msg);

}

/*
 * Callbacks through which address-loading results reach the select-address screen: the loaded list
 * with its entry, empty data, network errors, toasts, and delete or set-default outcomes by
 * position.
 */
package com.renneren.gotiananmen.module.shop.address.view;

import com.renneren.gotiananmen.common.base.IBaseView;
import com.renneren.gotiananmen.module.shop.entry.AddressAllEntry;

import java.util.List;

public interface ISelectAddressView extends IBaseView {

    void notifyData(List<AddressAllEntry.AllBean> requestList, AddressAllEntry entry);
    void noAddressData();
    void errorNet();
    void showToast(String msg);
    void deleteSuccess(int postion);
    void deleteFailed();
    void defaultSuccess(int postion);
    void defaultFailed();
}

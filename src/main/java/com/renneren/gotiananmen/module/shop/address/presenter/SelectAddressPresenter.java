/*
 * Loads a user's saved addresses into a list view and lets an entry be deleted or made the
 * default. getNetData creates the model and requests the list for the user id given through
 * setExtralData; a missing or empty list goes to noAddressData and a filled one to notifyData.
 * Server errors show their message, while other failures call errorNet.
 */
package com.renneren.gotiananmen.module.shop.address.presenter;

import android.app.Activity;

import com.renneren.gotiananmen.common._interface.OnHttpCallBack;
import com.renneren.gotiananmen.common._interface.OnHttpCallWithErrorBack;
import com.renneren.gotiananmen.common.base.BasePresenter;
import com.renneren.gotiananmen.module.shop.address.model.SelectAddressModel;
import com.renneren.gotiananmen.module.shop.address.view.ISelectAddressView;
import com.renneren.gotiananmen.module.shop.entry.AddressAllEntry;
import com.renneren.gotiananmen.module.shop.entry.EditOrDeleteAddressEntry;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressPresenter extends BasePresenter<ISelectAddressView> {

    /**
     * Created by getNetData, or lazily by deleteAddress if that runs first.
     */
    private SelectAddressModel model;
    String user_id;

    @Override
    public void setExtralData(Object... objects) {
        super.setExtralData(objects);
        // The first extra must be the user id string; it is sent with the list request.
        user_id = (String) objects[0];

    }

    public void getNetData() {
        model = new SelectAddressModel();
        model.getNetData((Activity) getView(), new OnHttpCallWithErrorBack<AddressAllEntry, List<String>>() {
                    @Override
                    public void onSuccessful(AddressAllEntry addressEntry, List<String> datas1) {
                        // A null entry, a null list and an empty list all count as having no
                        // addresses.
                        if (addressEntry == null || addressEntry == null || addressEntry.all == null || addressEntry.all.size() <= 0) {
                            getView().noAddressData();
                            return;
                        }
                        getView().notifyData(addressEntry.all, addressEntry);
                    }

                    @Override
                    public void onFaild(String errorMsg, String errorCode) {
                        // Only the message is shown; errorCode is not used.
                        getView().showToast(errorMsg);
                    }

                    @Override
                    public void onOtherFailed() {
                        // Failures other than a server error reply end up here and show the
                        // network-error state instead of a toast.
                        getView().errorNet();
                    }
                }
                , user_id);
    }

    /**
     * The same model call is used whether delete is true or false; delete picks which success
     * and failure callbacks the view gets.
     */
    public void deleteAddress(final boolean delete, final int position, String id, String request_type) {
        // Lets deleteAddress work even when getNetData has not run yet.
        if (model == null) {
            model = new SelectAddressModel();
        }
        // request_type goes to the model unchanged.
        model.deleteAddress((Activity) getView(), id, request_type, new OnHttpCallBack<ArrayList<EditOrDeleteAddressEntry>, List<String>>() {
                    @Override
                    public void onSuccessful(ArrayList<EditOrDeleteAddressEntry> editOrDeleteAddressEntry, List<String> datas1) {
                        // position is passed back as given so the view can update that row; the
                        // response body is not read.
                        if (delete) {
                            getView().deleteSuccess(position);
                        } else {
                            getView().defaultSuccess(position);
                        }
                    }

                    @Override
                    public void onFaild(String errorMsg) {
                        // Failure callbacks get neither the message nor the position.
                        if (delete) {
                            getView().deleteFailed();
                        } else {
                            getView().defaultFailed();
                        }

                    }

                    @Override
                    public void onComplecated(String errorMsg) {

                    }
                }

        );
    }

}

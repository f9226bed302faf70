/*
 * Callbacks a message-detail screen implements so its presenter can deliver a posted entry, switch
 * between empty and filled states, open a web page and show toasts.
 */
package com.renneren.gotiananmen.module.message.view;

import android.os.Bundle;

import com.renneren.gotiananmen.common.base.IBaseRefreshLayoutView;
import com.renneren.gotiananmen.module.message.db.MessageEntry;

public interface IMessageDetailView extends IBaseRefreshLayoutView<MessageEntry> {

    void postSuccess(MessageEntry messageEntry, String attribute_type);

    void noData();

    void haveData();

    void gotoMsgWebActivity(Bundle params);

    void showToast(String msg);

}

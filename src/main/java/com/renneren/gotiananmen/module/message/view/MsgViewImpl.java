/*
 * Contract between MsgPersenter and its screen: gives access to the activity and its two lists,
 * accepts their adapters, opens a web page from a bundle, and toggles the empty-message hint.
 */
package com.renneren.gotiananmen.module.message.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.renneren.gotiananmen.module.message.adapter.MsgListViewAdapter;
import com.renneren.gotiananmen.module.message.adapter.MsgRecyclerviewAdapter;

/**
 * Package: com.renneren.gotiananmen.module.message.view
 */
public interface MsgViewImpl {
    Activity getContext();

    ListView getListView();

    RecyclerView getRecyclerView();

    void gotoMsgWebActivity(Bundle bundle);

    void setListAdapter(MsgListViewAdapter msgListViewAdapter);

    void setRecyclerAdapter(MsgRecyclerviewAdapter msgRecyclerviewAdapter);

    void showNullMsgHint();

    void hideNullMsgHint();
}

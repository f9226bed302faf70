/*
 * Callbacks for the message list of scenic entries: open one scenic's messages, show the empty
 * state, and redraw a single row by its adapter position.
 */
package com.renneren.gotiananmen.module.message.view;

import com.renneren.gotiananmen.common.base.IBaseRefreshLayoutView;
import com.renneren.gotiananmen.module.message.model.MsgEntity;
import com.renneren.gotiananmen.module.shop.entry.ScenicListEntry;

public interface IMessageView extends IBaseRefreshLayoutView<ScenicListEntry> {

    void goMessageDetail(MsgEntity msgEntity, String scenic_name, String scenic_id, int scenic_position, ScenicListEntry scenicListEntry);

    void noData();

    void refreshList(int position);
}

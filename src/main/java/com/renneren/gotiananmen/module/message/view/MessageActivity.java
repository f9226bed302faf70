/*
 * Shows the list of scenic spots with their latest message and unread count, loaded through
 * MessagePresenter. Tapping a row asks the presenter for that scenic's messages; the presenter
 * answers through goMessageDetail, which clears the row's unread count, remembers the entry, calls
 * upDateMsg and opens MessageDetailActivity. An inner receiver, registered in initView and
 * unregistered in onDestroy, reloads or redraws the list on three broadcast actions, including
 * "message_refresh" from the push receiver. EventBus events update the remembered entry's latest
 * message or reload the list. The adapter's shop-message callback goes through LoginActivity and,
 * on success, resets the shop unread count and asks the presenter for shop messages.
 */
package com.renneren.gotiananmen.module.message.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseRefreshLayoutRecyclerViewAdapter;
import com.renneren.gotiananmen.common.base.HttpLoadNum;
import com.renneren.gotiananmen.common.base.ItemViewHolder;
import com.renneren.gotiananmen.common.base.MVPBaseRefreshLayoutActivity;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.home.entity.RefreshActiveScenicEvent;
import com.renneren.gotiananmen.module.message.entry.RefreshMsgEvent;
import com.renneren.gotiananmen.module.message.model.MsgEntity;
import com.renneren.gotiananmen.module.message.model.RefreshLastMsgEvent;
import com.renneren.gotiananmen.module.message.presenter.MessagePresenter;
import com.renneren.gotiananmen.module.shop.entry.ScenicListEntry;
import com.renneren.gotiananmen.module.shop.home.adapter.MessageAdapter;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.LoginActivity;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MessageActivity extends MVPBaseRefreshLayoutActivity<IMessageView, MessagePresenter, ScenicListEntry> implements IMessageView, MessageAdapter.OnGoShopMsgListener {

	private TextView mTvNullData;

	/**
	 * Checked in onActivityResult; it equals the literal 2 that onGoShopMsg passes to
	 * startActivityForResult.
	 */
	private final static int REQUEST_CODE = 2;  //登录

	private MessageAdapter adapter;
	private MessageBroadcastReceiver notifyData;
	/**
	 * Set only in goMessageDetail; the RefreshLastMsgEvent handler writes to it, so that event
	 * must come after a row has been opened.
	 */
	public ScenicListEntry mScenicListEntry;

	/**
	 * 获取需要加载的layout
	 */
	@Override
	public int initRootLayout() {
		return R.layout.activity_message_list;
	}

	@Override
	protected void initView() {
		super.initView();
		notifyData = new MessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("message_refresh");
		intentFilter.addAction("message_shop_refresh");
		intentFilter.addAction("message_list_refresh");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(notifyData, intentFilter);
		setTitleCenter(getString(R.string.string_message));
		setLeftOnclickListener(true);
		mTvNullData = findViewById(R.id.tv_null_data);
		setColumn(1);
		setHasHeader(false);
		setRefreshable(false);
		setHasFooter(false);
		setHasMoreData(false);
		setRefreshable(false);
		setLoadMoreable(false);

	}

	@Override
	protected void initData() {
		getNetData();
	}

	@Override
	protected MessagePresenter createPresenter() {
		return new MessagePresenter();
	}

	@Override
	public void getNetData() {
		// Undo the empty state that noData may have set, so the list is visible again when data
		// arrives.
		mTvNullData.setVisibility(View.GONE);
		mRecyclerview.setVisibility(View.VISIBLE);
		mPresenter.getData(HttpLoadNum.LOADFIRST);
	}

	@Override
	protected BaseRefreshLayoutRecyclerViewAdapter<ScenicListEntry, ItemViewHolder> initAdapter() {
		 adapter = new MessageAdapter(null, this);
		adapter.setOnGoShopMsgListener(this);
		return adapter;
	}

	/**
	 * The presenter is given the row's name, its id as a string and its position; it replies
	 * through goMessageDetail.
	 */
	@Override
	protected void onItemClick(View view, ScenicListEntry item, int position) {
		super.onItemClick(view, item, position);

		//进入相应站点的消息详情
		mPresenter.goMessageDetail(item.uname,  "" + item.id, position);
	}

	@Override
	public void goMessageDetail(MsgEntity msgEntity, String scenic_name, String scenic_id, int scenic_position,ScenicListEntry scenicListEntry) {
		Bundle bundle = new Bundle();
		bundle.putString("scenic_name", scenic_name);
		bundle.putString("scenic_id", "" + scenic_id);
		bundle.putInt("scenic_position", scenic_position);
		// message_list is put in the bundle only when the list is non-empty; an empty or missing
		// list leaves the key out.
		if (msgEntity != null && msgEntity.getMessageList() != null && msgEntity.getMessageList().size() > 0) {
			bundle.putSerializable("message_list", (Serializable) msgEntity.getMessageList());

		}
		// The unread count is cleared locally and the row redrawn before the detail screen opens,
		// so the badge is gone on return.
		scenicListEntry.unreadNum=0;
		mScenicListEntry = scenicListEntry;
		adapter.notifyItemChanged(scenic_position);

		mPresenter.upDateMsg(scenic_id);
		MessageDetailActivity.launch(MessageActivity.this, bundle);
	}

	@Subscribe
	public void onEventMainThread(RefreshLastMsgEvent event) {
		int position = event.position;
		String content = event.content;
		// The event's position picks the row to redraw, but the text goes to whichever entry was
		// opened last.
		mScenicListEntry.latest_msg = content;
		refreshList(position);
	}

	@Subscribe
	public void onEventMainThread(RefreshActiveScenicEvent event) {
		getNetData();
	}

	@Override
	public void refreshList(int position) {
		getAdapter().notifyItemChanged(position);

	}

	@Override
	public void noData() {
		mTvNullData.setVisibility(View.VISIBLE);
		mTvNullData.setBackgroundResource(R.drawable.ic_no_data_msg);

		mRecyclerview.setVisibility(View.GONE);

	}

	public class MessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// "message_refresh" and "message_list_refresh" both reset the presenter position to 0
			// and reload. "message_list_refresh" first passes its scenic_id to upDateMsg, while
			// "message_shop_refresh" only redraws row 0.
			if (action.equals("message_refresh")) {
				mPresenter.setPosition(0);
				getNetData();
			} else if (action.equals("message_shop_refresh")) {
				refreshList(0);
			} else if (action.equals("message_list_refresh")) {
				String scenic_id  = intent.getStringExtra("scenic_id");
				mPresenter.setPosition(0);
				mPresenter.upDateMsg(scenic_id);
				getNetData();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws only row 0 on each resume.
		refreshList(0);
	}

	@Override
	public void onGoShopMsg() {
		Intent login_intent = new Intent(MessageActivity.this, LoginActivity.class);
		login_intent.putExtra("is_other", true);
		startActivityForResult(login_intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores any result except LoginActivity.RESULTCODE, so a cancelled login changes
		// nothing.
		if (resultCode == LoginActivity.RESULTCODE) {
			switch (requestCode) {
			case REQUEST_CODE:
				Variable.isRead = true;
				Variable.unReadShopNum = 0;
				// Runs after unReadShopNum is set to 0, so the helper receives a zero shop count
				// together with the user id.
				Utils.IsHaveNewMsg(MessageActivity.this, UserModel.getUid(MessageActivity.this), Variable.unReadShopNum);
				EventBus.getDefault().post(new RefreshMsgEvent());

				mPresenter.goShopMsg();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Guards against onDestroy running when initView never created the receiver.
		if (notifyData != null) {
			unregisterReceiver(notifyData);
		}
	}
}

/*
 * Handles push-SDK broadcasts for incoming messages. For the registration, message-received and
 * notification-received actions, it parses the push extras JSON into a MessageEntry with Gson and
 * passes it to insertMsg, which keeps it only for scenic ids the user follows. Opening a
 * notification starts MessageActivity. Every action except registration and notification-opened
 * also broadcasts "message_refresh", which MessageActivity's inner receiver answers by reloading
 * its list. The followed-id list is shared state: onReceive reloads it from preferences on each
 * broadcast before insertMsg reads it.
 */
package com.renneren.gotiananmen.module.message.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.message.db.MessageDao;
import com.renneren.gotiananmen.module.message.db.MessageEntry;
import com.renneren.gotiananmen.module.message.entry.RefreshMsgEvent;
import com.renneren.gotiananmen.module.message.view.MessageActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class JpushReceiver extends BroadcastReceiver {

	/**
	 * Followed scenic ids, refreshed on each onReceive and read only by insertMsg.
	 */
	private List<String> msgScenicIds;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Intent intentBroadCast = new Intent();
		// Must be loaded before any insertMsg call below, since insertMsg filters against this
		// field and stores nothing while it is null or empty.
		msgScenicIds = SharedPreferencesUtil.getStrListValue(context,
				"message_scenic_id");
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			String content = bundle.getString(JPushInterface.EXTRA_EXTRA);
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String scenic_spot_id;
			// The emptiness check applies only in this registration branch; the other two parsing
			// branches hand the extras straight to Gson and rely on the null check on the result.
			if (!TextUtils.isEmpty(content)) {
				MessageEntry info = new Gson().fromJson(content,
						MessageEntry.class);
				if (info != null && info.scenic_spot_id != null) {
					scenic_spot_id = info.scenic_spot_id;
					insertMsg(scenic_spot_id, context, info, content);
				}
			}
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			// MessageActivity's MessageBroadcastReceiver listens for this action and reloads the
			// scenic list from position 0.
			intentBroadCast.setAction("message_refresh"); // 刷新数据
			context.sendBroadcast(intentBroadCast);

			String content = bundle.getString(JPushInterface.EXTRA_EXTRA);
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			MessageEntry info = new Gson().fromJson(content,
					MessageEntry.class);
			String scenic_spot_id;
			if (info != null && info.scenic_spot_id != null) {
				scenic_spot_id = info.scenic_spot_id;
				insertMsg(scenic_spot_id, context, info, content);
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			intentBroadCast.setAction("message_refresh"); // 刷新数据
			context.sendBroadcast(intentBroadCast);
			String content = bundle.getString(JPushInterface.EXTRA_EXTRA);
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			MessageEntry info = new Gson().fromJson(content,
					MessageEntry.class);
			String scenic_spot_id;
			if (info != null && info.scenic_spot_id != null) {
				scenic_spot_id = info.scenic_spot_id;
				insertMsg(scenic_spot_id, context, info, content);
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			// 推送出来的点击消息,调转到view控件
			String content = bundle.getString(JPushInterface.EXTRA_EXTRA);
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			// FLAG_ACTIVITY_NEW_TASK is needed because the receiver's Context is not an Activity,
			// and Android refuses to start an activity from such a context without it.
			Intent i = new Intent(context, MessageActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else {
			// Any other action still asks the list to refresh and is only logged.
			intentBroadCast.setAction("message_refresh"); // 刷新数据
			context.sendBroadcast(intentBroadCast);
			Utils.showDebugLog("tag",
					"Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Stores the message once for each of its scenic ids that the user follows.
	 */
	public void insertMsg(String scenic_spot_id, Context context,
			MessageEntry info, String content) {
		// A null or empty id stores nothing and posts no RefreshMsgEvent.
		if (!TextUtils.isEmpty(scenic_spot_id)) {
			// Ids may arrive comma-separated: for "3,7" with followed ids ["7"], only the "7" pass
			// matches, so one row is stored with scenic_spot_id "7" and unReadNum goes up by 1.
			if (scenic_spot_id.contains(",")) {
				String[] scenicId = scenic_spot_id.split(",");
				for (int i = 0; i < scenicId.length; i++) {
					if (msgScenicIds != null && msgScenicIds.size() > 0
							&& msgScenicIds.contains(scenicId[i])) {
						Variable.haveNewMsg = true;
						// The same info object is reused, so its id is overwritten before each
						// insert. That way each stored row carries a single id, and after the loop
						// info holds the last matched id.
						info.scenic_spot_id = scenicId[i];
						Variable.unReadNum++;
						MessageDao.insert(context, info);
					}
				}

			} else {
				// With a single id, info is stored as parsed, once, if that id is followed.
				if (msgScenicIds != null && msgScenicIds.size() > 0
						&& msgScenicIds.contains(scenic_spot_id)) {
					Variable.haveNewMsg = true;
					Variable.unReadNum++;
					MessageDao.insert(context, info);
				}
			}
			// Posted whenever the id string is non-empty, even when no id matched and nothing was
			// stored.
			EventBus.getDefault().post(new RefreshMsgEvent());
		}
	}

}

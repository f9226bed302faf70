/*
 * Handles the "play" and "close" broadcasts from the audio notification's buttons. "play" forwards
 * the click to the shared notification callback and clears notifaBtnStatus, while "close" sets
 * that flag and asks the callback to close the notification. Neither does anything while no
 * callback is registered.
 */
package com.renneren.gotiananmen.module.guide.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renneren.gotiananmen.common.Variable;

public class Mp3Receiver extends BroadcastReceiver {
	@Override()
	public void onReceive(Context context, Intent intent) {
		String ctrl_code = intent.getAction();
		if (ctrl_code.equals("play")){
			if (Variable.notificationClickInterface != null) {
				Variable.notificationClickInterface.onNotificationBtnClick();
				Variable.notifaBtnStatus = false;
			}
		}else if (ctrl_code.equals("close")){
			if (Variable.notificationClickInterface != null) {
				Variable.notifaBtnStatus = true;
				Variable.notificationClickInterface.closeNotification();
			}
		}
	}
}

/*
 * Reacts to battery broadcasts by switching a shared power-saving mode on or off while the phone
 * is not charging. Level and scale from the intent give a fraction. Below 0.2 the mode is turned
 * on through flags in Variable and a BaseMessageEvent(true) on EventBus. Above 0.3 it is turned
 * off with BaseMessageEvent(false), but only if the system, not the user, turned it on. Each
 * switch may show a PowerHintPop over the current activity, skipped on StartActivity and limited
 * by a shown-once flag.
 */
package com.renneren.gotiananmen.module.home.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseMessageEvent;
import com.renneren.gotiananmen.common.utils.ActivityManager;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.common.view.HintPopView;
import com.renneren.gotiananmen.common.view.PowerHintPop;

import org.greenrobot.eventbus.EventBus;

public class PowerConnectionReceiver extends BroadcastReceiver {

    public PowerConnectionReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing status defaults to -1, which matches neither charging state, so it counts as
        // not charging.
        int intExtra = intent.getIntExtra(
                BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging;
        // Full counts as charging, so a plugged-in phone at 100% never enters the branches below.
        isCharging = intExtra == BatteryManager.BATTERY_STATUS_CHARGING ||
                intExtra == BatteryManager.BATTERY_STATUS_FULL;
        Utils.showDebugLog("power11", "是否正在充电  " + isCharging);
        /* 获取当前剩余电量 */
        int current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        Utils.showDebugLog("power11", "当前剩余电量 " + current);
        /* 获取电量最大值 */
        int total = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The fraction is level over scale: 15 of 100 gives 0.15, which is below 0.2. If both
        // extras are missing, -1 / -1 gives 1.0.
        Utils.showDebugLog("power11", "电量最大值 " + total);
        /* 获取电量剩余百分比(浮点数) */
        double percent = current * 1.0 / total;
        Utils.showDebugLog("power11", "电量剩余百分比 " + percent);
        //拔了电源
        if (!isCharging) {
            // Between 0.2 and 0.3 neither branch runs, so the mode keeps its last state instead of
            // flipping near one threshold. userCloseSavePower stops the system from turning the
            // mode on.
            if (percent < 0.2 && !Variable.userCloseSavePower) {
                //剩余百分比小于20%
                Variable.sysOpenSavePower = true;
                Variable.targetPlayToggle = false;
                // Subscribers get true to enter power-saving mode; this is posted on every low
                // broadcast, even when the mode is already on.
                EventBus.getDefault().post(new BaseMessageEvent(true));
                // currentActivity supplies both the name check and the popup's host; the hint is
                // skipped while hasShowOpenPowerHint stays true.
                if (!ActivityManager.getAppManager().currentActivity().getClass().getSimpleName().equals("StartActivity")
                        && !Variable.hasShowOpenPowerHint
                        ) {
                    PowerHintPop hintPopView=new PowerHintPop(ActivityManager.getAppManager().currentActivity(),"系统检测到当前手机电量较低，已开启省电模式",null,"知道了");
                    hintPopView.setOnIsSure(new HintPopView.OnIsSure() {
                        @Override
                        public void isSure(boolean is) {
                            if (is){
                                hintPopView.showPopupWindow();
                            }
                        }
                    });
                    hintPopView.showPopupWindow();
                    Variable.hasShowOpenPowerHint=true;
                }
            } else if (percent > 0.3 && Variable.sysOpenSavePower
                    && !Variable.userOpenSavePower
                    && !ActivityManager.getAppManager().currentActivity().getClass().getSimpleName().equals("StartActivity")

                    ) {
                //剩余百分比大于30%
                Variable.sysOpenSavePower = false;
                // Reached only when the system opened the mode, the user did not open it and
                // StartActivity is not in front; subscribers get false to leave the mode.
                EventBus.getDefault().post(new BaseMessageEvent(false));

                if (!ActivityManager.getAppManager().currentActivity().getClass().getSimpleName().equals("StartActivity") &&
                        !Variable.hasShowClosePowerHint
                        ) {
                    PowerHintPop hintPopView =new PowerHintPop(ActivityManager.getAppManager().currentActivity(),"已关闭省电模式",null,"知道了");
                    hintPopView.setOnIsSure(new HintPopView.OnIsSure() {
                        @Override
                        public void isSure(boolean is) {
                            if (is){
                                hintPopView.showPopupWindow();;
                            }
                        }
                    });
                    hintPopView.showPopupWindow();
                    // Set after showing, so later high-battery broadcasts skip the close hint
                    // while the flag stays true.
                    Variable.hasShowClosePowerHint=true;
                }
            }

        }

    }
}

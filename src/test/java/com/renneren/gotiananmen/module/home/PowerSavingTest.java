/*
 * Checks that battery broadcasts switch the app's power-saving state. The home screen is opened
 * first so that its battery receiver is registered before any broadcast is sent. `battery` sends
 * ACTION_BATTERY_CHANGED and then idles the main looper, so the receiver, the EventBus event and
 * any popup have all happened by the time the asserts run. The first test follows the state from
 * low to charged. The second shows that charging, or the `Variable.userCloseSavePower` flag, keeps
 * it off. Both read the static flags in `Variable`.
 */
package com.renneren.gotiananmen.module.home;

import android.content.Intent;
import android.os.BatteryManager;
import android.widget.PopupWindow;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseMessageEvent;
import com.renneren.gotiananmen.module.home.view.activity.HomeChangeActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Power saving follows the battery, from the receiver the home screen registers. */
public class PowerSavingTest extends HomeTestBase {

    /** Stands for the guide screen, which follows the power-saving events. */
    public static class GuideScreen {
        /**
         * Holds the open flag of each event in arrival order, so the latest state is always the
         * last entry.
         */
        final List<Boolean> events = new ArrayList<>();

        @Subscribe
        public void onEvent(BaseMessageEvent event) {
            events.add(event.getIsOpen());
        }
    }

    /**
     * The scale is fixed at 100, so `level` is the percentage itself: 15 gives 15%. Idling
     * afterwards lets the receiver's work finish before the caller asserts.
     */
    private static void battery(int level, int status) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle();
    }

    @Test
    public void aLowBatteryTurnsPowerSavingOnAndAChargedOneOffWithAHintEachTime() throws Exception {
        HomeChangeActivity home = openHome();
        GuideScreen guide = new GuideScreen();
        EventBus.getDefault().register(guide);

        // At 15% and discharging, power saving turns on, sends exactly one event with true, and
        // shows the hint popup.
        battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertTrue(Variable.sysOpenSavePower);
        assertEquals(1, guide.events.size());
        assertTrue(guide.events.get(0));
        PopupWindow on = popup();
        assertEquals("系统检测到当前手机电量较低，已开启省电模式", text(on.getContentView(), R.id.tv_dialog_title));
        on.getContentView().findViewById(R.id.tv_dialog_right).performClick();
        assertFalse(on.isShowing());

        // Staying low while already on must not raise a second hint.
        battery(10, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertNull("the hint shows once", popup());

        // A level of 50 is enough to switch it off again, which sends false and shows the closing
        // hint.
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertFalse(Variable.sysOpenSavePower);
        assertEquals(false, guide.events.get(guide.events.size() - 1));
        assertEquals("已关闭省电模式", text(popup().getContentView(), R.id.tv_dialog_title));
    }

    @Test
    public void noPowerSavingWhileChargingOrAfterTheUserClosedIt() throws Exception {
        openHome();
        // While charging, even 15% leaves power saving off.
        battery(15, BatteryManager.BATTERY_STATUS_CHARGING);
        assertFalse(Variable.sysOpenSavePower);
        // Once the user has closed power saving, a low, discharging battery neither turns it on
        // nor shows a popup.
        Variable.userCloseSavePower = true;
        battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertFalse(Variable.sysOpenSavePower);
        assertNull(popup());
    }
}

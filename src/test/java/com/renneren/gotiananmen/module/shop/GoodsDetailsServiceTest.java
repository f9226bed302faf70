/*
 * Checks the customer-service screen's chat page and the network receiver the goods details screen
 * uses. The receiver is found by scanning the application's registered receivers for one listening
 * to connectivity changes, and network changes are simulated by setting the shadow
 * ConnectivityManager's active network and broadcasting the connectivity action. Listeners are
 * registered on SystemBroadcastReceiver through static methods, and the test shows the receiver
 * staying registered as long as any listener remains, not as long as one screen lives.
 */
package com.renneren.gotiananmen.module.shop;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.shop.app.SettingManager;
import com.renneren.gotiananmen.module.shop.goodsdetails.view.CustomServiceActivity;
import com.renneren.gotiananmen.module.shop.goodsdetails.view.GoodsDetailsActivity;
import com.renneren.gotiananmen.module.shop.recevier.SystemBroadcastReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsDetailsServiceTest extends ShopListTestBase {

    @Test
    public void customServiceScreenShowsTheShopsChat() throws Exception {
        signIn("13800001601");
        CustomServiceActivity service = start(CustomServiceActivity.class);
        assertEquals("go小鸿", text(service, R.id.tv_base_title_center));
        Fragment chat = service.getSupportFragmentManager().findFragmentById(R.id.container);
        // The chat fragment's view is a single TextView giving the contact's name and a line
        // saying there are no messages yet.
        assertEquals("go小鸿\n暂无聊天记录", ((TextView) chat.getView()).getText().toString());
    }

    private static boolean receiverRegistered() {
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Matches only a SystemBroadcastReceiver whose filter includes CONNECTIVITY_ACTION;
            // other registered receivers are ignored.
            if (w.broadcastReceiver instanceof SystemBroadcastReceiver && w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                return true;
            }
        }
        return false;
    }

    private static void networkChanges(NetworkInfo active) {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network means no connection at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(active);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // idle delivers the broadcast so the receiver has run before the caller asserts.
        idle();
    }

    @Test
    public void theGoodsScreenListensToTheNetworkWhileItIsOpen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class);
        intent.putExtra("goods_id", "5");
        // The screen is built through Robolectric's controller so the same controller can take it
        // through pause, stop and destroy later.
        ActivityController<GoodsDetailsActivity> details = Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup();
        assertTrue(receiverRegistered());
        // another screen's listener (as the order screens register theirs) hears the changes too
        final List<String> heard = new ArrayList<>();
        // Each call is recorded as "available/type" so the whole sequence can be compared at once.
        SystemBroadcastReceiver.ConnectivityChangeListener other = (available, type) -> heard.add(available + "/" + type);
        SystemBroadcastReceiver.registerConnectivityChangeListener(other);

        networkChanges(null);
        assertFalse(SettingManager.getInstance().isNetworkReachable());
        networkChanges(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED));
        assertTrue(SettingManager.getInstance().isNetworkReachable());
        assertTrue(SettingManager.getInstance().isWifi());
        // With no network the type arrives as -1; with Wi-Fi it is TYPE_WIFI.
        assertEquals(Arrays.asList("false/-1", "true/" + ConnectivityManager.TYPE_WIFI), heard);

        // the receiver stays while a listener is left, and goes with the last one
        details.pause().stop().destroy();
        // Destroying the details screen leaves the receiver in place because the other listener is
        // still registered.
        assertTrue(receiverRegistered());
        SystemBroadcastReceiver.unregisterConnectivityChangeListener(other);
        assertFalse(receiverRegistered());
    }
}

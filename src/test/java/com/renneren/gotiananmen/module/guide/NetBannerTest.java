/*
 * Tests the title-bar banner on spot 1's guide map as GPS, WiFi and the network change. With GPS
 * off, the GPS prompt shows even though WiFi is off too. Once GPS is on, the WiFi suggestion
 * shows. Losing the active network shows the network prompt. WiFi on with a connected WiFi network
 * clears the banner. Each change is followed by its system broadcast and an idle so the map's
 * receivers see it.
 */
package com.renneren.gotiananmen.module.guide;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NetBannerTest extends TourGuideTestBase {

    private static String banner(TourGuideActivity guide) {
        TextView status = guide.findViewById(R.id.tv_status_titlebar);
        // Returns the text only while the banner is visible, so a hidden banner and a visible
        // empty one read the same.
        return status.getVisibility() == View.VISIBLE ? status.getText().toString() : "";
    }

    @Test
    public void theBannerAsksForGpsThenWifiThenTheNetwork() throws Exception {
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        wifi.setWifiEnabled(false);
        TourGuideActivity guide = openMap(1);
        assertEquals("请打开GPS开关", banner(guide));

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        idle();
        assertEquals("建议打开WiFi开关提高定位精准度", banner(guide));

        shadowOf(network).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("请打开网络", banner(guide));

        wifi.setWifiEnabled(true);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("", banner(guide));
    }
}

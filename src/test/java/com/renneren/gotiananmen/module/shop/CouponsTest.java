/*
 * Opens the coupons screen for a new user and checks its two tabs, usable and unusable, whose
 * pages both show the no-coupon image and keep the network error view hidden. Backing out finishes
 * the screen with result code 1.
 */
package com.renneren.gotiananmen.module.shop;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.view.xTabLayout.XTabLayout;
import com.renneren.gotiananmen.module.shop.order.view.activity.CouponsActivity;
import com.renneren.gotiananmen.module.shop.order.view.fragment.CouponsFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CouponsTest extends OrderTestBase {

    @Test
    public void usableAndUnusableCouponTabsHaveNoCouponsYet() throws Exception {
        newUser();
        CouponsActivity coupons = start(CouponsActivity.class, new Intent(RuntimeEnvironment.getApplication(), CouponsActivity.class));
        XTabLayout tabs = coupons.findViewById(R.id.xTabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("可用优惠券", tabs.getTabAt(0).getText().toString());
        assertEquals("不可用优惠券", tabs.getTabAt(1).getText().toString());
        idle();
        // Only CouponsFragment pages are checked and counted, so the count below proves both were
        // created with the expected views.
        int pages = 0;
        for (Fragment f : coupons.getSupportFragmentManager().getFragments()) {
            if (f instanceof CouponsFragment) {
                pages++;
                assertEquals(View.VISIBLE, f.getView().findViewById(R.id.iv_no_coupon).getVisibility());
                assertEquals(View.GONE, f.getView().findViewById(R.id.tv_error_net).getVisibility());
            }
        }
        assertEquals(2, pages);

        coupons.onBackPressed();
        assertTrue(coupons.isFinishing());
        assertEquals(1, shadowOf(coupons).getResultCode());
    }
}

/*
 * Opens my coupons from the me tab for a signed-in account. It checks the title, that the
 * container holds the coupon list fragment, and that an account with no coupons gets the empty
 * picture.
 */
package com.renneren.gotiananmen.module.user;

import android.view.View;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.home.view.activity.HomeChangeActivity;
import com.renneren.gotiananmen.module.shop.order.view.fragment.CouponsFragment;
import com.renneren.gotiananmen.module.user.view.MyCouponsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My coupons, from the me tab. */
public class MyCouponsTest extends UserScreens {

    @Test
    public void theMeTabOpensTheCouponPage() throws Exception {
        signIn("13506008001");
        HomeChangeActivity home = home();
        tapMe(home, R.id.ll_coupon);
        MyCouponsActivity coupons = follow(home, MyCouponsActivity.class);
        // Idling runs pending work, so the fragment is attached before the checks.
        idle();
        assertEquals("我的优惠券", text(coupons, R.id.tv_base_title_center));
        assertTrue(coupons.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CouponsFragment);
        // the coupon page has none to offer yet: it shows the empty picture
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.iv_no_coupon).getVisibility());
    }
}

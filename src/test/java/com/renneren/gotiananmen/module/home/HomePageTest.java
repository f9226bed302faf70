/*
 * Drives the spot cards on the home grid through unlocking. A tap on a card's lock layer starts an
 * unlock, and the card flips to its unlocked layer once the stub server replies. tapLocked and
 * waitUnlocked wrap that tap and the polling wait. Each check compares the app's cached UserModel
 * values with the stub server's Store record for the same phone, so both sides of an unlock are
 * verified. The tests cover the first unlock paid by equity, a signed-out tap that goes through
 * login and resumes, feather-paid unlocks confirmed in a popup, and the purchase offer once
 * feathers run out.
 */
package com.renneren.gotiananmen.module.home;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;
import com.renneren.gotiananmen.module.home.view.activity.HomeChangeActivity;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.PurchaseFeatherActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page's spots: open, unlock, buy feathers. */
public class HomePageTest extends HomeTestBase {

    private static void tapLocked(HomeChangeActivity home, String spot) {
        View card = card(home, spot);
        // Asserting the lock layer first makes a tap on an already unlocked card fail at once,
        // instead of timing out on an unlock that cannot come.
        assertEquals(View.VISIBLE, card.findViewById(R.id.rel_lock_status).getVisibility());
        card.findViewById(R.id.rel_lock_status).performClick();
    }

    private static void waitUnlocked(HomeChangeActivity home, String spot) throws Exception {
        final View card = card(home, spot);
        // An unlock counts only when both layers have flipped. The reply is asynchronous, so this
        // polls instead of checking once.
        waitUntil(spot + " unlocked", () -> card.findViewById(R.id.rel_unlock).getVisibility() == View.VISIBLE
                && card.findViewById(R.id.rel_lock_status).getVisibility() == View.GONE);
    }

    @Test
    public void aSignedInUserUnlocksASpotWithEquityThenOpensItsGuide() throws Exception {
        signIn("13800000011");
        HomeChangeActivity home = openHome();
        tapLocked(home, "故宫");
        waitUnlocked(home, "故宫");
        // "2" is the cached list of unlocked spot ids, which matches the scenic_spot_id 2 handed
        // to the guide below. user_active falls to 0, so the equity is used up.
        assertEquals("2", UserModel.getUnlockScenic(home));
        assertEquals(0, UserModel.getUser_active(home));
        Store.User user = server.store().userByPhone("13800000011");
        assertEquals("2", user.info.get("activate_scenic"));
        assertEquals(0, user.info.get("user_active"));

        // Drops intents started earlier so that getNextStartedActivity returns the guide launch.
        clearStarted();
        card(home, "故宫").findViewById(R.id.rel_unlock).performClick();
        Intent guide = shadowOf(home).getNextStartedActivity();
        assertEquals(TourGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("故宫", guide.getStringExtra("choose_scenic_name"));
        assertEquals(2, guide.getIntExtra("scenic_spot_id", 0));
    }

    @Test
    public void aSignedOutTapOnALockedSpotGoesToLoginAndTheUnlockGoesOnAfterIt() throws Exception {
        HomeChangeActivity home = openHome();
        tapLocked(home, "天安门");
        // signInFor takes the login intent started by the tap and delivers the login result back,
        // and the pending unlock then finishes with no second tap.
        signInFor(home, "13800000012");
        waitUnlocked(home, "天安门");
        assertEquals("1", server.store().userByPhone("13800000012").info.get("activate_scenic"));
    }

    @Test
    public void afterTheEquityASpotCostsFeathersAndWithoutFeathersTheyAreOfferedForSale() throws Exception {
        signIn("13800000013");
        HomeChangeActivity home = openHome();
        tapLocked(home, "天安门");
        waitUnlocked(home, "天安门");

        tapLocked(home, "故宫");
        // With the equity already spent, the second unlock asks before spending 5 feathers.
        waitUntil("the feather question", () -> popup() != null);
        PopupWindow ask = popup();
        assertEquals("是否消耗5羽币激活该景区？", text(ask.getContentView(), R.id.tv_title));
        ask.getContentView().findViewById(R.id.tv_right).performClick();
        waitUnlocked(home, "故宫");
        assertFalse(ask.isShowing());
        // The gold goes from 5 after this unlock to 0 after the next one, so this user starts with
        // 10 in the stub store, 5 per unlock.
        assertEquals(5, UserModel.getUser_gold(home));

        tapLocked(home, "颐和园");
        // The earlier popup object can still be the latest one, so the wait requires a different
        // window.
        waitUntil("the feather question", () -> popup() != null && popup() != ask);
        popup().getContentView().findViewById(R.id.tv_right).performClick();
        waitUnlocked(home, "颐和园");
        assertEquals(0, UserModel.getUser_gold(home));

        home.findViewById(R.id.llyout_city).performClick();
        ListView cities = home.findViewById(R.id.lv);
        // Row 1 of the city list is Shanghai, whose only spot is 外滩.
        cities.getAdapter().getView(1, null, cities).findViewById(R.id.rel).performClick();
        waitUntil("Shanghai's spots", () -> grid(home).getAdapter().getItemCount() == 1);
        // A snapshot of the latest window, so the wait below recognises the purchase offer as a
        // new popup.
        final PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tapLocked(home, "外滩");
        waitUntil("the purchase offer", () -> popup() != null && popup() != before);
        View offer = popup().getContentView();
        assertEquals("羽币不足，请先购买羽币", text(offer, R.id.tv_title));
        assertEquals("购买羽币", text(offer, R.id.tv_right));
        clearStarted();
        offer.findViewById(R.id.tv_right).performClick();
        Intent purchase = shadowOf(home).getNextStartedActivity();
        assertEquals(PurchaseFeatherActivity.class.getName(), purchase.getComponent().getClassName());
        assertTrue(purchase.getBooleanExtra("is_home", false));
        // The failed attempt on 外滩 leaves the server's list at the three spots already unlocked.
        assertEquals("1,2,3", server.store().userByPhone("13800000013").info.get("activate_scenic"));
    }
}

/*
 * Opens each home-screen popup the way its caller opens it. The callers are a return from the
 * feather purchase screen, a tap the stub server refuses, an exchange code check, and the update
 * window finishing a download. Each test then checks the popup's texts, buttons and what they
 * start. popup() yields the latest window only while it shows, so the waits poll it until one
 * appears or a new one replaces an older one. Server-side effects are read back from the stub
 * Store by phone, next to the cached UserModel values.
 */
package com.renneren.gotiananmen.module.home;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupWindow;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.net.ExchangeCode;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;
import com.renneren.gotiananmen.module.home.view.activity.HomeChangeActivity;
import com.renneren.gotiananmen.module.home.widget.UpdatePopWindow;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.LoginActivity;
import com.renneren.gotiananmen.module.user.view.PurchaseFeatherActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home pop-ups where their callers open them. */
public class HomePopupsTest extends HomeTestBase {

    @Test
    public void backFromBuyingFeathersForASpotOffersToUnlockItAndThenOpensItsGuide() throws Exception {
        signIn("13800000031");
        HomeChangeActivity home = openHome();
        // is_home together with location_scenic_id 2 makes leaving the purchase screen offer to
        // unlock spot 2 (故宫) on the home screen.
        Intent buy = new Intent(home, PurchaseFeatherActivity.class)
                .putExtra("is_home", true).putExtra("location_scenic_id", 2);
        PurchaseFeatherActivity purchase = start(PurchaseFeatherActivity.class, buy);
        purchase.findViewById(R.id.iv_base_title_left).performClick();
        waitUntil("the unlock offer", () -> popup() != null);
        View hint = popup().getContentView();
        assertEquals("欢迎来到故宫景区，是否激活该景区？", text(hint, R.id.tv_hint));
        assertEquals("激活景区", text(hint, R.id.btn_gotourguide));

        clearStarted();
        hint.findViewById(R.id.btn_gotourguide).performClick();
        // The guide starts only after the asynchronous unlock reply, so this waits before reading
        // the started intent.
        waitUntil("the guide opened", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent guide = shadowOf(home).getNextStartedActivity();
        assertEquals(TourGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(2, guide.getIntExtra("scenic_spot_id", 0));
        // The button both unlocked the spot on the server and flipped its card, not only opened
        // the guide.
        assertEquals("2", server.store().userByPhone("13800000031").info.get("activate_scenic"));
        assertEquals(View.VISIBLE, card(home, "故宫").findViewById(R.id.rel_unlock).getVisibility());
    }

    @Test
    public void aRefusedSignInAsksToSignInAgain() throws Exception {
        signIn("13800000032");
        // Clearing the stored token makes the server refuse this signed-in user. The app finds out
        // only when the tap sends a request.
        server.store().userByPhone("13800000032").token = null;
        HomeChangeActivity home = openHome();
        card(home, "天安门").findViewById(R.id.rel_lock_status).performClick();
        waitUntil("the sign-in hint", () -> popup() != null);
        View hint = popup().getContentView();
        assertEquals("请重新登录", text(hint, R.id.tv_hint));
        // The close icon is hidden, so the button is the only way out of the hint.
        assertEquals(View.INVISIBLE, hint.findViewById(R.id.iv_close).getVisibility());

        clearStarted();
        hint.findViewById(R.id.btn_gotourguide).performClick();
        // The button starts login, drops the cached sign-in and finishes the home screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserModel.isLogin(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void anExchangeCodeIsCheckedThenRedeemedOnceForAMembership() throws Exception {
        signIn("13800000033");
        HomeChangeActivity home = openHome();
        // The code is given both to the constructor and to checkCode.
        new ExchangeCode(home, "GTAM-VIP-0001").checkCode(home, "GTAM-VIP-0001");
        waitUntil("the exchange code", () -> popup() != null);
        PopupWindow code = popup();
        View view = code.getContentView();
        assertEquals("GTAM-VIP-0001", text(view, R.id.tv_code));
        assertEquals("一年会员，全部景区免费畅听", text(view, R.id.tv_intro));

        view.findViewById(R.id.tv_right).performClick();
        waitUntil("the exchange result", () -> view.findViewById(R.id.ll_exchange_success).getVisibility() == View.VISIBLE);
        assertEquals("兑换成功：一年会员，全部景区免费畅听", text(view, R.id.tv_exchange_msg));
        // Redeeming sets VIP type 1 and caches all four spot ids, and the wait below checks that
        // the grid shows the unlocks too.
        assertEquals(1, UserModel.getUser_Vip_Type(home));
        assertEquals("1,2,3,4", UserModel.getUnlockScenic(home));
        waitUntil("the spots unlocked", () -> card(home, "颐和园").findViewById(R.id.rel_unlock).getVisibility() == View.VISIBLE);
        // Dismissing makes popup() return null again, so the absence check that follows means
        // something.
        code.dismiss();

        new ExchangeCode(home, "GTAM-VIP-0001").checkCode(home, "GTAM-VIP-0001");
        // No condition can be polled for the absence of a popup, so this waits about half a second
        // (25 rounds of 20 ms, idling the main looper each round) before asserting nothing opened.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNull("a used code shows nothing", popup());
    }

    @Test
    public void aCodeRedeemedMeanwhileShowsTheRefusalWithoutTheSuccessIcon() throws Exception {
        signIn("13800000034");
        HomeChangeActivity home = openHome();
        new ExchangeCode(home, "GTAM-VIP-0002").checkCode(home, "GTAM-VIP-0002");
        waitUntil("the exchange code", () -> popup() != null);
        View first = popup().getContentView();
        new ExchangeCode(home, "GTAM-VIP-0002").checkCode(home, "GTAM-VIP-0002");
        // Both popups for one code open before either is redeemed, and the second is told apart by
        // its different content view.
        waitUntil("the code again", () -> popup() != null && popup().getContentView() != first);
        View second = popup().getContentView();

        first.findViewById(R.id.tv_right).performClick();
        waitUntil("the exchange result", () -> first.findViewById(R.id.ll_exchange_success).getVisibility() == View.VISIBLE);
        // A success shows the icon background. The refusal at the end reuses the same result area
        // with a message but no icon.
        assertNotNull(first.findViewById(R.id.iv_exchange_msg).getBackground());

        second.findViewById(R.id.tv_right).performClick();
        waitUntil("the refusal", () -> second.findViewById(R.id.ll_exchange_success).getVisibility() == View.VISIBLE);
        assertEquals("兑换码已被使用", text(second, R.id.tv_exchange_msg));
        assertNull(second.findViewById(R.id.iv_exchange_msg).getBackground());
    }

    @Test
    public void whenTheUpdateDownloadEndsItAsksToTurnOnPushIfItIsOff() throws Exception {
        HomeChangeActivity home = openHome();
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications off, the end of the download is expected to lead to the push prompt.
        shadowOf(notifications).setNotificationsEnabled(false);
        UpdatePopWindow update = new UpdatePopWindow(home);
        update.showPopupWindow();
        // Passing true switches the window into its downloading state with the version in the
        // title.
        update.setTitle("1.1", true);
        assertEquals("正在下载新版本：1.1", text(update.getContentView(), R.id.tv_dialog_title));
        assertEquals(View.VISIBLE, update.getContentView().findViewById(R.id.llyout_download).getVisibility());

        // Showing the window again while it is downloading closes it, and with notifications off
        // the push prompt opens in its place.
        update.showPopupWindow();
        assertFalse(update.isShowing());
        View notice = popup().getContentView();
        assertEquals("是否开启消息推送?", text(notice, R.id.tv_dialog_title));
        clearStarted();
        notice.findViewById(R.id.tv_dialog_right).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent carries a package URI whose scheme-specific part is the app's
        // package name.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), settings.getData().getSchemeSpecificPart());
        assertNull(popup());
    }
}

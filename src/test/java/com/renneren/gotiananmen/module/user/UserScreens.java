package com.renneren.gotiananmen.module.user;

import android.support.v4.app.Fragment;
import android.widget.PopupWindow;

import com.renneren.gotiananmen.AppTestBase;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.home.view.activity.HomeChangeActivity;
import com.renneren.gotiananmen.module.home.view.fragment.AboutMeFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertNotNull;

/** What the user screens' tests share: the me tab, the pop-up and toast shown last, the server's user. */
abstract class UserScreens extends AppTestBase {

    /** The home screen with its me tab open, as a tap on the tab bar leaves it. */
    protected static HomeChangeActivity home() {
        HomeChangeActivity home = start(HomeChangeActivity.class);
        home.findViewById(R.id.radio_me).performClick();
        idle();
        return home;
    }

    /** The me tab's fragment of the home screen. */
    protected static AboutMeFragment meTab(HomeChangeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof AboutMeFragment) return (AboutMeFragment) f;
        }
        throw new AssertionError("the me tab is not open");
    }

    /** Taps a view of the me tab. */
    protected static void tapMe(HomeChangeActivity home, int id) {
        meTab(home).getView().findViewById(id).performClick();
        idle();
    }

    /** The pop-up shown last, which must be there. */
    protected static PopupWindow latestPopup() {
        PopupWindow popup = AppTestBase.latestPopup();
        assertNotNull("no pop-up shown", popup);
        return popup;
    }

    /** The pop-up shown last if it is showing and holds the view, else null. */
    protected static PopupWindow shownPopupWith(int id) {
        PopupWindow popup = AppTestBase.latestPopup();
        return popup != null && popup.isShowing() && popup.getContentView().findViewById(id) != null ? popup : null;
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The stand-in's record of the user signed in with this phone. */
    protected static Store.User serverUser(String phone) {
        Store.User u = server.store().userByPhone(phone);
        assertNotNull("no such user on the server: " + phone, u);
        return u;
    }
}

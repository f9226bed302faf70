/*
 * Drives the settings screen: the version row and upgrade pop-up, cache clearing, the about page,
 * logging out, and the debug-only server switch and virtual location button.
 * ConstantUtils.DEBUG_MODE is a static field shared by every test, so releaseBuild resets it after
 * each one. The debug test also puts back Variable.DEBUG_USER_INTER and URL_USER_CHANGE itself
 * after checking them.
 */
package com.renneren.gotiananmen.module.shop;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.module.demo.TestVirtualLocationActivity;
import com.renneren.gotiananmen.module.home.view.activity.HomeChangeActivity;
import com.renneren.gotiananmen.module.shop.setting.about.AboutUs;
import com.renneren.gotiananmen.module.shop.setting.view.SettingActivity;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingTest extends OrderTestBase {

    @After
    public void releaseBuild() {
        ConstantUtils.DEBUG_MODE = false;
    }

    private static SettingActivity openSettings() {
        // The screen is started directly with an explicit intent, outside any navigation flow.
        return start(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
    }

    @Test
    public void versionAboutUsAndClearCache() throws Exception {
        SettingActivity settings = openSettings();
        assertEquals("V1.0", text(settings, R.id.tv_version_num));
        // The upgrade text stays empty until the version check answers, hence the wait.
        waitUntil("the version check", () -> !text(settings, R.id.tv_upgrade).isEmpty());
        // the backend offers a newer version: the row opens the download pop-up
        assertEquals(settings.getString(R.string.upgrade), text(settings, R.id.tv_upgrade));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_upgrade_more).getVisibility());
        settings.findViewById(R.id.ll_upgrade).performClick();
        PopupWindow update = latestPopup();
        assertTrue(update.isShowing());
        assertTrue(((TextView) update.getContentView().findViewById(R.id.tv_dialog_title)).getText().toString().startsWith("正在下载新版本："));
        update.dismiss();
        // With no user signed in and DEBUG_MODE off, both the exit and the virtual location
        // buttons are hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.btn_exit).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.btn_virtual_location).getVisibility());

        settings.findViewById(R.id.rel_clear_cache).performClick();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.rel_about_us).performClick();
        AboutUs about = follow(settings, AboutUs.class);
        assertEquals("版本号 V1.0", text(about, R.id.tv_verson));
    }

    @Test
    public void loggingOutForgetsTheUserAndGoesHome() throws Exception {
        // A signed-in user is needed for the exit button to be visible.
        newUser();
        String phone = UserModel.getUser_phone(RuntimeEnvironment.getApplication());
        String token = UserModel.getToken(RuntimeEnvironment.getApplication());
        SettingActivity settings = openSettings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_exit).getVisibility());
        settings.findViewById(R.id.btn_exit).performClick();
        // Logout finishes asynchronously, and afterwards the stub's store no longer knows the old
        // token.
        waitUntil("the user forgotten", () -> !UserModel.isLogin(RuntimeEnvironment.getApplication()));
        assertNull(server.store().userByToken(token));
        // the login screen offers the phone last used
        assertEquals(phone, text(start(LoginActivity.class), R.id.edt_phone));
        // The settings screen closes and starts the home activity.
        assertTrue(settings.isFinishing());
        assertEquals(HomeChangeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void debugBuildSwitchesTheServerAndOpensTheVirtualLocation() throws Exception {
        // This is set before the screen opens, because the check below expects the debug views to
        // be visible already.
        ConstantUtils.DEBUG_MODE = true;
        SettingActivity settings = openSettings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.edt).getVisibility());
        ((EditText) settings.findViewById(R.id.edt)).setText(" " + server.url() + " ");
        settings.findViewById(R.id.btn).performClick();
        assertTrue(Variable.DEBUG_USER_INTER);
        assertEquals(server.url(), Variable.URL_USER_CHANGE);
        // These are reset by hand, because releaseBuild only resets DEBUG_MODE.
        Variable.DEBUG_USER_INTER = false;
        Variable.URL_USER_CHANGE = "";

        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_virtual_location).getVisibility());
        settings.findViewById(R.id.btn_virtual_location).performClick();
        follow(settings, TestVirtualLocationActivity.class);
        // Opening the virtual location screen leaves the settings screen open.
        assertFalse(settings.isFinishing());
    }
}

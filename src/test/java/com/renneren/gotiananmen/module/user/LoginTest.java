/*
 * Exercises sign-in by phone and SMS code against the test server. enter fills the phone, the code
 * and the agreement box; SMS codes are read from the server's store. One test signs in from a
 * login-gated tap on the me tab, checks what the app stores, and checks that the caller goes on to
 * the screen it asked for. One starts login with no caller and expects home. The last feeds each
 * bad input in turn and checks that no user is created on the server.
 */
package com.renneren.gotiananmen.module.user;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.module.home.view.activity.HomeChangeActivity;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.FeatherActivity;
import com.renneren.gotiananmen.module.user.view.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in by phone and SMS code. */
public class LoginTest extends UserScreens {

    private static void enter(LoginActivity login, String phone, String code, boolean agree) {
        ((EditText) login.findViewById(R.id.edt_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edt_authcode)).setText(code);
        ((CheckBox) login.findViewById(R.id.cb_agree_agreement)).setChecked(agree);
    }

    @Test
    public void aLoginGatedTapSignsInThenGoesOnToTheScreenAsked() throws Exception {
        String phone = "13506001001";
        // Push is stopped first, so the check after sign-in shows that login turns it back on.
        JPushInterface.stopPush(RuntimeEnvironment.getApplication());
        HomeChangeActivity home = home();
        tapMe(home, R.id.ll_feather);
        // Signed out, the feathers tap opens the login screen for a result; its intent is kept so
        // the result can be handed back.
        Intent toLogin = shadowOf(home).peekNextStartedActivity();
        LoginActivity login = follow(home, LoginActivity.class);

        ((EditText) login.findViewById(R.id.edt_phone)).setText(phone);
        TextView getCode = login.findViewById(R.id.tv_get_authcode);
        getCode.performClick();
        waitUntil("an SMS code", () -> server.store().smsCodes.containsKey(phone));
        // The code button turns disabled while it counts down, and its label ends in the
        // seconds-left suffix.
        waitUntil("the countdown", () -> !getCode.isEnabled());
        assertTrue(getCode.getText().toString().endsWith("s后重新发送"));
        enter(login, phone, server.store().smsCodes.get(phone), true);
        login.findViewById(R.id.btn_logingo).performClick();
        waitUntil("the login screen done", login::isFinishing);

        // the user is stored, push is back on and the chat service signed in
        assertEquals(serverUser(phone).id, UserModel.getUid(login));
        assertEquals(serverUser(phone).token, UserModel.getToken(login));
        assertEquals(phone, UserModel.getUser_phone(login));
        assertEquals(10, UserModel.getUser_gold(login));
        assertFalse(JPushInterface.isPushStopped(login));
        assertTrue(Variable.isCanTalk);
        // a caller that asked for a result gets it and goes on: here the feathers
        assertEquals(LoginActivity.RESULTCODE, shadowOf(login).getResultCode());
        shadowOf(home).receiveResult(toLogin, LoginActivity.RESULTCODE, new Intent());
        FeatherActivity feathers = follow(home, FeatherActivity.class);
        waitUntil("the feather count", () -> "10".equals(text(feathers, R.id.tv_num)));

        // the code button counts down for a minute, then offers a new code
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(getCode.isEnabled());
        assertEquals("重新获取验证码", getCode.getText().toString());
    }

    @Test
    public void withoutACallerWaitingTheLoginGoesHome() throws Exception {
        // Started with no caller waiting, so the finished login starts the home screen instead.
        LoginActivity login = start(LoginActivity.class);
        login(login, "13506001002");
        assertTrue(login.isFinishing());
        follow(login, HomeChangeActivity.class);
    }

    @Test
    public void aShortPhoneAMissingCodeOrAgreementAndAWrongCodeAreRefused() throws Exception {
        String phone = "13506001003";
        LoginActivity login = start(LoginActivity.class);

        ((EditText) login.findViewById(R.id.edt_phone)).setText("1350600100");
        login.findViewById(R.id.tv_get_authcode).performClick();
        assertEquals(string(R.string.string_toast_phone_error_hint), latestToast());
        // The ten-digit phone is refused both when asking for a code and when signing in.
        enter(login, "1350600100", "123456", true);
        login.findViewById(R.id.btn_logingo).performClick();
        assertEquals(string(R.string.string_toast_phone_error_hint), latestToast());

        // A full phone with an empty code gets the empty-code toast.
        enter(login, phone, "", true);
        login.findViewById(R.id.btn_logingo).performClick();
        assertEquals(string(R.string.string_toast_authcode_null_hint), latestToast());

        login.findViewById(R.id.tv_get_authcode).performClick();
        waitUntil("an SMS code", () -> server.store().smsCodes.containsKey(phone));
        String code = server.store().smsCodes.get(phone);
        // A real code with the agreement unchecked is refused with the agreement toast.
        enter(login, phone, code, false);
        login.findViewById(R.id.btn_logingo).performClick();
        assertEquals(string(R.string.string_toast_agreement_hint), latestToast());

        // The wrong code is 111111 when the real one is 000000, and 000000 otherwise, so it never
        // matches.
        String wrong = code.equals("000000") ? "111111" : "000000";
        enter(login, phone, wrong, true);
        login.findViewById(R.id.btn_logingo).performClick();
        TextView hint = login.findViewById(R.id.tv_authcode_errorhint);
        waitUntil("the code refused", () -> hint.isShown());
        assertEquals(string(R.string.string_tv_authcode_errorhint_login), hint.getText().toString());
        assertFalse(UserModel.isLogin(login));
        assertFalse(login.isFinishing());
        // A refused sign-in leaves no user for the phone on the server.
        assertNull(server.store().userByPhone(phone));
    }
}

/*
 * Drives the profile's phone binding against the test server for an account signed in without a
 * phone. The profile starts the binding screen for a result. The bind helper types a phone, may
 * ask the server for a fresh SMS code, and submits that code or a given one. The result is handed
 * back to the profile by hand, and a last sign-in with the new phone checks that it reaches the
 * same account.
 */
package com.renneren.gotiananmen.module.user;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.module.home.view.activity.HomeChangeActivity;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.BindMobileActivity;
import com.renneren.gotiananmen.module.user.view.PersonInformationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding a phone to an account that has none, from the profile. */
public class BindMobileTest extends UserScreens {

    /**
     * Passing null as code submits the code the server's store holds for the phone; any other
     * value is typed as given.
     */
    private static void bind(BindMobileActivity bind, String phone, boolean askCode, String code) throws Exception {
        ((EditText) bind.findViewById(R.id.edt_phone)).setText(phone);
        if (askCode) {
            // The old code is dropped first, so the wait below only passes on a code sent for this
            // request; this matters when one phone asks twice, as 13506004003 does.
            server.store().smsCodes.remove(phone);
            bind.findViewById(R.id.tv_get_authcode).performClick();
            waitUntil("an SMS code", () -> server.store().smsCodes.containsKey(phone));
        }
        ((EditText) bind.findViewById(R.id.edt_authcode)).setText(code != null ? code : server.store().smsCodes.get(phone));
        bind.findViewById(R.id.btn_logingo).performClick();
    }

    @Test
    public void aPhoneIsBoundWithItsCodeAndShownOnTheProfile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Signing in with 13506004002 first gives that phone to another account, so binding it
        // later is refused; 13506004001 is signed in last and is the account that gets a phone.
        signIn("13506004002");
        signIn("13506004001");
        // an account without a phone, as a WeChat, QQ or Weibo sign-in leaves it
        SharedPreferencesUtil.saveData(RuntimeEnvironment.getApplication(), "USER_INFO", "USER_PHONE", "");
        // The uid is kept to check at the end that the newly bound phone signs in to this same
        // account.
        String uid = UserModel.getUid(RuntimeEnvironment.getApplication());
        HomeChangeActivity home = home();
        tapMe(home, R.id.ll_person);
        PersonInformationActivity profile = follow(home, PersonInformationActivity.class);
        assertEquals(string(R.string.no_bind), text(profile, R.id.tv_mobile));
        // the binding screen must be one the system can start (declared in the manifest)
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        profile.findViewById(R.id.ll_edit_mobile).performClick();
        // The request intent is read without being consumed, so the binding screen's result can be
        // delivered to the profile as the reply to it below.
        Intent toBind = shadowOf(profile).peekNextStartedActivityForResult().intent;
        BindMobileActivity bind = follow(profile, BindMobileActivity.class);

        // a short phone gets no code
        ((EditText) bind.findViewById(R.id.edt_phone)).setText("1350600400");
        bind.findViewById(R.id.tv_get_authcode).performClick();
        assertEquals(string(R.string.string_toast_phone_error_hint), latestToast());
        assertFalse(server.store().smsCodes.containsKey("1350600400"));

        // another account's phone, and a wrong code, are refused by the server
        bind(bind, "13506004002", true, null);
        waitUntil("the taken phone refused", () -> "该手机号已绑定其他账号".equals(latestToast()));
        String code = server.store().smsCodes.get("13506004002");
        bind(bind, "13506004003", true, code.equals("000000") ? "111111" : "000000");
        waitUntil("the wrong code refused", () -> "验证码错误".equals(latestToast()));
        assertFalse(bind.isFinishing());

        bind(bind, "13506004003", true, null);
        waitUntil("the phone bound", bind::isFinishing);
        assertEquals(PersonInformationActivity.RESULT_CODE_TWO, shadowOf(bind).getResultCode());
        assertEquals("13506004003", UserModel.getUser_phone(bind));
        // Robolectric does not pass results between activities on its own, so the binding screen's
        // result code and intent are handed to the profile as the reply to toBind.
        shadowOf(profile).receiveResult(toBind, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertEquals("13506004003", text(profile, R.id.tv_mobile));
        assertFalse(profile.findViewById(R.id.ll_edit_mobile).isClickable());

        // the bound phone now signs in to the same account
        signIn("13506004003");
        assertEquals(uid, UserModel.getUid(RuntimeEnvironment.getApplication()));
        assertTrue(UserModel.isLogin(RuntimeEnvironment.getApplication()));
    }
}

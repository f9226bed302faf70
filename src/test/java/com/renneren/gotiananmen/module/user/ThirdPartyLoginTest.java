package com.renneren.gotiananmen.module.user;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** WeChat, QQ and Weibo sign-in through the share SDK, which answers as a phone without those apps. */
public class ThirdPartyLoginTest extends UserScreens {

    @Test
    public void withoutTheAppsNoOneIsSignedInAndThePhoneLoginStillWorks() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.iv_login_wechat).performClick();
        assertEquals(string(R.string.not_have_app), latestToast());
        login.findViewById(R.id.iv_login_qq).performClick();
        assertEquals(string(R.string.not_have_app), latestToast());
        // Weibo asks the SDK without an install check; the SDK reports the failure
        login.findViewById(R.id.iv_login_sina).performClick();
        idle();
        assertFalse(UserModel.isLogin(login));
        assertFalse(login.isFinishing());

        // the phone login that follows is sent and stored as a phone login again
        login(login, "13506002001");
        assertEquals("1", SharedPreferencesUtil.getLogin_type(login));
        assertEquals(serverUser("13506002001").id, UserModel.getUid(login));
    }
}

package com.renneren.gotiananmen.module.user;

import com.renneren.gotiananmen.AppTestBase;
import com.renneren.gotiananmen.module.user.model.UserModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class SignInTest extends AppTestBase {

    @Test
    public void phoneAndSmsCodeSignIn() throws Exception {
        assertFalse(UserModel.isLogin(RuntimeEnvironment.getApplication()));
        signIn("13800000001");
        assertEquals("13800000001", UserModel.getUser_phone(RuntimeEnvironment.getApplication()));
    }
}

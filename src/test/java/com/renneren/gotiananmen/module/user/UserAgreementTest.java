/*
 * Opens the login screen, taps the agreement link and follows the started activity to the
 * agreement screen. It checks that the WebView is shown and which page it last loaded, then taps
 * the title's left view and expects the screen to finish.
 */
package com.renneren.gotiananmen.module.user;

import android.webkit.WebView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.user.view.LoginActivity;
import com.renneren.gotiananmen.module.user.view.UseragreementActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user agreement, opened from the login screen. */
public class UserAgreementTest extends UserScreens {

    @Test
    public void theAgreementLinkShowsTheAgreementPageAndBackCloses() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.tv_register_agreement).performClick();
        UseragreementActivity agreement = follow(login, UseragreementActivity.class);
        WebView page = agreement.findViewById(R.id.wv);
        assertTrue(page.isShown());
        // Robolectric's WebView shadow records the requested URL without fetching it, so the exact
        // address is compared.
        assertEquals("https://agreement.example/disclaimer_tourism.html", shadowOf(page).getLastLoadedUrl());
        agreement.findViewById(R.id.title_left_tv_useragreement).performClick();
        assertTrue(agreement.isFinishing());
    }
}

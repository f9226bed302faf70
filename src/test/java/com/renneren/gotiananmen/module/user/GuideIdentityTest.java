/*
 * Walks the guide identity form from the me tab through its checks to a saved identity, then
 * reopens it from the guide's page. fill sets the three text fields; save presses the title's
 * right button and idles, so the form's toast is shown before it is read. After the save, the
 * server's user record and the locally stored identity are checked. The back button is checked
 * both before and after an identity exists.
 */
package com.renneren.gotiananmen.module.user;

import android.widget.EditText;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.module.home.view.activity.HomeChangeActivity;
import com.renneren.gotiananmen.module.user.view.GuideInfoActivity;
import com.renneren.gotiananmen.module.user.view.ReviseGuideInfoActivity;

import org.junit.Test;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The guide identity: filled in from the me tab, checked, saved (the user becomes a guide), shown. */
public class GuideIdentityTest extends UserScreens {

    private static void fill(ReviseGuideInfoActivity form, String name, String number, String agency) {
        ((EditText) form.findViewById(R.id.edtTxt_name)).setText(name);
        ((EditText) form.findViewById(R.id.edtTxt_certificate_number)).setText(number);
        ((EditText) form.findViewById(R.id.edtTxt_travel_agency)).setText(agency);
    }

    private static void save(ReviseGuideInfoActivity form) {
        form.findViewById(R.id.tv_base_title_right).performClick();
        // Idling runs the work the click posted, so a validation toast or the save request has
        // started before the test goes on.
        idle();
    }

    @Test
    public void theFormIsCheckedThenSavedAndTheUserBecomesAGuide() throws Exception {
        String phone = "13506007001";
        signIn(phone);
        HomeChangeActivity home = home();
        tapMe(home, R.id.rl_tour);
        ReviseGuideInfoActivity form = follow(home, ReviseGuideInfoActivity.class);
        assertEquals("身份证", text(form, R.id.tv_certificate_type));

        // leaving before there is an identity asks first
        form.onBackPressed();
        assertEquals(string(R.string.string_hintpop_title_reviseguideinfo),
                ((TextView) latestPopup().getContentView().findViewById(R.id.tv_dialog_title)).getText().toString());
        latestPopup().getContentView().findViewById(R.id.tv_dialog_left).performClick();
        assertFalse(form.isFinishing());

        // An empty form is refused for its name, a bad ID number with the other fields filled is
        // refused for the number, and an empty travel agency is refused for the agency.
        save(form);
        assertEquals(string(R.string.string_toast_hint_namenull_reviseguideinfoactivity), latestToast());
        // The two ID numbers differ only in their last digit: the one ending 1238 is refused and
        // the one ending 1239 passes.
        fill(form, "张导", "110105199003071238", "北京国旅");
        save(form);
        assertEquals(string(R.string.string_toast_hint_idcarderror_reviseguideinfoactivity), latestToast());
        fill(form, "张导", "110105199003071239", "");
        save(form);
        assertEquals(string(R.string.string_toast_hint_travelnull_reviseguideinfoactivity), latestToast());
        // Refused saves leave the server's user_type at 1.
        assertEquals(1, serverUser(phone).info.get("user_type"));

        fill(form, "张导", "110105199003071239", "北京国旅");
        save(form);
        waitUntil("the identity saved", form::isFinishing);
        Store.User u = serverUser(phone);
        // A saved identity makes user_type 2, and the ID card type shown on the form is stored as
        // id_type 1.
        assertEquals(2, u.info.get("user_type"));
        assertEquals(1, u.info.get("id_type"));
        assertEquals("110105199003071239", u.info.get("id_number"));
        assertEquals("北京国旅", u.info.get("travel_agency"));
        assertEquals("GUIDE", SharedPreferencesUtil.getData(form, "USER_INFO", "USER_IDENTITY", ""));

        // the guide's page shows the identity and opens it for editing, filled in
        GuideInfoActivity info = start(GuideInfoActivity.class);
        assertEquals("张导", text(info, R.id.tv_name));
        assertEquals("身份证", text(info, R.id.tv_certificate_type));
        assertEquals("110105199003071239", text(info, R.id.tv_certificate_number));
        assertEquals("北京国旅", text(info, R.id.tv_travel_agency));
        info.findViewById(R.id.btn_reverse).performClick();
        ReviseGuideInfoActivity again = follow(info, ReviseGuideInfoActivity.class);
        assertEquals("110105199003071239", text(again, R.id.edtTxt_certificate_number));
        // with an identity stored, back leaves at once
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}

/*
 * Edits the profile screen the me tab opens and checks what reaches the server and what is stored
 * locally. openProfile signs in a fresh phone and opens the profile. tapIn presses a button in a
 * pop-up and idles, so the pop-up's choice lands on the screen. The tests cover every field saved
 * together, a region scroll that is cancelled, the ask on back with unsaved changes, and two
 * nickname refusals from the server.
 */
package com.renneren.gotiananmen.module.user;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.view.wheelview.WheelView;
import com.renneren.gotiananmen.module.home.view.activity.HomeChangeActivity;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.PersonInformationActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import stubserver.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile: avatar, nickname, sex, birthday and region, saved to the server; the ask on back. */
public class PersonInformationTest extends UserScreens {

    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Signs in, then opens the profile from the me tab. */
    private static PersonInformationActivity openProfile(String phone) throws Exception {
        signIn(phone);
        HomeChangeActivity home = home();
        tapMe(home, R.id.ll_person);
        PersonInformationActivity profile = follow(home, PersonInformationActivity.class);
        idle();
        return profile;
    }

    private static View saveButton(Activity activity) {
        return activity.findViewById(R.id.tv_base_title_right);
    }

    /**
     * Idling after the click lets the work it posts run, so the screen shows the pop-up's result
     * before it is read.
     */
    private static void tapIn(PopupWindow popup, int id) {
        popup.getContentView().findViewById(id).performClick();
        idle();
    }

    @Test
    public void everyFieldIsEditedAndSavedToTheServer() throws Exception {
        String phone = "13506003001";
        PersonInformationActivity profile = openProfile(phone);
        assertEquals(phone, text(profile, R.id.tv_mobile));
        // Save stays disabled until something on the screen changes; the returned picture below is
        // what enables it.
        assertFalse(saveButton(profile).isEnabled());

        // avatar: the pop-up's album button opens the picker, whose picture comes back
        profile.findViewById(R.id.ll_change_pic).performClick();
        tapIn(latestPopup(), R.id.btn_pick_photo);
        // The album button starts a GET_CONTENT picker for a result; the intent is taken so the
        // picture can be returned as its reply.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // An 8 by 8 PNG is written to the cache and returned as the picked picture; its bytes are
        // compared with the uploaded file at the end.
        File picture = new File(profile.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(saveButton(profile).isEnabled());

        ((EditText) profile.findViewById(R.id.et_nick_name)).setText("小明");

        // sex: the wheel's second entry, confirmed
        profile.findViewById(R.id.ll_sex).performClick();
        PopupWindow sexes = latestPopup();
        WheelView sexWheel = sexes.getContentView().findViewById(R.id.cancel_cause);
        // Index 1 on the wheel is the second entry, 女, which reaches the server as sex "2".
        sexWheel.setCurrentItem(1);
        assertEquals("女", wheelLabel(sexWheel));
        tapIn(sexes, R.id.tv_confirm);
        assertEquals("女", text(profile, R.id.tv_sex));

        // birthday: the date dialog opens on 1990-01-01 when none is stored
        profile.findViewById(R.id.ll_birthday).performClick();
        Dialog dates = ShadowDialog.getLatestDialog();
        // Confirming without scrolling keeps the starting date; the screen and the server get
        // 1990.01.01, while the local copy is 1990-01-01.
        dates.findViewById(R.id.tv_date_picker_confirm).performClick();
        idle();
        assertEquals("1990.01.01", text(profile, R.id.tv_birth));

        // region: the wheels load provinces and their cities from the region list
        profile.findViewById(R.id.ll_selected_city).performClick();
        // The region wheels are filled from the region list after the pop-up opens, so the test
        // waits for a shown pop-up with the city wheel.
        waitUntil("the region wheels", () -> shownPopupWith(R.id.id_city) != null);
        PopupWindow regions = latestPopup();
        assertEquals("北京市", wheelLabel((WheelView) regions.getContentView().findViewById(R.id.id_city)));
        // Confirming the first province and its first city gives the text 北京市 北京市 and the codes 1
        // and 11, which are saved below.
        tapIn(regions, R.id.tv_confirm);
        assertEquals("北京市 北京市", text(profile, R.id.tv_selected_city));

        saveButton(profile).performClick();
        waitUntil("the profile saved", profile::isFinishing);

        Store.User u = serverUser(phone);
        assertEquals("小明", u.info.get("user_name"));
        assertEquals("2", u.info.get("sex"));
        assertEquals("1990.01.01", u.info.get("birth_date"));
        assertEquals("1", u.info.get("provincial"));
        assertEquals("11", u.info.get("cities"));
        assertEquals("北京市 北京市", u.info.get("area_info"));
        String img = (String) u.info.get("img");
        assertTrue(img, img.startsWith("files/uploads/"));
        // The server keeps the upload under files/uploads/, and that prefix is cut to find the
        // file in the server's uploads folder.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(new File(server.uploadsDir(), img.substring("files/uploads/".length())).toPath()));
        assertEquals("小明", UserModel.getname(profile));
        assertEquals("2", UserModel.getSex(profile));
        assertEquals("1990-01-01", UserModel.getBirth(profile));
        assertEquals("北京市 北京市", UserModel.getAddressAll(profile));
    }

    @Test
    public void aRegionScrolledToButCancelledIsNotSaved() throws Exception {
        String phone = "13506003006";
        PersonInformationActivity profile = openProfile(phone);
        profile.findViewById(R.id.ll_selected_city).performClick();
        waitUntil("the region wheels", () -> shownPopupWith(R.id.id_city) != null);
        // The first visit confirms the default region and saves it, so the second visit starts
        // from 北京市 with codes 1 and 11.
        tapIn(latestPopup(), R.id.tv_confirm);
        saveButton(profile).performClick();
        waitUntil("the region saved", profile::isFinishing);

        HomeChangeActivity home = home();
        tapMe(home, R.id.ll_person);
        PersonInformationActivity again = follow(home, PersonInformationActivity.class);
        again.findViewById(R.id.ll_selected_city).performClick();
        waitUntil("the region wheels", () -> shownPopupWith(R.id.id_city) != null);
        PopupWindow regions = latestPopup();
        WheelView province = regions.getContentView().findViewById(R.id.id_province);
        WheelView city = regions.getContentView().findViewById(R.id.id_city);
        long now = SystemClock.uptimeMillis();
        // A tap one pixel above the province wheel's bottom edge turns it to the entry below, 上海市,
        // and the city wheel reloads for that province.
        province.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, province.getHeight() - 1, 0));
        province.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, province.getHeight() - 1, 0));
        waitUntil("上海市's cities", () -> "上海市".equals(wheelLabel(city)));
        assertEquals("上海市", wheelLabel(province));
        // Cancel drops the scrolled choice: the screen keeps 北京市 北京市, and the later save leaves
        // the stored codes unchanged.
        tapIn(regions, R.id.tv_cancle);
        assertEquals("北京市 北京市", text(again, R.id.tv_selected_city));

        saveNickname(again, "小红");
        waitUntil("the profile saved", again::isFinishing);
        Store.User u = serverUser(phone);
        assertEquals("小红", u.info.get("user_name"));
        assertEquals("1", u.info.get("provincial"));
        assertEquals("11", u.info.get("cities"));
    }

    @Test
    public void backWithChangesAsksAndSavesOnlyWhenTold() throws Exception {
        String phone = "13506003002";
        PersonInformationActivity profile = openProfile(phone);
        ((EditText) profile.findViewById(R.id.et_nick_name)).setText("不存的名字");
        // An unsaved nickname makes back open a pop-up instead of finishing.
        profile.onBackPressed();
        assertFalse(profile.isFinishing());
        // The left button leaves without saving; user_name may be absent on the server, so an
        // absent name counts as empty.
        tapIn(latestPopup(), R.id.tv_dialog_left);
        assertTrue(profile.isFinishing());
        assertEquals("", serverUser(phone).info.getOrDefault("user_name", ""));

        HomeChangeActivity home = home();
        tapMe(home, R.id.ll_person);
        profile = follow(home, PersonInformationActivity.class);
        ((EditText) profile.findViewById(R.id.et_nick_name)).setText("存下的名字");
        profile.onBackPressed();
        // The right button saves first and finishes once the save is done.
        tapIn(latestPopup(), R.id.tv_dialog_right);
        PersonInformationActivity saving = profile;
        waitUntil("the profile saved", saving::isFinishing);
        assertEquals("存下的名字", serverUser(phone).info.get("user_name"));
    }

    /**
     * Types a nickname and presses save; callers then wait for the finish or for the pop-up that
     * the server's answer brings.
     */
    private static void saveNickname(PersonInformationActivity profile, String nick) {
        ((EditText) profile.findViewById(R.id.et_nick_name)).setText(nick);
        saveButton(profile).performClick();
    }

    @Test
    public void aNicknameAnotherUserHasIsRefusedInAPopUp() throws Exception {
        PersonInformationActivity first = openProfile("13506003003");
        // The first account takes the nickname, so the second account's identical one is refused
        // by the server.
        saveNickname(first, "同名");
        waitUntil("the first profile saved", first::isFinishing);

        PersonInformationActivity second = openProfile("13506003004");
        saveNickname(second, "同名");
        waitUntil("the refusal", () -> shownPopupWith(R.id.tv_dialog_title) != null);
        assertEquals("该昵称已被使用，请换一个", ((TextView) latestPopup().getContentView().findViewById(R.id.tv_dialog_title)).getText().toString());
        assertFalse(second.isFinishing());
        // The refused nickname is not stored for the second account.
        assertEquals("", serverUser("13506003004").info.getOrDefault("user_name", ""));
    }

    @Test
    public void aNicknameWithABannedWordIsResetOnceTheUserConfirms() throws Exception {
        String phone = "13506003005";
        PersonInformationActivity profile = openProfile(phone);
        saveNickname(profile, "违规昵称");
        // A banned word brings a notice pop-up. Confirming it resets the name to 用户 plus the
        // phone's last four digits, both on the device and on the server; for 13506003005 that is
        // 用户3005.
        waitUntil("the notice", () -> shownPopupWith(R.id.btn_gotourguide) != null);
        tapIn(latestPopup(), R.id.btn_gotourguide);
        waitUntil("the reset name stored", () -> "用户3005".equals(UserModel.getname(profile)));
        assertEquals("用户3005", serverUser(phone).info.get("user_name"));
    }
}

/*
 * Drives the guide-record screens under Robolectric against the stub server, as a guide who books
 * a visit, enters tourists, revises or deletes them and submits the record for review. Helpers
 * build the same "bundle" extras the app sends between screens ("record_id", and sometimes
 * "touristnum" or "formCreate"), so a test can open any screen partway through the flow.
 * server.store() and the static Variable.APP_NAME carry state across screens and tests. Screens
 * load their data asynchronously, so each step waits with waitUntil on a visible result before the
 * next click.
 */
package com.renneren.gotiananmen.module.record;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renneren.gotiananmen.AppTestBase;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.view.WheelView;
import com.renneren.gotiananmen.module.home.view.activity.HomeChangeActivity;
import com.renneren.gotiananmen.module.record.view.AuditDetailsActivity;
import com.renneren.gotiananmen.module.record.view.GuideAppointmentActivity;
import com.renneren.gotiananmen.module.record.view.GuideEnteringTouristInfoActivity;
import com.renneren.gotiananmen.module.record.view.GuideReviseTouristInfoActivity;
import com.renneren.gotiananmen.module.record.view.RecordListActivity;
import com.renneren.gotiananmen.module.record.view.RecordMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import stubserver.RecordApi;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Guide records against the backend stand-in, as a signed-in guide. */
public class RecordTest extends AppTestBase {

    /**
     * Two ID card numbers the entry and revise screens accept. Tests need both so one record can
     * hold two distinct tourists, because the server refuses the same person twice in one record.
     */
    private static final String ID_CARD = "110101199003071233";
    private static final String ID_CARD_2 = "11010519491231002X";
    /**
     * Shared by every test in the run and never reset, so each signInGuide call gets a phone
     * number, and so a user, that no earlier call used.
     */
    private static int nextPhone = 0;

    /** Signs in a new user whom the backend knows as a guide (the state SaveGuideInfo leaves). */
    private static String signInGuide() throws Exception {
        // For example, nextPhone 0 gives "13900000000" and nextPhone 1 gives "13900000001". From
        // 10000 on, %04d no longer pads and the suffix grows to five digits.
        String phone = "1390000" + String.format("%04d", nextPhone++);
        // user_type 2 is set on the store's user before signIn. The not-a-guide test signs in a
        // user without it and is refused by the record list.
        Store.User u = server.store().userFor(phone);
        u.info.put("user_type", 2);
        u.info.put("user_name", "李导");
        signIn(phone);
        // Puts APP_NAME where the Me tab's tour row leaves it, which the first test checks, so
        // tests that open record screens directly match the normal path.
        Variable.APP_NAME = Variable.stringForRecord;
        return phone;
    }

    /**
     * Returns the latest toast shown anywhere in the test, so checks compare against whatever the
     * most recent message was.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the entrance at this position of the booking grid. */
    private static void tapEntrance(GridView grid, int position) {
        // getView with a null convertView inflates a fresh row from the adapter rather than the
        // row on screen. The tests rely on a click on its checkbox still reaching the adapter's
        // pick, since "next" then goes ahead.
        View row = grid.getAdapter().getView(position, null, grid);
        row.findViewById(R.id.cb_item_grildview_guideappointmentactivity).performClick();
    }

    private static CheckBox entrance(GridView grid, int position) {
        // Same fresh row as tapEntrance, used only to read whether the checkbox is enabled.
        return (CheckBox) grid.getAdapter().getView(position, null, grid).findViewById(R.id.cb_item_grildview_guideappointmentactivity);
    }

    /** Books the first entrance of the first slot through the booking screen; returns the new record's id. */
    private static String book() throws Exception {
        final GuideAppointmentActivity booking = start(GuideAppointmentActivity.class);
        final GridView grid = booking.findViewById(R.id.gv);
        // The grid fills only after the entrances reply arrives. Tapping earlier would find no row
        // 0.
        waitUntil("the entrances", () -> grid.getAdapter().getCount() > 0);
        tapEntrance(grid, 0);
        booking.findViewById(R.id.tv_next).performClick();
        // The booking screen finishes once the server has made the record. The record id is then
        // read from the intent it started for tourist entry.
        waitUntil("the record made", booking::isFinishing);
        return shadowOf(booking).getNextStartedActivity().getBundleExtra("bundle").getString("record_id");
    }

    /** The entering screen as RecordMainActivity opens it. */
    private static GuideEnteringTouristInfoActivity entering(String recordId, int touristnum) {
        // Has no "formCreate" key, unlike the intent from booking. The entering test shows that
        // with "formCreate" set, "done" opens RecordMainActivity. Without it, "done" only
        // finishes.
        Bundle bundle = new Bundle();
        bundle.putString("record_id", recordId);
        bundle.putInt("touristnum", touristnum);
        // setClass is called after putExtra; only the target component and the bundle extra matter
        // to the screen.
        return start(GuideEnteringTouristInfoActivity.class, new Intent().putExtra("bundle", bundle)
                .setClass(RuntimeEnvironment.getApplication(), GuideEnteringTouristInfoActivity.class));
    }

    private static void fill(Activity a, int nameId, String name, int numberId, String number) {
        ((EditText) a.findViewById(nameId)).setText(name);
        ((EditText) a.findViewById(numberId)).setText(number);
    }

    /** Adds a tourist with an ID card through the entering screen's "continue adding". */
    private static void addTourist(String recordId, String name, String number) throws Exception {
        // Opens a new entering screen with touristnum 0 each time, so its hint goes from "0" to
        // "1" after one add even when the record already holds tourists. That is why the wait
        // checks "1" on every call.
        final GuideEnteringTouristInfoActivity e = entering(recordId, 0);
        fill(e, R.id.edt_name, name, R.id.edt_papersnum, number);
        e.findViewById(R.id.tv_continueadd).performClick();
        // Resolves only after the server accepted the tourist and the screen counted it up.
        waitUntil("the tourist added", () -> "1".equals(text(e, R.id.tv_hint)));
    }

    /** The record main screen as the record list opens it. */
    private static RecordMainActivity recordMain(String recordId) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("record_id", recordId);
        final RecordMainActivity main = start(RecordMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecordMainActivity.class).putExtra("bundle", bundle));
        // Either layout turning visible means the tourist list has loaded. Tests then read counts
        // or rows without another wait.
        waitUntil("the tourists", () -> main.findViewById(R.id.llyout_size_notnull).getVisibility() == View.VISIBLE
                || main.findViewById(R.id.llyout_size_isnull).getVisibility() == View.VISIBLE);
        return main;
    }

    private static void tapRow(ListView list, int position) {
        // Passes the position again as the item id; the screens under test act on the position
        // alone.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void meTabGuideRecordsOpensTheEmptyListThenBooking() throws Exception {
        signInGuide();
        // APP_NAME is cleared after sign-in so the assertion below proves the tour row itself sets
        // it.
        Variable.APP_NAME = "";
        HomeChangeActivity home = start(HomeChangeActivity.class);
        home.findViewById(R.id.radio_me).performClick();
        idle();
        home.findViewById(R.id.rl_tour).performClick();
        assertEquals(Variable.stringForRecord, Variable.APP_NAME);
        final RecordListActivity list = follow(home, RecordListActivity.class);
        // A new guide has no records, so the list shows its empty layout and hides the ListView.
        // Its button is the only way on to booking.
        waitUntil("the empty list", () -> list.findViewById(R.id.llyout_list_null).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.lv).getVisibility());
        list.findViewById(R.id.btn).performClick();
        follow(list, GuideAppointmentActivity.class);
    }

    @Test
    public void bookingPicksDateTimeAndEntranceThenOpensTouristEntry() throws Exception {
        signInGuide();
        final GuideAppointmentActivity booking = start(GuideAppointmentActivity.class);
        final GridView grid = booking.findViewById(R.id.gv);
        // The stub server offers six entrances for the default date and slot; the last one has no
        // places left.
        waitUntil("the entrances", () -> grid.getAdapter().getCount() == 6);
        String tomorrow = LocalDate.now().plusDays(1).toString();
        // The screen defaults to tomorrow and the first time slot, before anything is picked.
        assertEquals(tomorrow, text(booking, R.id.tv_first));
        assertEquals("08:00-10:00", text(booking, R.id.tv_second));
        // the entrance with no places is shown but can't be picked
        assertFalse(entrance(grid, 5).isEnabled());
        assertTrue(entrance(grid, 0).isEnabled());

        // With no entrance picked, "next" shows a toast and starts no activity, so nothing is
        // sent.
        booking.findViewById(R.id.tv_next).performClick();
        assertEquals("请选择入口", toast());
        assertNull(shadowOf(booking).getNextStartedActivity());

        // another date from the wheel; the entrances are asked for again and the pick is cleared
        tapEntrance(grid, 1);
        booking.findViewById(R.id.rlayout_first).performClick();
        PopupWindow wheel = latestPopup();
        ((WheelView) wheel.getContentView().findViewById(R.id.wheelview)).setSeletion(3);
        idle();
        String third = LocalDate.now().plusDays(3).toString();
        assertEquals(third, wheelLabel((WheelView) wheel.getContentView().findViewById(R.id.wheelview)));
        touch(wheel.getContentView().findViewById(R.id.tv_wheelview_sure));
        assertEquals(third, text(booking, R.id.tv_first));
        // The entrance tapped before the date change no longer counts. The new date reloads the
        // grid and "next" refuses again.
        booking.findViewById(R.id.tv_next).performClick();
        assertEquals("请选择入口", toast());

        tapEntrance(grid, 1);
        booking.findViewById(R.id.tv_next).performClick();
        // The screen finishes only after the server made the record, then starts tourist entry
        // with "formCreate" marking booking as its caller.
        waitUntil("the record made", booking::isFinishing);
        Intent next = shadowOf(booking).getNextStartedActivity();
        assertEquals(GuideEnteringTouristInfoActivity.class.getName(), next.getComponent().getClassName());
        Bundle bundle = next.getBundleExtra("bundle");
        assertEquals("guideappointmentActivity", bundle.getString("formCreate"));

        RecordMainActivity main = recordMain(bundle.getString("record_id"));
        // A new record has no tourists yet, so its main screen shows the empty layout.
        assertEquals(View.VISIBLE, main.findViewById(R.id.llyout_size_isnull).getVisibility());
    }

    @Test
    public void enteringTouristsChecksTheDocumentAndCountsUp() throws Exception {
        signInGuide();
        String recordId = book();
        Bundle bundle = new Bundle();
        bundle.putString("record_id", recordId);
        // Set as booking sets it, so "done" at the end leads on to RecordMainActivity instead of
        // just closing.
        bundle.putString("formCreate", "guideappointmentActivity");
        final GuideEnteringTouristInfoActivity e = start(GuideEnteringTouristInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuideEnteringTouristInfoActivity.class).putExtra("bundle", bundle));
        assertEquals("0", text(e, R.id.tv_hint));
        // the record's QR code, small and large
        assertNotNull(((BitmapDrawable) ((ImageView) e.findViewById(R.id.iv_scan)).getDrawable()).getBitmap());
        e.findViewById(R.id.iv_scan).performClick();
        PopupWindow qr = latestPopup();
        assertTrue(qr.isShowing());
        assertNotNull(((ImageView) qr.getContentView().findViewById(R.id.iv_qrcode_popwindow)).getDrawable());
        qr.getContentView().findViewById(R.id.iv_close_popwindow).performClick();
        assertFalse(qr.isShowing());
        // sharing goes to WeChat (the stand-in answers as a phone without it)
        e.findViewById(R.id.iv_sharetowx).performClick();

        // a malformed ID number is refused and nothing is sent
        fill(e, R.id.edt_name, "张三", R.id.edt_papersnum, "110101199003071234");
        e.findViewById(R.id.tv_continueadd).performClick();
        assertEquals("证件号码格式有误", toast());
        // A valid number with an empty name is refused for the name instead.
        fill(e, R.id.edt_name, "", R.id.edt_papersnum, ID_CARD);
        e.findViewById(R.id.tv_continueadd).performClick();
        assertEquals("请输入游客姓名", toast());

        fill(e, R.id.edt_name, "张三", R.id.edt_papersnum, ID_CARD);
        e.findViewById(R.id.tv_continueadd).performClick();
        waitUntil("the first tourist", () -> "1".equals(text(e, R.id.tv_hint)));
        // After a successful add, both fields are cleared for the next tourist while the hint
        // counts up.
        assertEquals("", text(e, R.id.edt_name));
        assertEquals("", text(e, R.id.edt_papersnum));
        // the same person twice is refused by the server
        fill(e, R.id.edt_name, "张三", R.id.edt_papersnum, ID_CARD);
        e.findViewById(R.id.tv_continueadd).performClick();
        // This refusal comes from the server, so it needs a wait. The count stays at 1.
        waitUntil("refused", () -> "该游客已录入".equals(toast()));
        assertEquals("1", text(e, R.id.tv_hint));

        // a passport, picked on the type wheel; "done" goes on to the record as it came from booking
        e.findViewById(R.id.rlyout_choose_pagerstype).performClick();
        PopupWindow wheel = latestPopup();
        ((WheelView) wheel.getContentView().findViewById(R.id.wheelview)).setSeletion(1);
        idle();
        assertEquals("护照", wheelLabel((WheelView) wheel.getContentView().findViewById(R.id.wheelview)));
        touch(wheel.getContentView().findViewById(R.id.tv_wheelview_sure));
        assertEquals("护照", text(e, R.id.tv_paperstype));
        fill(e, R.id.edt_name, "John Smith", R.id.edt_papersnum, "E12345678");
        e.findViewById(R.id.tv_base_title_right).performClick();
        // "Done" saves the filled-in passport tourist first, so the started screen appears only
        // after the server replies.
        waitUntil("the record's screen", () -> shadowOf(e).peekNextStartedActivity() != null);
        RecordMainActivity main = follow(e, RecordMainActivity.class);
        waitUntil("two tourists", () -> "2".equals(text(main, R.id.tv_hasrecordnum)));
        ListView list = main.findViewById(R.id.lv);
        // Newest first: the passport tourist added last is row 0.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("John Smith", ((TextView) first.findViewById(R.id.tv_lvitem_name_recordmainactivity)).getText().toString());
        assertEquals("护照", ((TextView) first.findViewById(R.id.tv_lvitem_paperstype_recordmainactivity)).getText().toString());
    }

    @Test
    public void recordMainAddsMoreRevisesAndSubmitsAfterConfirming() throws Exception {
        signInGuide();
        String recordId = book();
        addTourist(recordId, "张三", ID_CARD);
        final RecordMainActivity main = recordMain(recordId);
        assertEquals("1", text(main, R.id.tv_hasrecordnum));

        // adding more from here: "done" comes back to this screen
        main.findViewById(R.id.tv_continueadd).performClick();
        final GuideEnteringTouristInfoActivity more = follow(main, GuideEnteringTouristInfoActivity.class);
        assertEquals("1", text(more, R.id.tv_hint));
        fill(more, R.id.edt_name, "李四", R.id.edt_papersnum, ID_CARD_2);
        more.findViewById(R.id.tv_base_title_right).performClick();
        waitUntil("added", more::isFinishing);
        // Opened from the main screen without "formCreate", "done" finishes without starting
        // anything. The main screen needs tv_refresh to see the new tourist.
        assertNull(shadowOf(more).getNextStartedActivity());
        main.findViewById(R.id.tv_refresh).performClick();
        waitUntil("two tourists", () -> "2".equals(text(main, R.id.tv_hasrecordnum)));

        tapRow((ListView) main.findViewById(R.id.lv), 0);
        GuideReviseTouristInfoActivity revise = follow(main, GuideReviseTouristInfoActivity.class);
        // Row 0 is the newest tourist, 李四.
        assertEquals("李四", text(revise, R.id.tv_name));

        // submit asks first: "look again" leaves the record open
        main.findViewById(R.id.tv_base_title_right).performClick();
        PopupWindow confirm = latestPopup();
        // The left button of the confirm popup closes it and submits nothing. The second submit
        // uses the right button.
        confirm.getContentView().findViewById(R.id.tv_dialog_left).performClick();
        main.findViewById(R.id.tv_base_title_right).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_dialog_right).performClick();
        // The submitted notice is a later popup with no right button. Checking both tells it apart
        // from the confirm popup, which the test still holds.
        waitUntil("the submitted hint", () -> latestPopup() != confirm && latestPopup().isShowing()
                && latestPopup().getContentView().findViewById(R.id.tv_dialog_right) == null);
        latestPopup().dismiss();
        assertTrue(main.isFinishing());

        // submitted records are under review in the list
        final RecordListActivity list = start(RecordListActivity.class);
        waitUntil("the list", () -> list.findViewById(R.id.lv).getVisibility() == View.VISIBLE);
        ListView rows = list.findViewById(R.id.lv);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        // After submission the record is listed as under review.
        assertEquals("审核中", ((TextView) row.findViewById(R.id.tv_item_state_listview_recordlistactivity)).getText().toString());
        // with records, booking is on the title bar
        assertEquals("立即预约", text(list, R.id.tv_base_title_right));
        list.findViewById(R.id.tv_base_title_right).performClick();
        follow(list, GuideAppointmentActivity.class);
    }

    @Test
    public void recordListOpensOpenRecordsAndAuditDetailsOfSubmittedOnes() throws Exception {
        signInGuide();
        String submitted = book();
        addTourist(submitted, "张三", ID_CARD);
        addTourist(submitted, "李四", ID_CARD_2);
        final RecordMainActivity main = recordMain(submitted);
        main.findViewById(R.id.tv_base_title_right).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_dialog_right).performClick();
        waitUntil("submitted", () -> latestPopup().getContentView().findViewById(R.id.tv_dialog_right) == null);
        // Booked after the submitted one, so it is the newest and lists first.
        String open = book();

        final RecordListActivity list = start(RecordListActivity.class);
        final ListView rows = list.findViewById(R.id.lv);
        waitUntil("two records", () -> rows.getAdapter().getCount() == 2);
        // newest first: the open record opens its tourists
        tapRow(rows, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(RecordMainActivity.class.getName(), intent.getComponent().getClassName());
        // A record still open goes to its tourists on RecordMainActivity with the same string id.
        assertEquals(open, intent.getBundleExtra("bundle").getString("record_id"));

        tapRow(rows, 1);
        // Built with a controller, not start(), so the test can pause and resume the audit screen
        // later.
        ActivityController<AuditDetailsActivity> auditScreen = Robolectric.buildActivity(AuditDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        final AuditDetailsActivity audit = auditScreen.get();
        // The audit screen gets the record id as an int extra named "id", not as the bundle
        // string.
        assertEquals(Integer.parseInt(submitted), audit.getIntent().getIntExtra("id", 0));
        waitUntil("the record", () -> "审核中".equals(text(audit, R.id.tv_status)));
        assertEquals(LocalDate.now().plusDays(1).toString(), text(audit, R.id.tv_content_first));
        assertEquals("08:00-10:00", text(audit, R.id.tv_content_second));
        // book() always picks entrance 0 of the first slot for tomorrow; these values show what
        // that pick stores.
        assertEquals("东北入口", text(audit, R.id.tv_content_third));
        // tv_content_four holds the tourist count, 2 after the two addTourist calls.
        assertEquals("2", text(audit, R.id.tv_content_four));
        assertEquals(2, ((ListView) audit.findViewById(R.id.lv)).getAdapter().getCount());

        // the reviewers pass it; the screen shows it when it comes back
        assertTrue(RecordApi.approve(server.store(), Integer.parseInt(submitted)));
        // The approval is made straight in the store. The screen shows it only because it reloads
        // when resumed.
        auditScreen.pause().resume();
        waitUntil("passed", () -> "通过审核".equals(text(audit, R.id.tv_status)));

        // a submitted record's tourists can't be changed any more
        tapRow((ListView) audit.findViewById(R.id.lv), 0);
        final GuideReviseTouristInfoActivity revise = follow(audit, GuideReviseTouristInfoActivity.class);
        ((EditText) revise.findViewById(R.id.tv_name)).setText("王五");
        revise.findViewById(R.id.tv_reverse).performClick();
        // Changing a tourist of a submitted record is refused by the server, and the revise screen
        // stays open.
        waitUntil("refused", () -> "备案已提交，不能修改".equals(toast()));
        assertFalse(revise.isFinishing());
    }

    @Test
    public void reviseRefusesNoChangeThenUpdatesAndDeletes() throws Exception {
        signInGuide();
        String recordId = book();
        addTourist(recordId, "张三", ID_CARD);
        addTourist(recordId, "李四", ID_CARD_2);
        final RecordMainActivity main = recordMain(recordId);
        ListView rows = main.findViewById(R.id.lv);
        // the latest entry first
        tapRow(rows, 1);
        final GuideReviseTouristInfoActivity revise = follow(main, GuideReviseTouristInfoActivity.class);
        assertEquals("张三", text(revise, R.id.tv_name));
        assertEquals("身份证", text(revise, R.id.tv_certificate_type));
        assertEquals(ID_CARD, text(revise, R.id.tv_certificate_number));

        revise.findViewById(R.id.tv_reverse).performClick();
        // Saving with nothing changed is refused on the device and sends nothing.
        assertEquals("信息无改变", toast());
        assertFalse(revise.isFinishing());

        ((EditText) revise.findViewById(R.id.tv_certificate_number)).setText("110101199003071234");
        revise.findViewById(R.id.tv_reverse).performClick();
        assertEquals("证件号码格式有误", toast());

        ((EditText) revise.findViewById(R.id.tv_name)).setText("张三丰");
        ((EditText) revise.findViewById(R.id.tv_certificate_number)).setText(ID_CARD);
        revise.findViewById(R.id.tv_reverse).performClick();
        waitUntil("saved", revise::isFinishing);
        assertEquals("信息修改成功", toast());

        final RecordMainActivity after = recordMain(recordId);
        ListView list = after.findViewById(R.id.lv);
        // The revised tourist keeps its place at row 1; revising does not move it to the top.
        assertEquals("张三丰", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.tv_lvitem_name_recordmainactivity)).getText().toString());

        tapRow(list, 0);
        final GuideReviseTouristInfoActivity delete = follow(after, GuideReviseTouristInfoActivity.class);
        // Delete asks for confirmation in a popup; only its right button deletes.
        delete.findViewById(R.id.tv_delete).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_dialog_right).performClick();
        waitUntil("deleted", delete::isFinishing);
        final RecordMainActivity last = recordMain(recordId);
        assertEquals("1", text(last, R.id.tv_hasrecordnum));
    }

    @Test
    public void recordListRefusesAUserWhoIsNotAGuideAndStopsLoading() throws Exception {
        // This phone is outside the 1390000 range signInGuide uses and never gets user_type 2, so
        // the server does not treat it as a guide.
        signIn("13800009999");
        Variable.APP_NAME = Variable.stringForRecord;
        final RecordListActivity list = start(RecordListActivity.class);
        waitUntil("refused", () -> "您还不是认证讲解员".equals(toast()));
        // The loading indicator is hidden after the refusal instead of spinning on.
        assertEquals(View.GONE, list.findViewById(R.id.rel_loading).getVisibility());
    }

    @Test
    public void submittingAfterDeletingTheLastTouristShowsTheServersRefusal() throws Exception {
        signInGuide();
        String recordId = book();
        addTourist(recordId, "张三", ID_CARD);
        Bundle bundle = new Bundle();
        bundle.putString("record_id", recordId);
        // Built with a controller so the main screen can be paused and resumed to reload after the
        // delete.
        ActivityController<RecordMainActivity> screen = Robolectric.buildActivity(RecordMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecordMainActivity.class).putExtra("bundle", bundle)).setup();
        final RecordMainActivity main = screen.get();
        waitUntil("the tourist", () -> "1".equals(text(main, R.id.tv_hasrecordnum)));

        tapRow((ListView) main.findViewById(R.id.lv), 0);
        final GuideReviseTouristInfoActivity delete = follow(main, GuideReviseTouristInfoActivity.class);
        delete.findViewById(R.id.tv_delete).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_dialog_right).performClick();
        waitUntil("deleted", delete::isFinishing);
        screen.pause().resume();
        waitUntil("no tourists", () -> main.findViewById(R.id.llyout_size_isnull).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.llyout_addnow).performClick();
        // From the empty layout, "add now" opens entry with a count of 0.
        assertEquals(0, shadowOf(main).getNextStartedActivity().getBundleExtra("bundle").getInt("touristnum"));

        main.findViewById(R.id.tv_base_title_right).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_dialog_right).performClick();
        // Submitting a record with no tourists is refused by the server after confirming, and the
        // main screen stays open.
        waitUntil("refused", () -> "请先录入游客信息".equals(toast()));
        assertFalse(main.isFinishing());
    }
}

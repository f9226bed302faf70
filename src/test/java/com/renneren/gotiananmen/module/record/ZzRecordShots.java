package com.renneren.gotiananmen.module.record;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ListView;

import com.renneren.gotiananmen.AppTestBase;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.module.record.view.*;
import com.renneren.gotiananmen.module.demo.*;
import com.renneren.gotiananmen.module.demo.mvp.login.view.LoginActivity;
import com.renneren.gotiananmen.module.demo.mvp.guide.view.ActivityListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.Store;

import static org.robolectric.Shadows.shadowOf;

/** Temporary: PNGs of the record screens for checking the layouts by eye. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ZzRecordShots extends AppTestBase {

    static void snap(View root, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File png = new File("/tmp/record-shots/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void snap(Activity a, String name) throws Exception {
        snap(a.getWindow().getDecorView(), name);
    }

    @Test
    public void shots() throws Exception {
        Store.User u = server.store().userFor("13911112222");
        u.info.put("user_type", 2);
        signIn("13911112222");
        Variable.APP_NAME = Variable.stringForRecord;
        RecordListActivity list = start(RecordListActivity.class);
        snap(list, "list_empty");
        final GuideAppointmentActivity booking = start(GuideAppointmentActivity.class);
        final GridView grid = (GridView) booking.findViewById(R.id.gv);
        waitUntil("e", () -> grid.getAdapter().getCount() > 0);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.cb_item_grildview_guideappointmentactivity).performClick();
        snap(booking, "booking");
        booking.findViewById(R.id.llyout_showmap).performClick();
        snap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getRootView(), "map");
        booking.findViewById(R.id.tv_next).performClick();
        waitUntil("m", booking::isFinishing);
        Intent next = shadowOf(booking).getNextStartedActivity();
        String id = next.getBundleExtra("bundle").getString("record_id");
        GuideEnteringTouristInfoActivity e = start(GuideEnteringTouristInfoActivity.class, next);
        snap(e, "entering");
        e.findViewById(R.id.iv_scan).performClick();
        snap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getRootView(), "qr");
        ((EditText) e.findViewById(R.id.edt_name)).setText("张三");
        ((EditText) e.findViewById(R.id.edt_papersnum)).setText("110101199003071233");
        e.findViewById(R.id.tv_continueadd).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Thread.sleep(500);
        ((EditText) e.findViewById(R.id.edt_name)).setText("李四");
        ((EditText) e.findViewById(R.id.edt_papersnum)).setText("11010519491231002X");
        e.findViewById(R.id.tv_continueadd).performClick();
        Thread.sleep(500);
        Bundle b = new Bundle();
        b.putString("record_id", id);
        RecordMainActivity main = start(RecordMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), RecordMainActivity.class).putExtra("bundle", b));
        Thread.sleep(500);
        snap(main, "main");
        main.findViewById(R.id.tv_base_title_right).performClick();
        snap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getRootView(), "confirm");
        ListView lv = (ListView) main.findViewById(R.id.lv);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        GuideReviseTouristInfoActivity rev = follow(main, GuideReviseTouristInfoActivity.class);
        snap(rev, "revise");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_dialog_right).performClick();
        Thread.sleep(500);
        snap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getRootView(), "commit");
        RecordListActivity list2 = start(RecordListActivity.class);
        Thread.sleep(500);
        snap(list2, "list");
        AuditDetailsActivity audit = start(AuditDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), AuditDetailsActivity.class).putExtra("id", Integer.parseInt(id)));
        Thread.sleep(500);
        snap(audit, "audit");
        snap(start(TestActivity.class), "d_test");
        snap(start(TwoTestActivityForEventBus.class), "d_two");
        snap(start(WebViewTestActivity.class), "d_web");
        snap(start(LoginActivity.class), "d_login");
        snap(start(ActivityListView.class), "d_list");
        snap(start(TestVirtualLocationActivity.class), "d_virtual");
        snap(start(com.renneren.gotiananmen.wxapi.WXPayEntryActivity.class), "w_pay");
    }
}

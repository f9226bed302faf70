/*
 * Drives the after-sale screens against the stub backend and checks each result both on screen and
 * in the stub's stored order. One test asks a refund on a paid, unshipped order; the others ask,
 * agree and send back goods returns on received orders. Orders are brought to their state by the
 * base class's helpers, the store and the API before any screen opens. Each screen is reached by
 * clicking through the previous one and following the activity it started. Server-side effects are
 * polled with waitUntil, because the requests finish asynchronously.
 */
package com.renneren.gotiananmen.module.shop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.shop.order.view.activity.LogisticsInformationActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.OrderDetailsActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.RefundActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.ReturnApplicationActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.ReturnGoodsActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.ReturnGoodsListActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.ReturnMoneyActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import stubserver.OrderApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReturnTest extends OrderTestBase {

    @SuppressWarnings("unchecked")
    private static Map<String, Object> line(String orderId, int i) {
        synchronized (server.store()) {
            return ((List<Map<String, Object>>) order(orderId).get("goods")).get(i);
        }
    }

    /** A received order of one goods line, and its details screen. */
    private OrderDetailsActivity received(String uid, String goodsId) throws Exception {
        // Quantity 1 of a single goods id gives an order of exactly one goods line, which line(id,
        // 0) and row 0 of the return list rely on.
        String id = placeOrder(uid, addAddress(uid, "陈三"), goodsId, 1);
        markPaid(id);
        // Shipping is written straight into the stub's store, while the receipt is posted to the
        // API path with the user and order ids.
        OrderApi.ship(server.store(), id, "SF3003");
        call("api.php/home/afterbuy/goods_receipt", "user_id", uid, "order_id", id);
        return OrderDetailsTest.openDetails(id);
    }

    @Test
    public void paidOrderAsksForARefundAndShowsItsProgress() throws Exception {
        String uid = newUser();
        String id = placeOrder(uid, addAddress(uid, "褚四"), "1", 1);
        markPaid(id);
        OrderDetailsActivity details = OrderDetailsTest.openDetails(id);
        // A paid order that is not shipped shows the awaiting-shipment state; on it tv_cancel
        // leads to the refund form.
        assertEquals("等待发货", text(details, R.id.tv_order_state));
        details.findViewById(R.id.tv_cancel).performClick();
        ReturnMoneyActivity refund = follow(details, ReturnMoneyActivity.class);
        // The refund form shows the receiver name given to addAddress when the order was placed.
        assertEquals("褚四", text(refund, R.id.tv_name));

        // no reason yet: refused here
        pause();
        refund.findViewById(R.id.btn_commit).performClick();
        assertEquals(refund.getString(R.string.return_money_reason), ShadowToast.getTextOfLatestToast());
        pause();
        // Confirming the reason picker without choosing leaves its default, which the progress
        // screen later shows as repeat_order.
        refund.findViewById(R.id.rl_reason).performClick();
        latestPopup().getContentView().findViewById(R.id.tv_confirm).performClick();
        pause();
        refund.findViewById(R.id.btn_commit).performClick();
        // The refund's effect is read from the order's own status, which the test expects to
        // become "8".
        waitUntil("the refund asked", () -> "8".equals(status(id)));
        // The form finishes itself once the request succeeds, and follow then opens the progress
        // screen it started.
        waitUntil("the refund progress", () -> refund.isFinishing());
        ReturnGoodsActivity progress = follow(refund, ReturnGoodsActivity.class);
        // Both checks are needed: the root turning visible alone doesn't prove that the loaded
        // data belongs to this order.
        waitUntil("the progress loaded", () -> progress.findViewById(R.id.ll_root).getVisibility() == View.VISIBLE
                && text(progress, R.id.tv_order_num).equals(order(id).get("order_sn_id")));
        assertEquals(refund.getString(R.string.repeat_order), text(progress, R.id.tv_return_reason));
        assertEquals("退款中", text(progress, R.id.tv_return_progress));
        assertEquals("￥78.00", text(progress, R.id.tv_return_detail));   // the goods and their freight
        // For a refund the card stays hidden; in the agreed-return test it is visible.
        assertEquals(View.GONE, progress.findViewById(R.id.cardView).getVisibility());
        // The freshly asked refund gives one step row.
        assertEquals(1, ((RecyclerView) progress.findViewById(R.id.rv_return_goods)).getAdapter().getItemCount());

        // the details follow: refund progress instead of the actions
        waitUntil("the details reloaded", () -> details.findViewById(R.id.rl_return_progress).getVisibility() == View.VISIBLE);
        // The progress row's intent carries is_return_money_only set to true, the flag the details
        // screen sets for this refund.
        details.findViewById(R.id.rl_return_progress).performClick();
        Intent again = shadowOf(details).getNextStartedActivity();
        assertTrue(again.getBooleanExtra("is_return_money_only", false));
    }

    @Test
    public void receivedGoodsAreReturnedWithPhotos() throws Exception {
        String uid = newUser();
        // Goods "2" in a received order, so the return list has one row and the form shows that
        // goods' name.
        OrderDetailsActivity details = received(uid, "2");
        String id = details.getIntent().getStringExtra("order_id");
        details.findViewById(R.id.tv_sales_return).performClick();
        ReturnGoodsListActivity list = follow(details, ReturnGoodsListActivity.class);
        RecyclerView goods = list.findViewById(R.id.recycler_view);
        // Before any return, the row's button reads 退货.
        assertEquals("退货", ((TextView) row(goods, 0).findViewById(R.id.tv_sales_return)).getText().toString());
        row(goods, 0).findViewById(R.id.tv_sales_return).performClick();
        ReturnApplicationActivity apply = follow(list, ReturnApplicationActivity.class);
        assertEquals("开国大典纪念邮册", text(apply, R.id.tv_good_name));

        apply.findViewById(R.id.ll_reason).performClick();
        // Confirming the picker untouched gives quality_problem as this form's default reason.
        latestPopup().getContentView().findViewById(R.id.tv_confirm).performClick();
        assertEquals(apply.getString(R.string.quality_problem), text(apply, R.id.tv_reason));
        ((EditText) apply.findViewById(R.id.et_suscribe)).setText("邮册有折痕");
        // no photo yet: refused here
        apply.findViewById(R.id.btn_application).performClick();
        assertEquals(apply.getString(R.string.please_select_picture), ShadowToast.getTextOfLatestToast());
        // The refused submit leaves the line's stored status empty, so no return reached the
        // store.
        assertEquals("", line(id, 0).get("status"));

        // the add cell opens the picture picker; the picked photo comes back as a file
        RecyclerView photos = apply.findViewById(R.id.recyclerview_pic);
        // While no photo is chosen, row 0 of the picture grid is the add cell.
        row(photos, 0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(apply).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The picked photo is a small file written to the app cache and handed back as a file Uri
        // in the result intent.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crease.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4});
        }
        shadowOf(apply).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // After one photo the grid holds two cells instead of one.
        assertEquals(2, photos.getAdapter().getItemCount());

        apply.findViewById(R.id.btn_application).performClick();
        waitUntil("the return asked", () -> "10".equals(line(id, 0).get("status")));
        // The stored reason is the chosen reason and the typed description joined by a comma.
        assertEquals("质量问题,邮册有折痕", ((Map<?, ?>) line(id, 0).get("return")).get("reason"));
        // One uploaded image is recorded on the line, matching the one photo picked.
        assertEquals(1, ((List<?>) ((Map<?, ?>) line(id, 0).get("return")).get("images")).size());
        waitUntil("the form closed", apply::isFinishing);
        // The list screen is still open under the form, and once the form closes it relabels the
        // row 退货中.
        assertEquals("退货中", ((TextView) row(goods, 0).findViewById(R.id.tv_sales_return)).getText().toString());
    }

    @Test
    public void reasonClosedByATouchOutsideKeepsTheFirstReason() throws Exception {
        String uid = newUser();
        OrderDetailsActivity details = received(uid, "2");
        String id = details.getIntent().getStringExtra("order_id");
        details.findViewById(R.id.tv_sales_return).performClick();
        ReturnGoodsListActivity list = follow(details, ReturnGoodsListActivity.class);
        row(list.findViewById(R.id.recycler_view), 0).findViewById(R.id.tv_sales_return).performClick();
        ReturnApplicationActivity apply = follow(list, ReturnApplicationActivity.class);

        apply.findViewById(R.id.ll_reason).performClick();
        // Closing the picker by dismissing it, with no confirm, still leaves the default reason in
        // place.
        latestPopup().dismiss();
        assertEquals(apply.getString(R.string.quality_problem), text(apply, R.id.tv_reason));
        ((EditText) apply.findViewById(R.id.et_suscribe)).setText("邮册缺页");
        row(apply.findViewById(R.id.recyclerview_pic), 0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(apply).getNextStartedActivityForResult();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2});
        }
        shadowOf(apply).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        apply.findViewById(R.id.btn_application).performClick();
        waitUntil("the return asked", () -> "10".equals(line(id, 0).get("status")));
        // The sent reason is the default quality_problem joined to the typed text, the same as
        // with a confirmed pick.
        assertEquals(apply.getString(R.string.quality_problem) + ",邮册缺页", ((Map<?, ?>) line(id, 0).get("return")).get("reason"));
    }

    @Test
    public void agreedReturnIsSentBackWithItsWaybill() throws Exception {
        String uid = newUser();
        OrderDetailsActivity received = received(uid, "3");
        String id = received.getIntent().getStringExtra("order_id");
        // Any bytes do here, since askReturn uploads the file directly instead of a screen picking
        // it.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The return is asked over HTTP, then agreed directly in the store, so the screens open on
        // an agreed return.
        askReturn(uid, id, "3", photo);
        OrderApi.agreeReturn(server.store(), id, "3");

        OrderDetailsActivity details = OrderDetailsTest.openDetails(id);
        details.findViewById(R.id.tv_sales_return).performClick();
        ReturnGoodsListActivity list = follow(details, ReturnGoodsListActivity.class);
        row(list.findViewById(R.id.recycler_view), 0).findViewById(R.id.tv_sales_return).performClick();
        ReturnGoodsActivity progress = follow(list, ReturnGoodsActivity.class);
        RecyclerView steps = progress.findViewById(R.id.rv_return_goods);
        // The adapter fills only after the load returns, so the test polls for its two step rows.
        waitUntil("the return's steps", () -> steps.getAdapter().getItemCount() == 2);
        assertEquals("退货中", text(progress, R.id.tv_return_progress));
        // An agreed return shows the card and an enabled send button, unlike the refund progress.
        assertEquals(View.VISIBLE, progress.findViewById(R.id.cardView).getVisibility());
        assertTrue(progress.findViewById(R.id.btn_application).isEnabled());

        progress.findViewById(R.id.btn_application).performClick();
        LogisticsInformationActivity waybill = follow(progress, LogisticsInformationActivity.class);
        ((EditText) waybill.findViewById(R.id.et_logistics_company)).setText("顺丰速运");
        ((EditText) waybill.findViewById(R.id.et_logistics_num)).setText("SF-99");
        ((EditText) waybill.findViewById(R.id.et_mobile)).setText("13912345678");
        // The waybill SF-99 is refused with a toast, and the line's status stays "18", unchanged
        // by the failed submit.
        waybill.findViewById(R.id.btn_application).performClick();
        assertEquals("请填写正确的物流单号！", ShadowToast.getTextOfLatestToast());
        assertEquals("18", line(id, 0).get("status"));

        ((EditText) waybill.findViewById(R.id.et_logistics_num)).setText("SF9900");
        pause();
        waybill.findViewById(R.id.btn_application).performClick();
        // The waybill SF9900 passes: the status moves to "32" and the number is stored as
        // return_sn.
        waitUntil("the goods sent back", () -> "32".equals(line(id, 0).get("status")));
        assertEquals("SF9900", ((Map<?, ?>) line(id, 0).get("return")).get("return_sn"));
        waitUntil("the form closed", waybill::isFinishing);
        // Once the waybill is given, the progress screen's send button turns disabled.
        assertFalse(progress.findViewById(R.id.btn_application).isEnabled());
    }

    /** The return asked from another phone of the user (the multipart call of the return form). */
    private static void askReturn(String uid, String orderId, String goodsId, File photo) throws Exception {
        // The image goes in the part named image0, and the reason already holds the reason and the
        // description joined by a comma.
        okhttp3.MultipartBody body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("image0", photo.getName(), okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/jpeg"), photo))
                .addFormDataPart("order_id", orderId).addFormDataPart("goods_id", goodsId)
                .addFormDataPart("reason", "发错商品,颜色不对").addFormDataPart("user_id", uid).build();
        // A fresh OkHttpClient posts to the stub's return_goods path synchronously, so the return
        // exists before agreeReturn runs.
        okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(server.url() + "api.php/home/order/return_goods").post(body).build()).execute();
        // Success is judged by msgCode 200 in the raw JSON body, not by the HTTP status.
        assertTrue(r.body().string().contains("\"msgCode\":200"));
    }

    @Test
    public void refundScreen() throws Exception {
        newUser();
        RefundActivity refund = start(RefundActivity.class, new Intent(RuntimeEnvironment.getApplication(), RefundActivity.class));
        // Only the title bar text of this screen is checked.
        assertEquals("申请退款", ((TextView) refund.findViewById(R.id.tv_base_title_center)).getText().toString());
    }
}

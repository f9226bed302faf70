package com.renneren.gotiananmen.module.shop;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renneren.gotiananmen.AppTestBase;
import com.renneren.gotiananmen.common.utils.ButtontimeUtil;
import com.renneren.gotiananmen.module.shop.recevier.SystemBroadcastReceiver;
import com.renneren.gotiananmen.module.user.model.UserModel;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubserver.OrderApi;
import stubserver.Replies;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cart, orders, addresses and settings as the app opens them, each test in the state of a fresh process
 * with its own signed-in user. Other clients (another phone of the same user, the merchant) act on the
 * backend stand-in through its calls or its merchant side.
 */
public abstract class OrderTestBase extends AppTestBase {

    private static int phones;

    @Before
    public void freshShopState() throws Exception {
        // a new process: no connectivity listeners of earlier tests' screens, and the double-tap guard's
        // last tap is not one of an earlier test's clock
        ((List<?>) getStatic(SystemBroadcastReceiver.class, "sListeners")).clear();
        setStatic(ButtontimeUtil.class, "lastClickTime", -1L);
    }

    /** Signs in a user of its own through the login screen and returns its id. */
    protected static String newUser() throws Exception {
        signIn(String.format("1370000%04d", ++phones));
        return UserModel.getUid(RuntimeEnvironment.getApplication());
    }

    /** A call of the backend as another client makes it (form fields), answering the reply's JSON. */
    protected static JsonObject call(String path, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(fields[i], "UTF-8")).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) bytes.write(buf, 0, n);
        }
        return JsonParser.parseString(new String(bytes.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Puts goods into the user's cart (as the goods details screen does). */
    protected static void addToCart(String uid, String goodsId, int num) throws Exception {
        JsonObject reply = call("api.php/home/cart/add_cart", "user_id", uid, "goods_id", goodsId, "goods_num", String.valueOf(num));
        assertEquals(reply.toString(), Replies.OK, reply.get("msgCode").getAsInt());
    }

    /** Adds an address in 北京市 东城区 for the user and returns its id. */
    protected static String addAddress(String uid, String name) throws Exception {
        JsonObject reply = call("index.php/api/user/AddressOperation", "user_id", uid, "realname", name, "mobile", "13912345678",
                "prov", "1", "city", "11", "dist", "111", "address", "东长安街1号", "request_type", "add");
        assertEquals(reply.toString(), Replies.OK, reply.get("msgCode").getAsInt());
        JsonObject list = call("index.php/api/user/GetUserAddress", "user_id", uid);
        return list.getAsJsonObject("data").getAsJsonArray("all").get(list.getAsJsonObject("data").getAsJsonArray("all").size() - 1)
                .getAsJsonObject().get("id").getAsString();
    }

    /** Places an order of one goods line (as the confirm order screen does) and returns its id. */
    protected static String placeOrder(String uid, String addressId, String goodsId, int num) throws Exception {
        String goods = "[{\"id\":\"" + goodsId + "\",\"num\":\"" + num + "\"}]";
        JsonObject freight = call("api.php/home/order/GetFreight", "user_id", uid, "address_id", addressId, "good_list", goods);
        JsonObject reply = call("api.php/home/order/orderBegin", "user_id", uid, "address_id", addressId, "goods", goods,
                "price_sum", freight.getAsJsonObject("data").get("count").getAsString(), "remark", "", "coupon_id", "", "buyType", "2");
        assertEquals(reply.toString(), Replies.OK, reply.get("msgCode").getAsInt());
        return reply.get("data").getAsString();
    }

    /** The backend's record of an order. */
    protected static Map<String, Object> order(String id) {
        synchronized (server.store()) {
            for (Map<String, Object> o : OrderApi.orders(server.store())) if (o.get("id").equals(id)) return o;
        }
        throw new AssertionError("no order " + id);
    }

    /** The state of an order as the backend keeps it. */
    protected static String status(String id) {
        synchronized (server.store()) {
            return (String) order(id).get("order_status");
        }
    }

    /** Billing is a stand-in that never takes money: the test marks an order paid, as the pay service would. */
    protected static void markPaid(String id) {
        synchronized (server.store()) {
            Map<String, Object> o = order(id);
            o.put("order_status", "2");
            o.put("pay_time", System.currentTimeMillis() / 1000);
        }
    }

    /** Lets the double-tap guard of the app's buttons pass the next tap. */
    protected static void pause() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The view of a list's item as its adapter makes and binds it. */
    @SuppressWarnings("unchecked")
    protected static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}

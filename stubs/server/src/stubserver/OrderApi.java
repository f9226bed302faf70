// Part of the backend stand-in (see BackendServer): the cart list and its changes, freight, orders and their
// states (place, list, details, cancel or ask for a refund, confirm receipt, logistics), after-sale returns of
// single goods, and the two pay calls, which answer as a billing stand-in: they hand out pay parameters, no
// money moves and the order stays unpaid. The merchant's side (shipping, agreeing to a return) is the static
// ship() and agreeReturn(), which no call of the app reaches. Rules and texts: data/orders.json; goods and carts:
// ShopApi's state (/work/tools/shop-state.md).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static stubserver.Replies.fail;
import static stubserver.Replies.obj;
import static stubserver.Replies.ok;

public class OrderApi {

    /** Business code of an order call that the order's state or its data doesn't allow. */
    public static final int ORDER_ERROR = 420;
    /** GetFreight answers without the envelope; msgCode 0 is its "can't deliver" answer. */
    static final int FREIGHT_REFUSED = 0;

    // order states (the app's OrderStateUtils)
    static final String CANCELED = "0";
    static final String WAIT_PAY = "1";
    static final String WAIT_SEND = "2";
    static final String PAY_FAILED = "3";
    static final String SEND_ING = "4";
    static final String WAIT_RECEIVE = "5";
    static final String RECEIVED = "6";
    // after-sale states of one goods line ("" = none)
    static final String RETURN_ASKED = "10";
    static final String RETURN_AGREED = "18";
    static final String RETURN_SENT = "32";

    void register(BackendServer server) {
        server.on("api.php/home/cart/Cart", this::cart);
        server.on("api.php/home/cart/editCart", this::editCart);
        server.on("api.php/home/cart/delete", this::deleteCart);
        server.on("api.php/home/order/GetFreight", this::freight);
        server.on("api.php/home/order/orderBegin", this::orderBegin);
        server.on("api.php/home/order/myOrder", this::myOrders);
        server.on("api.php/home/order/orderDetail", this::detail);
        server.on("api.php/home/order/order_cancel", this::cancel);
        server.on("api.php/home/afterbuy/goods_receipt", this::receipt);
        server.on("api.php/home/order/logistics", this::logistics);
        server.on("api.php/home/order/refund_info", this::refundInfo);
        server.on("api.php/home/order/return_goods", this::returnGoods);
        server.on("api.php/home/order/order_status", this::returnInfo);
        server.on("api.php/home/order/logistics_info", this::returnWaybill);
        server.on("api.php/home/pay/alipay", this::alipay);
        server.on("api.php/home/pay/WXPay", this::wxPay);
    }

    /* ---------------- state ---------------- */

    private static JsonObject rules(Store store) {
        JsonObject rules = (JsonObject) store.state.get("order_rules");
        if (rules == null) {
            rules = store.seed("orders").getAsJsonObject();
            store.state.put("order_rules", rules);
        }
        return rules;
    }

    /**
     * Every order, oldest first. An order: "id", "order_sn_id", "user_id", "order_status", "create_time",
     * "pay_time", "delivery_time", "over_time" (seconds, 0 = not yet), "remarks", "goods_price_count",
     * "shipping_money", "price_sum" (money as "0.00"), "address" (the address when ordered, region names),
     * "goods" (lines: "goods_id", "title", "price", "num", "img", "attribute", "status" (after-sale state),
     * "return" (reason, waybill and steps of its return)), "logistics" (records, newest first), "refund"
     * (reason and steps of a refund).
     */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> orders(Store store) {
        return (List<Map<String, Object>>) store.state.computeIfAbsent("orders", k -> new ArrayList<>());
    }

    /** The order with this id (of this user, when one is given), or null; an unpaid order past its time is closed. */
    static Map<String, Object> order(Store store, Store.User u, String id) {
        if (id == null) return null;
        for (Map<String, Object> o : orders(store)) {
            if (id.equals(o.get("id")) && (u == null || u.id.equals(o.get("user_id")))) {
                expire(store, o);
                return o;
            }
        }
        return null;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static double number(Object value) {
        try {
            return Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Seconds left to pay an unpaid order (0 when it is not waiting for payment). */
    private static long remaining(Store store, Map<String, Object> o) {
        String status = (String) o.get("order_status");
        if (!WAIT_PAY.equals(status) && !PAY_FAILED.equals(status)) return 0;
        long limit = rules(store).get("pay_minutes").getAsLong() * 60;
        return Math.max(0, (Long) o.get("create_time") + limit - now());
    }

    /** Closes an unpaid order whose time to pay has run out, and puts its goods back in stock. */
    private static void expire(Store store, Map<String, Object> o) {
        String status = (String) o.get("order_status");
        if ((WAIT_PAY.equals(status) || PAY_FAILED.equals(status)) && remaining(store, o) == 0) {
            close(store, o, rules(store).get("expired_reason").getAsString());
        }
    }

    @SuppressWarnings("unchecked")
    private static void close(Store store, Map<String, Object> o, String reason) {
        o.put("order_status", CANCELED);
        o.put("over_time", now());
        o.put("cancel_reason", reason);
        Map<String, Map<String, Object>> goods = ShopApi.goods(store);
        for (Map<String, Object> line : (List<Map<String, Object>>) o.get("goods")) {
            Map<String, Object> g = goods.get(line.get("goods_id"));
            if (g != null) g.put("stock", (Integer) g.get("stock") + (Integer) line.get("num"));
        }
    }

    private static Map<String, Object> step(String text) {
        return obj("str", text, "time", String.valueOf(now()));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> line(Map<String, Object> o, String goodsId) {
        if (goodsId == null) return null;
        for (Map<String, Object> line : (List<Map<String, Object>>) o.get("goods")) {
            if (goodsId.equals(line.get("goods_id"))) return line;
        }
        return null;
    }

    /**
     * The merchant ships a paid order: it waits for receipt, with a first logistics record. Not a call of the
     * app (the merchant's back office); tests use it.
     */
    @SuppressWarnings("unchecked")
    public static void ship(Store store, String orderId, String waybill) {
        synchronized (store) {
            Map<String, Object> o = order(store, null, orderId);
            if (o == null || !(WAIT_SEND.equals(o.get("order_status")) || SEND_ING.equals(o.get("order_status")))) {
                throw new IllegalStateException("order " + orderId + " is not waiting to be sent");
            }
            o.put("order_status", WAIT_RECEIVE);
            o.put("delivery_time", now());
            String company = rules(store).get("logistics_company").getAsString();
            ((List<Map<String, Object>>) o.get("logistics")).add(0, obj("ProcessInfo", "【" + company + "】商家已发货，快件已揽收",
                    "Upload_Time", String.valueOf(now()), "Waybill_No", waybill));
        }
    }

    /** The merchant agrees to the return of one goods line, which the buyer then sends back. Tests use it. */
    @SuppressWarnings("unchecked")
    public static void agreeReturn(Store store, String orderId, String goodsId) {
        synchronized (store) {
            Map<String, Object> o = order(store, null, orderId);
            Map<String, Object> line = o == null ? null : line(o, goodsId);
            if (line == null || !RETURN_ASKED.equals(line.get("status"))) {
                throw new IllegalStateException("no return asked for " + orderId + "/" + goodsId);
            }
            line.put("status", RETURN_AGREED);
            ((List<Object>) ((Map<String, Object>) line.get("return")).get("steps")).add(0, step(rules(store).get("return_agreed").getAsString()));
        }
    }

    /* ---------------- cart ---------------- */

    /** The user's cart of the given categories, in groups by category (CartEntry). */
    private Object cart(Request r) {
        Store store = r.server.store();
        Store.User u = r.user();
        if (u == null) return fail(Replies.TOKEN_ERROR, "请重新登录");
        Set<String> classIds = ShopApi.classIds(r.get("class_id"));
        Map<String, Map<String, Object>> goods = ShopApi.goods(store);
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Map<String, Object> c : ShopApi.classes(store)) {
            groups.put((String) c.get("id"), obj("class_id", c.get("id"), "class_name", c.get("class_name"), "goods", new ArrayList<>()));
        }
        for (Map<String, Object> l : ShopApi.carts(store, u.id)) {
            Map<String, Object> g = goods.get(l.get("goods_id"));
            if (g == null || (classIds != null && !classIds.contains(g.get("class_id")))) continue;
            Map<String, Object> group = groups.get(g.get("class_id"));
            if (group == null) continue;
            @SuppressWarnings("unchecked")
            List<Object> lines = (List<Object>) group.get("goods");
            lines.add(obj("id", l.get("cart_id"), "goods_id", g.get("goods_id"), "key", g.get("key"),
                    "title", g.get("title"), "stock", String.valueOf(g.get("stock")), "price_market", g.get("price_market"),
                    "pic_url", g.get("pic_url"), "goods_num", String.valueOf(l.get("goods_num")),
                    "class_id", g.get("class_id"), "class_name", g.get("class_name"), "item", g.get("item")));
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> group : groups.values()) {
            if (!((List<?>) group.get("goods")).isEmpty()) list.add(group);
        }
        return ok(list);
    }

    private static Map<String, Object> cartLine(Store store, Store.User u, String cartId) {
        for (Map<String, Object> l : ShopApi.carts(store, u.id)) if (l.get("cart_id").equals(cartId)) return l;
        return null;
    }

    /** Sets the pieces of a cart line, from 1 up to the stock. */
    private Object editCart(Request r) {
        Store store = r.server.store();
        Store.User u = r.user();
        if (u == null) return fail(Replies.TOKEN_ERROR, "请重新登录");
        Map<String, Object> l = cartLine(store, u, r.get("cart_id"));
        if (l == null) return fail(ORDER_ERROR, "购物车里没有这件商品");
        int num = r.getInt("goods_num", 0);
        if (num < 1) return fail(ORDER_ERROR, "数量不能少于1件");
        Map<String, Object> g = ShopApi.goods(store).get(l.get("goods_id"));
        if (g == null || num > (Integer) g.get("stock")) return fail(ORDER_ERROR, "库存不足");
        l.put("goods_num", num);
        return ok(String.valueOf(num));
    }

    /** Takes lines out of the cart (cart_id may list several, joined by ","). */
    private Object deleteCart(Request r) {
        Store store = r.server.store();
        Store.User u = r.user();
        if (u == null) return fail(Replies.TOKEN_ERROR, "请重新登录");
        List<Map<String, Object>> cart = ShopApi.carts(store, u.id);
        int removed = 0;
        for (String id : r.get("cart_id", "").split(",")) {
            Map<String, Object> l = cartLine(store, u, id.trim());
            if (l != null) {
                cart.remove(l);
                removed++;
            }
        }
        if (removed == 0) return fail(ORDER_ERROR, "购物车里没有这件商品");
        return ok(String.valueOf(removed));
    }

    /* ---------------- placing an order ---------------- */

    /** The goods lines of a goods list (JSON [{"id", "num"}]) priced by the shop, or the reason they can't be had. */
    private static Object priced(Store store, String json) {
        List<Map<String, Object>> lines = new ArrayList<>();
        JsonArray list;
        try {
            list = JsonParser.parseString(json == null ? "" : json).getAsJsonArray();
        } catch (RuntimeException e) {
            return "请选择商品";
        }
        Map<String, Map<String, Object>> goods = ShopApi.goods(store);
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject();
            Map<String, Object> g = goods.get(item.has("id") ? item.get("id").getAsString() : "");
            if (g == null) return "商品不存在或已下架";
            int num = (int) number(item.has("num") ? item.get("num").getAsString() : "0");
            if (num < 1) return "请选择购买数量";
            if (num > (Integer) g.get("stock")) return g.get("title") + " 库存不足";
            lines.add(obj("goods_id", g.get("goods_id"), "title", g.get("title"), "price", g.get("price_market"),
                    "num", num, "img", g.get("pic_url"), "attribute", g.get("item"), "status", "", "return", null));
        }
        if (lines.isEmpty()) return "请选择商品";
        return lines;
    }

    /** Goods money, freight and their sum of priced lines: freight is free from the seed's free_over on. */
    private static double[] totals(Store store, List<Map<String, Object>> lines) {
        double goods = 0;
        for (Map<String, Object> l : lines) goods += number(l.get("price")) * (Integer) l.get("num");
        JsonObject rules = rules(store);
        double freight = goods >= rules.get("free_over").getAsDouble() ? 0 : rules.get("freight").getAsDouble();
        return new double[]{goods, freight, goods + freight};
    }

    /** Freight of goods (good_list) to one of the user's addresses, in its own envelope (FreightEntry). */
    @SuppressWarnings("unchecked")
    private Object freight(Request r) {
        Store store = r.server.store();
        Store.User u = r.user();
        if (u == null) return obj("msgCode", FREIGHT_REFUSED, "msg", "请重新登录", "data", null);
        if (AddressApi.address(store, u.id, r.get("address_id")) == null) {
            return obj("msgCode", FREIGHT_REFUSED, "msg", "请选择收货地址", "data", null);
        }
        Object lines = priced(store, r.get("good_list"));
        if (lines instanceof String) return obj("msgCode", FREIGHT_REFUSED, "msg", lines, "data", null);
        double[] t = totals(store, (List<Map<String, Object>>) lines);
        return obj("msgCode", Replies.OK, "msg", "成功",
                "data", obj("count", money(t[2]), "money", money(t[1]), "shop", money(t[0])));
    }

    /**
     * Places an order of goods (JSON [{"id", "num"}]) to one of the user's addresses: it waits for payment, the
     * goods leave the stock and, bought from the cart (buyType "1"), the cart. The price the app showed must be
     * the shop's.
     */
    @SuppressWarnings("unchecked")
    private Object orderBegin(Request r) {
        Store store = r.server.store();
        Store.User u = r.user();
        if (u == null) return fail(Replies.TOKEN_ERROR, "请重新登录");
        Map<String, Object> address = AddressApi.address(store, u.id, r.get("address_id"));
        if (address == null) return fail(ORDER_ERROR, "请选择收货地址");
        Object priced = priced(store, r.get("goods"));
        if (priced instanceof String) return fail(ORDER_ERROR, (String) priced);
        List<Map<String, Object>> lines = (List<Map<String, Object>>) priced;
        double[] t = totals(store, lines);
        if (Math.abs(number(r.get("price_sum")) - t[2]) > 0.005) return fail(ORDER_ERROR, "商品价格或运费有变动，请重新确认订单");

        Map<String, Map<String, Object>> goods = ShopApi.goods(store);
        for (Map<String, Object> l : lines) {
            Map<String, Object> g = goods.get(l.get("goods_id"));
            g.put("stock", (Integer) g.get("stock") - (Integer) l.get("num"));
            Map<String, Object> own = goods.get(g.get("p_id"));
            if (own != null && own.get("sales") != null) own.put("sales", (Integer) own.get("sales") + (Integer) l.get("num"));
        }
        if ("1".equals(r.get("buyType"))) {
            Iterator<Map<String, Object>> it = ShopApi.carts(store, u.id).iterator();
            while (it.hasNext()) {
                Object goodsId = it.next().get("goods_id");
                for (Map<String, Object> l : lines) if (l.get("goods_id").equals(goodsId)) it.remove();
            }
        }
        List<Map<String, Object>> orders = orders(store);
        String id = String.valueOf(orders.size() + 1);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", id);
        o.put("order_sn_id", new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + String.format(Locale.ROOT, "%06d", Integer.parseInt(id)));
        o.put("user_id", u.id);
        o.put("order_status", WAIT_PAY);
        o.put("create_time", now());
        o.put("pay_time", 0L);
        o.put("delivery_time", 0L);
        o.put("over_time", 0L);
        o.put("remarks", r.get("remark", ""));
        o.put("goods_price_count", money(t[0]));
        o.put("shipping_money", money(t[1]));
        o.put("price_sum", money(t[2]));
        o.put("address", obj("realname", address.get("realname"), "mobile", address.get("mobile"),
                "prov", AddressApi.regionName(store, (String) address.get("prov")),
                "city", AddressApi.regionName(store, (String) address.get("city")),
                "dist", AddressApi.regionName(store, (String) address.get("dist")), "address", address.get("address")));
        o.put("goods", lines);
        o.put("logistics", new ArrayList<Map<String, Object>>());
        o.put("refund", null);
        orders.add(o);
        return ok(id);
    }

    /* ---------------- the user's orders ---------------- */

    /** Whether an order state belongs to a tab of the order list: "1" to pay, "2" to send, "3" to receive, else all. */
    private static boolean inTab(String type, String status) {
        switch (type == null ? "" : type) {
            case "1":
                return status.equals("1") || status.equals("3");
            case "2":
                return status.equals("2") || status.equals("8") || status.equals("12");
            case "3":
                return status.equals("4") || status.equals("5") || status.equals("7") || status.equals("9")
                        || status.equals("11") || status.equals("13");
            default:
                return true;
        }
    }

    /** A page ("p", from 1) of the user's orders of a tab, newest first (OrderEntry). */
    @SuppressWarnings("unchecked")
    private Object myOrders(Request r) {
        Store store = r.server.store();
        Store.User u = r.user();
        if (u == null) return fail(Replies.TOKEN_ERROR, "请重新登录");
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> o : orders(store)) {
            if (!u.id.equals(o.get("user_id"))) continue;
            expire(store, o);
            if (inTab(r.get("type"), (String) o.get("order_status"))) mine.add(o);
        }
        Collections.reverse(mine);
        int size = rules(store).get("page_size").getAsInt();
        int page = Math.max(1, r.getInt("p", 1));
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < mine.size() && i < page * size; i++) {
            Map<String, Object> o = mine.get(i);
            List<Object> goods = new ArrayList<>();
            int count = 0;
            for (Map<String, Object> l : (List<Map<String, Object>>) o.get("goods")) {
                List<Object> attrs = new ArrayList<>();
                for (Map<String, Object> a : (List<Map<String, Object>>) l.get("attribute")) attrs.add(obj("name", a.get("name"), "item", a.get("item")));
                goods.add(obj("title", l.get("title"), "price_market", l.get("price"), "goods_num", String.valueOf(l.get("num")),
                        "selfImg", l.get("img"), "goods_id", l.get("goods_id"), "selfAttr", attrs));
                count += (Integer) l.get("num");
            }
            list.add(obj("id", o.get("id"), "order_sn_id", o.get("order_sn_id"), "price_sum", o.get("price_sum"),
                    "create_time", String.valueOf(o.get("create_time")), "count", String.valueOf(count), "comment_status", "0",
                    "order_status", o.get("order_status"), "order_type", "1", "goods", goods));
        }
        return ok(list);
    }

    /** One order (OrderDetailEntry), with the seconds left to pay it. */
    @SuppressWarnings("unchecked")
    private Object detail(Request r) {
        Store store = r.server.store();
        Store.User u = r.user();
        if (u == null) return fail(Replies.TOKEN_ERROR, "请重新登录");
        Map<String, Object> o = order(store, u, r.get("order_id"));
        if (o == null) return fail(ORDER_ERROR, "订单不存在");
        List<Object> child = new ArrayList<>();
        for (Map<String, Object> l : (List<Map<String, Object>>) o.get("goods")) {
            List<Object> attrs = new ArrayList<>();
            for (Map<String, Object> a : (List<Map<String, Object>>) l.get("attribute")) attrs.add(obj("name", a.get("name"), "item", a.get("item")));
            child.add(obj("goods_num", String.valueOf(l.get("num")), "goods_id", l.get("goods_id"), "goods_price", l.get("price"),
                    "goods_title", l.get("title"), "status", l.get("status"), "img", l.get("img"), "attribute", attrs));
        }
        return ok(obj("id", o.get("id"), "coupon_money", "0.00", "create_time", String.valueOf(o.get("create_time")),
                "pay_time", String.valueOf(o.get("pay_time")), "delivery_time", String.valueOf(o.get("delivery_time")),
                "over_time", String.valueOf(o.get("over_time")), "pay_type", o.getOrDefault("pay_type", ""),
                "order_sn_id", o.get("order_sn_id"), "goods_price_count", o.get("goods_price_count"),
                "shipping_money", o.get("shipping_money"), "price_sum", o.get("price_sum"),
                "order_status", o.get("order_status"), "remaining_time", String.valueOf(remaining(store, o)),
                "address_id", o.get("address"), "remarks", o.get("remarks"), "order_type", "1", "child", child));
    }

    /**
     * Cancels an unpaid order (its goods go back to stock), or asks for the refund of a paid one that hasn't
     * been received: it waits for the merchant's check then (CancelOrderEntry; msg stays empty).
     */
    private Object cancel(Request r) {
        Store store = r.server.store();
        Store.User u = r.user();
        if (u == null) return fail(Replies.TOKEN_ERROR, "请重新登录");
        Map<String, Object> o = order(store, u, r.get("order_id"));
        if (o == null) return fail(ORDER_ERROR, "订单不存在");
        String reason = r.get("reason", "").trim();
        if (reason.isEmpty()) return fail(ORDER_ERROR, "请选择原因");
        String status = (String) o.get("order_status");
        String next;
        switch (status) {
            case WAIT_PAY:
            case PAY_FAILED:
                close(store, o, reason);
                return ok(obj("msg", "", "order_status", CANCELED));
            case WAIT_SEND:
                next = "8";
                break;
            case SEND_ING:
                next = "7";
                break;
            case WAIT_RECEIVE:
                next = "9";
                break;
            default:
                return fail(ORDER_ERROR, "订单当前状态不能取消");
        }
        o.put("order_status", next);
        List<Object> steps = new ArrayList<>();
        steps.add(step(rules(store).get("refund_asked").getAsString()));
        o.put("refund", obj("reason", reason, "steps", steps));
        return ok(obj("msg", "", "order_status", next));
    }

    /** Confirms the receipt of a sent order: the order is done. */
    private Object receipt(Request r) {
        Store store = r.server.store();
        Store.User u = r.user();
        if (u == null) return fail(Replies.TOKEN_ERROR, "请重新登录");
        Map<String, Object> o = order(store, u, r.get("order_id"));
        if (o == null) return fail(ORDER_ERROR, "订单不存在");
        String status = (String) o.get("order_status");
        if (!SEND_ING.equals(status) && !WAIT_RECEIVE.equals(status)) return fail(ORDER_ERROR, "订单当前状态不能确认收货");
        o.put("order_status", RECEIVED);
        o.put("over_time", now());
        return ok(RECEIVED);
    }

    /** The order's logistics records, newest first (empty before it is sent). */
    private Object logistics(Request r) {
        Store store = r.server.store();
        Map<String, Object> o = order(store, r.user(), r.get("order_id"));
        if (o == null) return fail(ORDER_ERROR, "订单不存在");
        return ok(o.get("logistics"));
    }

    /** How the refund of an order goes (ReturnGoodsEntry). */
    @SuppressWarnings("unchecked")
    private Object refundInfo(Request r) {
        Store store = r.server.store();
        Map<String, Object> o = order(store, r.user(), r.get("order_id"));
        if (o == null) return fail(ORDER_ERROR, "订单不存在");
        Map<String, Object> refund = (Map<String, Object>) o.get("refund");
        if (refund == null) return fail(ORDER_ERROR, "该订单没有退款申请");
        return ok(obj("order_sn_id", o.get("order_sn_id"), "price", o.get("price_sum"), "reason", refund.get("reason"),
                "order_status", refund.get("steps")));
    }

    /* ---------------- returns of single goods ---------------- */

    /** Asks to return one goods line of a received order, with a reason and at least one picture (multipart). */
    private Object returnGoods(Request r) {
        Store store = r.server.store();
        Store.User u = r.user();
        if (u == null) return fail(Replies.TOKEN_ERROR, "请重新登录");
        Map<String, Object> o = order(store, u, r.get("order_id"));
        if (o == null) return fail(ORDER_ERROR, "订单不存在");
        if (!RECEIVED.equals(o.get("order_status"))) return fail(ORDER_ERROR, "确认收货后才能申请退货");
        Map<String, Object> line = line(o, r.get("goods_id"));
        if (line == null) return fail(ORDER_ERROR, "订单里没有这件商品");
        if (!"".equals(line.get("status"))) return fail(ORDER_ERROR, "这件商品已申请过退货");
        String reason = r.get("reason", "").trim();
        if (reason.isEmpty() || reason.equals(",")) return fail(ORDER_ERROR, "请填写退货原因");
        List<String> images = new ArrayList<>();
        for (Map.Entry<String, byte[]> file : r.files.entrySet()) {
            if (file.getKey().startsWith("image") && file.getValue().length > 0) images.add(r.fileNames.get(file.getKey()));
        }
        if (images.isEmpty()) return fail(ORDER_ERROR, "请上传商品图片");
        Collections.sort(images);
        List<Object> steps = new ArrayList<>();
        steps.add(step(rules(store).get("return_asked").getAsString()));
        line.put("status", RETURN_ASKED);
        line.put("return", obj("reason", reason, "images", images, "steps", steps));
        return ok(images);
    }

    /** How the return of one goods line goes (ReturnGoodsEntry). */
    @SuppressWarnings("unchecked")
    private Object returnInfo(Request r) {
        Store store = r.server.store();
        Map<String, Object> o = order(store, r.user(), r.get("order_id"));
        Map<String, Object> line = o == null ? null : line(o, r.get("goods_id"));
        if (line == null || line.get("return") == null) return fail(ORDER_ERROR, "该商品没有退货申请");
        Map<String, Object> ret = (Map<String, Object>) line.get("return");
        return ok(obj("order_sn_id", o.get("order_sn_id"), "price", money(number(line.get("price")) * (Integer) line.get("num")),
                "reason", ret.get("reason"), "order_status", ret.get("steps")));
    }

    /** The buyer's waybill of goods sent back after the merchant agreed (LogisticsApplicationEntry). */
    @SuppressWarnings("unchecked")
    private Object returnWaybill(Request r) {
        Store store = r.server.store();
        Map<String, Object> o = order(store, r.user(), r.get("order_id"));
        Map<String, Object> line = o == null ? null : line(o, r.get("goods_id"));
        if (line == null) return fail(ORDER_ERROR, "订单里没有这件商品");
        if (!RETURN_AGREED.equals(line.get("status"))) return fail(ORDER_ERROR, "商家同意退货后才能填写退货物流");
        String waybill = r.get("return_sn", "").trim();
        String company = r.get("return_company", "").trim();
        if (waybill.isEmpty() || company.isEmpty()) return fail(ORDER_ERROR, "请填写物流公司和物流单号");
        Map<String, Object> ret = (Map<String, Object>) line.get("return");
        ret.put("return_sn", waybill);
        ret.put("return_company", company);
        ret.put("contact", r.get("reason", ""));
        ((List<Object>) ret.get("steps")).add(0, step(String.format(rules(store).get("return_sent").getAsString(), company, waybill)));
        line.put("status", RETURN_SENT);
        return ok(obj("order_status", RETURN_SENT));
    }

    /* ---------------- payment (billing stand-in) ---------------- */

    private static Object payable(Request r) {
        Store store = r.server.store();
        Store.User u = r.user();
        if (u == null) return fail(Replies.TOKEN_ERROR, "请重新登录");
        Map<String, Object> o = order(store, u, r.get("order_id"));
        if (o == null) return fail(ORDER_ERROR, "订单不存在");
        String status = (String) o.get("order_status");
        if (!WAIT_PAY.equals(status) && !PAY_FAILED.equals(status)) return fail(ORDER_ERROR, "订单当前状态不能支付");
        return o;
    }

    /** Alipay's order string for the order (PayEntry); nothing is paid here. */
    @SuppressWarnings("unchecked")
    private Object alipay(Request r) {
        Object o = payable(r);
        if (!(o instanceof Map) || ((Map<String, Object>) o).containsKey("msgCode")) return o;
        Map<String, Object> order = (Map<String, Object>) o;
        return ok(obj("str", "app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + order.get("order_sn_id")
                + "&total_amount=" + order.get("price_sum") + "&sign=unsigned"));
    }

    /** WeChat's prepay parameters for the order (PayWeChatEntry); nothing is paid here. */
    @SuppressWarnings("unchecked")
    private Object wxPay(Request r) {
        Object o = payable(r);
        if (!(o instanceof Map) || ((Map<String, Object>) o).containsKey("msgCode")) return o;
        Map<String, Object> order = (Map<String, Object>) o;
        return ok(obj("partnerid", "stand-in", "prepayid", "prepay-" + order.get("order_sn_id"),
                "noncestr", Long.toHexString(System.nanoTime()), "timestamp", String.valueOf(now()), "sign", "unsigned"));
    }
}

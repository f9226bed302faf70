// Part of the backend stand-in (see BackendServer): sign-in by phone and SMS code, sign-out, the user's
// feather / equity / coupon counts, the profile (SaveUserInfo with its avatar upload, the reset of a profile
// found illegal), phone binding, the guide identity, the feather and equity records, the feather packages and
// their payment orders (a billing stand-in: every order stays unpaid), and the user's coupons.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import static stubserver.Replies.fail;
import static stubserver.Replies.obj;
import static stubserver.Replies.ok;

/**
 * Handlers keep all their data in memory, in the Store's users and shared state, and lose it when
 * the server stops. Unlike a real billing backend, the payment calls only record an order and
 * return a locally made MD5 signature, so no package purchase ever adds feathers.
 */
class UserApi {

    /** ConstantsNet.LOGIN_VERIFICATION_CODE and PHONE_NUMBER_ERROR. */
    static final int WRONG_CODE = 304;
    static final int WRONG_PHONE = 305;
    /** ConstantsNet.PORTRAIT_NICKNAME_ILLEGAL: the profile holds a banned word and must be reset (user/unlock). */
    static final int ILLEGAL_PROFILE = 318;
    /** ConstantsNet.VIRTUAL_PHONE_NUMBER: here, a phone that already belongs to another account. */
    static final int PHONE_TAKEN = 323;
    /** A nickname that another user already has (the profile screen shows it in a pop-up). */
    static final int NICKNAME_TAKEN = 206;
    /** Wrong or missing fields of a call. */
    static final int BAD_REQUEST = 400;

    private final Random random = new Random();

    void register(BackendServer server) {
        server.on("index.php/api/user/AppSendCode", this::sendCode);
        server.on("index.php/api/user/AppLogin", this::login);
        server.on("index.php/api/user/signOut", this::signOut);
        server.on("index.php/api/user/user_count", this::counts);
        server.on("index.php/api/user/SaveUserInfo", this::saveUserInfo);
        server.on("index.php/api/user/unlock", this::resetProfile);
        server.on("index.php/api/user/bindingPhone", this::bindPhone);
        server.on("index.php/api/user/SaveGuideInfo", this::saveGuideInfo);
        server.on("index.php/api/user/user_coin", this::featherRecord);
        server.on("index.php/api/user/user_active", this::equityRecord);
        server.on("index.php/api/goods/payList", this::payList);
        server.on("index.php/api/apppay/WXPay", this::weChatOrder);
        server.on("index.php/api/apppay/alipay", this::alipayOrder);
        server.on("api.php/home/Pcenter/myCoupon", this::coupons);
    }

    static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static JsonObject seed(Request r) {
        return r.server.store().seed("user").getAsJsonObject();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private Object sendCode(Request r) {
        String phone = r.get("user_phone");
        if (!isPhone(phone)) return fail(WRONG_PHONE, "手机号码有误");
        String code = String.format("%06d", random.nextInt(1000000));
        r.server.store().smsCodes.put(phone, code);
        // the stand-in sends no SMS: the code is printed for whoever tries the app by hand
        System.out.println("[backend stand-in] SMS code for " + phone + ": " + code);
        return ok(obj());
    }

    /** Checks the SMS code last sent to the phone; a code serves once. */
    private static boolean takeCode(Store store, String phone, String code) {
        if (code == null || !code.equals(store.smsCodes.get(phone))) return false;
        store.smsCodes.remove(phone);
        return true;
    }

    /** Phones bound after sign-up (bindingPhone) to their users' ids. */
    @SuppressWarnings("unchecked")
    private static Map<String, String> boundPhones(Store store) {
        return (Map<String, String>) store.state.computeIfAbsent("bound_phones", k -> new HashMap<String, String>());
    }

    private static Store.User userWithPhone(Store store, String phone) {
        String id = boundPhones(store).get(phone);
        return id != null ? store.userById(id) : store.userByPhone(phone);
    }

    private Object login(Request r) {
        Store store = r.server.store();
        String phone = r.get("user_phone");
        if (!isPhone(phone)) return fail(WRONG_PHONE, "手机号码有误");
        if (!takeCode(store, phone, r.get("sub_code"))) return fail(WRONG_CODE, "验证码错误");
        Store.User u = userWithPhone(store, phone);
        if (u == null) {
            u = store.userFor(phone);
            JsonObject counts = store.seed("home").getAsJsonObject().getAsJsonObject("new_user");
            u.info.put("user_gold", counts.get("user_gold").getAsInt());
            u.info.put("user_active", counts.get("user_active").getAsInt());
            u.info.put("user_coupon", counts.get("user_coupon").getAsInt());
            u.info.put("user_type", 1);
            u.info.put("activate_scenic", "");
            String gift = seed(r).get("new_user_record").getAsString();
            logFeathers(u, gift, counts.get("user_gold").getAsInt());
            logEquity(u, gift, counts.get("user_active").getAsInt());
        }
        store.newToken(u);
        return ok(userEntity(u));
    }

    /** The UserEntity the app reads after sign-in. */
    static Map<String, Object> userEntity(Store.User u) {
        Map<String, Object> info = obj("user_name", u.info.getOrDefault("user_name", ""),
                "id_type", u.info.getOrDefault("id_type", 0),
                "id_number", u.info.getOrDefault("id_number", ""),
                "travel_agency", u.info.getOrDefault("travel_agency", ""),
                "activate_scenic", u.info.getOrDefault("activate_scenic", ""),
                "img", u.info.getOrDefault("img", ""),
                "sex", u.info.getOrDefault("sex", ""),
                "area_info", u.info.getOrDefault("area_info", ""),
                "real_name", u.info.getOrDefault("real_name", ""),
                "birth_date", u.info.getOrDefault("birth_date", ""),
                "provincial", u.info.getOrDefault("provincial", ""),
                "cities", u.info.getOrDefault("cities", ""),
                "counties", u.info.getOrDefault("counties", ""));
        return obj("accesstoken", u.token, "uid", u.id, "phone", u.info.getOrDefault("phone", u.phone),
                "user_gold", u.info.get("user_gold"), "user_active", u.info.get("user_active"),
                "user_coupon", u.info.get("user_coupon"), "vip_type", u.info.getOrDefault("vip_type", 0),
                "vip_end_time", u.info.get("vip_end_time"), "vip_state_msg", u.info.getOrDefault("vip_state_msg", "未开通会员"),
                "vip_state_num", u.info.getOrDefault("vip_state_num", 0),
                "user_type", u.info.getOrDefault("user_type", 1), "login_type", "1", "user_info", info);
    }

    private Object signOut(Request r) {
        Store.User u = r.user();
        if (u != null) u.token = null;
        return ok(new Object[0]);
    }

    private Object counts(Request r) {
        Store.User u = r.user();
        if (u == null) return fail(Replies.TOKEN_ERROR, "请重新登录");
        return ok(counts(u));
    }

    static Map<String, Object> counts(Store.User u) {
        return obj("user_gold", u.info.get("user_gold"), "user_active", u.info.get("user_active"),
                "user_coupon", u.info.get("user_coupon"));
    }

    /* ---------------- feather and equity records ---------------- */

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> record(Store.User u, String name) {
        return (List<Map<String, Object>>) u.info.computeIfAbsent(name, k -> new ArrayList<Map<String, Object>>());
    }

    /** Adds a line to the user's feather record (newest first); change is signed. */
    static void logFeathers(Store.User u, String what, int change) {
        record(u, "gold_water").add(0, obj("type_msg", what, "consume_num_msg", (change >= 0 ? "+" : "") + change + "羽币",
                "create_time", now()));
    }

    /** Adds a line to the user's equity record (newest first) with the equity left after it. */
    static void logEquity(Store.User u, String what, int change) {
        record(u, "rights_water").add(0, obj("type_msg", what, "consume_num_msg", (change >= 0 ? "+" : "") + change,
                "current_num_msg", "剩余" + u.info.get("user_active"), "create_time", now()));
    }

    private Object featherRecord(Request r) {
        Store.User u = r.user();
        if (u == null) return fail(Replies.TOKEN_ERROR, "请重新登录");
        return ok(obj("gold_html_path", seed(r).get("feather_intro").getAsString(), "gold_coin", u.info.get("user_gold"),
                "gold_water", record(u, "gold_water")));
    }

    private Object equityRecord(Request r) {
        Store.User u = r.user();
        if (u == null) return fail(Replies.TOKEN_ERROR, "请重新登录");
        return ok(obj("rights_html_path", seed(r).get("equity_intro").getAsString(),
                "user_surplus_rights", u.info.get("user_active"),
                "user_expire_rights", seed(r).get("equity_valid_days").getAsInt(),
                "rights_water", record(u, "rights_water")));
    }

    /* ---------------- profile ---------------- */

    @SuppressWarnings("unchecked")
    private static Map<String, String> nickNames(Store store) {
        return (Map<String, String>) store.state.computeIfAbsent("nick_names", k -> new HashMap<String, String>());
    }

    private static boolean banned(Request r, String text) {
        for (JsonElement word : seed(r).getAsJsonArray("banned_words")) {
            if (text.contains(word.getAsString())) return true;
        }
        return false;
    }

    /** The region's name in the region list (data/regions.json), or "". */
    private static String regionName(Request r, String parent, String id) {
        JsonElement list = r.server.store().seed("regions").getAsJsonObject().get(parent);
        if (list == null || id == null) return "";
        for (JsonElement e : list.getAsJsonArray()) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) return e.getAsJsonObject().get("name").getAsString();
        }
        return "";
    }

    /** Profile: nick_name, sex (1/2, -1 = none), birth_date, the region ids and an optional "img" picture. */
    private Object saveUserInfo(Request r) throws IOException {
        Store.User u = r.user();
        if (u == null) return fail(Replies.TOKEN_ERROR, "请重新登录");
        String nick = r.get("nick_name", "").trim();
        String owner = nickNames(r.server.store()).get(nick);
        if (!nick.isEmpty() && owner != null && !owner.equals(u.id)) return fail(NICKNAME_TAKEN, "该昵称已被使用，请换一个");
        String oldNick = String.valueOf(u.info.getOrDefault("user_name", ""));
        nickNames(r.server.store()).remove(oldNick);
        if (!nick.isEmpty()) nickNames(r.server.store()).put(nick, u.id);
        u.info.put("user_name", nick);
        String sex = r.get("sex", "-1");
        u.info.put("sex", sex.equals("1") || sex.equals("2") ? sex : "");
        u.info.put("birth_date", r.get("birth_date", ""));
        String prov = r.get("provincial", "");
        String city = r.get("cities", "");
        String county = r.get("counties", "");
        u.info.put("provincial", prov);
        u.info.put("cities", city);
        u.info.put("counties", county);
        String area = (regionName(r, "0", prov) + " " + regionName(r, prov, city)).trim();
        u.info.put("area_info", area);
        byte[] img = r.files.get("img");
        if (img != null && img.length > 0) {
            // kept for as long as the server runs, so the app can fetch it
            File dir = r.server.uploadsDir();
            String name = "avatar_" + u.id + "_" + System.currentTimeMillis() + ".jpg";
            File file = new File(dir, name);
            Files.write(file.toPath(), img);
            file.deleteOnExit();
            u.info.put("img", "files/uploads/" + name);
        }
        if (banned(r, nick)) {
            u.info.put("illegal_profile", true);
            return fail(ILLEGAL_PROFILE, "昵称含有违规内容，已被重置");
        }
        return ok(u.info.getOrDefault("img", ""));
    }

    /** Resets a profile found illegal (see saveUserInfo) to the default nickname and picture. */
    private Object resetProfile(Request r) {
        Store store = r.server.store();
        String account = r.get("user_phone", "");
        Store.User u = userWithPhone(store, account);
        if (u == null) u = r.user();
        if (u == null) return fail(Replies.TOKEN_ERROR, "请重新登录");
        if (Boolean.TRUE.equals(u.info.remove("illegal_profile"))) {
            nickNames(store).remove(String.valueOf(u.info.getOrDefault("user_name", "")));
            String phone = String.valueOf(u.info.getOrDefault("phone", u.phone));
            u.info.put("user_name", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
            u.info.put("img", seed(r).get("default_avatar").getAsString());
        }
        return ok(obj("img", u.info.getOrDefault("img", ""), "nick_name", u.info.getOrDefault("user_name", "")));
    }

    private Object bindPhone(Request r) {
        Store store = r.server.store();
        Store.User u = r.user();
        if (u == null) return fail(Replies.TOKEN_ERROR, "请重新登录");
        String phone = r.get("user_phone");
        if (!isPhone(phone)) return fail(WRONG_PHONE, "手机号码有误");
        Store.User owner = userWithPhone(store, phone);
        if (owner != null && owner != u) return fail(PHONE_TAKEN, "该手机号已绑定其他账号");
        if (!takeCode(store, phone, r.get("sub_code"))) return fail(WRONG_CODE, "验证码错误");
        boundPhones(store).values().remove(u.id);
        boundPhones(store).put(phone, u.id);
        u.info.put("phone", phone);
        return ok(new Object[0]);
    }

    /** The guide's identity: the user becomes a guide (user_type 2). id_type 1-4 (ID card, passport, two permits). */
    private Object saveGuideInfo(Request r) {
        Store.User u = r.user();
        if (u == null) return fail(Replies.TOKEN_ERROR, "请重新登录");
        int idType = r.getInt("id_type", 0);
        String name = r.get("real_name", "").trim();
        String number = r.get("id_number", "").trim();
        String agency = r.get("travel_agency", "").trim();
        if (idType < 1 || idType > 4) return fail(BAD_REQUEST, "请选择证件类型");
        if (name.isEmpty() || number.isEmpty() || agency.isEmpty()) return fail(BAD_REQUEST, "请填写完整的导游信息");
        u.info.put("real_name", name);
        u.info.put("id_type", idType);
        u.info.put("id_number", number);
        u.info.put("travel_agency", agency);
        u.info.put("user_type", 2);
        return ok("");
    }

    /* ---------------- feather packages and their orders ---------------- */

    private Object payList(Request r) {
        int type = r.getInt("type", 0);
        JsonArray list = new JsonArray();
        for (JsonElement e : seed(r).getAsJsonArray("feather_packages")) {
            if (e.getAsJsonObject().get("type").getAsInt() == type) list.add(e);
        }
        return ok(list);
    }

    /** The package and its rule asked for, or null. */
    private static JsonObject packageRule(Request r) {
        int goodsId = r.getInt("goods_id", -1);
        int ruleId = r.getInt("goods_rule_id", -1);
        for (JsonElement e : seed(r).getAsJsonArray("feather_packages")) {
            if (e.getAsJsonObject().get("id").getAsInt() != goodsId) continue;
            for (JsonElement a : e.getAsJsonObject().getAsJsonArray("attr")) {
                if (a.getAsJsonObject().get("goods_rule_id").getAsInt() == ruleId) return a.getAsJsonObject();
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> featherOrders(Store store) {
        return (List<Map<String, Object>>) store.state.computeIfAbsent("feather_orders", k -> new ArrayList<Map<String, Object>>());
    }

    /**
     * A purchase order for a feather package, kept unpaid: this billing stand-in never learns of a payment,
     * so the feathers are never added.
     */
    private Map<String, Object> newOrder(Request r, Store.User u, JsonObject rule, String way) {
        List<Map<String, Object>> orders = featherOrders(r.server.store());
        Map<String, Object> order = obj("order_sn", "FP" + (100000 + orders.size()), "uid", u.id,
                "goods_id", r.getInt("goods_id", -1), "goods_rule_id", rule.get("goods_rule_id").getAsInt(),
                "goods_gold", rule.get("goods_gold").getAsInt(), "price", rule.get("goods_price").getAsString(),
                "pay_way", way, "paid", false, "create_time", now());
        orders.add(order);
        return order;
    }

    private Object weChatOrder(Request r) {
        Store.User u = r.user();
        if (u == null) return fail(Replies.TOKEN_ERROR, "请重新登录");
        JsonObject rule = packageRule(r);
        if (rule == null) return fail(BAD_REQUEST, "商品不存在");
        Map<String, Object> order = newOrder(r, u, rule, "wechat");
        String prepay = "wx" + order.get("order_sn");
        String nonce = Long.toHexString(random.nextLong());
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String partner = seed(r).get("wechat_partner_id").getAsString();
        // WeChat Pay's own app signature also covers appid and package (Sign=WXPay) and appends
        // the merchant's API key before hashing. This sign is an unkeyed MD5 over the four fields
        // only, and the reply carries no appid or package field.
        return ok(obj("partnerid", partner, "prepayid", prepay, "noncestr", nonce, "timestamp", time,
                "sign", md5("noncestr=" + nonce + "&partnerid=" + partner + "&prepayid=" + prepay + "&timestamp=" + time)));
    }

    private Object alipayOrder(Request r) {
        Store.User u = r.user();
        if (u == null) return fail(Replies.TOKEN_ERROR, "请重新登录");
        JsonObject rule = packageRule(r);
        if (rule == null) return fail(BAD_REQUEST, "商品不存在");
        Map<String, Object> order = newOrder(r, u, rule, "alipay");
        String content = "out_trade_no=" + order.get("order_sn") + "&total_amount=" + order.get("price")
                + "&subject=" + rule.get("goods_gold").getAsInt() + "羽币";
        // Alipay signs its app order strings with the merchant's RSA private key over app_id,
        // method, biz_content and the other required parameters. This string instead puts three
        // fields at the top level and appends an unkeyed uppercase MD5 of them.
        return ok(obj("str", content + "&sign=" + md5(content)));
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /* ---------------- coupons ---------------- */

    /** The user's coupons (the first user_coupon ones of the seed), without the reply envelope. */
    private Object coupons(Request r) {
        Store.User u = r.user();
        List<JsonElement> list = new ArrayList<>();
        if (u != null) {
            int count = (Integer) u.info.getOrDefault("user_coupon", 0);
            for (JsonElement e : seed(r).getAsJsonArray("coupons")) {
                if (list.size() < count) list.add(e);
            }
        }
        return obj("default", null, "all", list);
    }
}

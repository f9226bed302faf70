// Part of the backend stand-in (see BackendServer): cities and scenic spots, unlocking a spot with equity or
// feathers, exchange codes, the region list, the user's location and the version check.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.Replies.fail;
import static stubserver.Replies.obj;
import static stubserver.Replies.ok;

class HomeApi {

    /** Business code the app reads as "buy feathers first". */
    static final int NEED_PURCHASE = 901;
    /** A spot is near the user within this many metres of its position. */
    static final double NEAR_METRES = 2000;

    void register(BackendServer server) {
        server.on("index.php/api/Poi/GetCityScenicSpot", this::cityScenicSpots);
        server.on("index.php/api/poi/ScenicSpot", this::scenicSpots);
        server.on("index.php/api/Poi/Location", this::location);
        server.on("index.php/api/Common/Getaddresslist", this::regions);
        server.on("index.php/api/goods/userBuyScenicSpot", this::howToUnlock);
        server.on("index.php/api/goods/scenicActivation", this::unlock);
        server.on("index.php/api/user/ActivateOperation", this::unlockedList);
        server.on("index.php/api/Upgrade/Upgrade", this::version);
        server.on("index.php/api/goods/isExchange", this::checkCode);
        server.on("index.php/api/goods/exchange", this::exchange);
    }

    private Object cityScenicSpots(Request r) {
        JsonObject home = r.server.store().seed("home").getAsJsonObject();
        JsonArray modules = new JsonArray();
        for (JsonElement city : home.getAsJsonArray("city_list")) {
            for (JsonElement spot : city.getAsJsonObject().getAsJsonArray("scenic_list")) {
                JsonObject m = new JsonObject();
                m.addProperty("scenic_spot_id", spot.getAsJsonObject().get("id").getAsString());
                m.add("module_list", home.getAsJsonArray("module_list"));
                modules.add(m);
            }
        }
        JsonObject data = new JsonObject();
        data.add("city_list", home.get("city_list"));
        data.add("banner_list", home.get("banner_list"));
        data.add("hostCity", home.get("hostCity"));
        data.add("module", modules);
        data.add("route_scenicsid", home.get("route_scenicsid"));
        data.add("facilities_Scenicid", home.get("facilities_Scenicid"));
        // a spot's shop opens on its home page when the shop has ads for it
        JsonArray shopHomes = new JsonArray();
        for (JsonElement ad : r.server.store().seed("shop").getAsJsonObject().getAsJsonArray("ads")) {
            JsonElement spot = ad.getAsJsonObject().get("class_id");
            if (!shopHomes.contains(spot)) shopHomes.add(spot);
        }
        data.add("shop_home_scenic", shopHomes);
        return ok(data);
    }

    private Object scenicSpots(Request r) {
        JsonArray spots = new JsonArray();
        for (JsonElement city : r.server.store().seed("home").getAsJsonObject().getAsJsonArray("city_list")) {
            for (JsonElement spot : city.getAsJsonObject().getAsJsonArray("scenic_list")) {
                JsonObject s = spot.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.add("id", s.get("id"));
                o.add("pic", s.get("pic"));
                o.add("scenic_spot_name", s.get("scenic_spot_name"));
                spots.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.add("scenicSpotData", spots);
        return ok(data);
    }

    /**
     * Keeps the reported position ("lng,lat") and answers the ids of the spots near it (home.json's
     * "location" of a spot, "lng,lat"), nearest first, at most two, as the home grid reads them.
     */
    private Object location(Request r) {
        String location = r.get("location");
        r.server.store().state.put("last_location", location);
        double[] user = RouteApi.point(location);
        List<JsonObject> near = new ArrayList<>();
        for (JsonElement city : r.server.store().seed("home").getAsJsonObject().getAsJsonArray("city_list")) {
            for (JsonElement spot : city.getAsJsonObject().getAsJsonArray("scenic_list")) {
                if (user != null && metres(user, spot.getAsJsonObject()) <= NEAR_METRES) near.add(spot.getAsJsonObject());
            }
        }
        near.sort(Comparator.comparingDouble(spot -> metres(user, spot)));
        List<String> ids = new ArrayList<>();
        for (JsonObject spot : near.subList(0, Math.min(2, near.size()))) ids.add(spot.get("id").getAsString());
        return ok(obj("short_distance_scenic", String.join(",", ids)));
    }

    private static double metres(double[] user, JsonObject spot) {
        return RouteApi.metres(user, RouteApi.point(spot.get("location").getAsString()));
    }

    private Object regions(Request r) {
        JsonObject regions = r.server.store().seed("regions").getAsJsonObject();
        JsonElement list = regions.get(r.get("parentid", "0"));
        return ok(list == null ? new JsonArray() : list);
    }

    static List<String> unlocked(Store.User u) {
        String ids = String.valueOf(u.info.getOrDefault("activate_scenic", ""));
        List<String> list = new ArrayList<>();
        for (String id : ids.split(",")) if (!id.isEmpty()) list.add(id);
        return list;
    }

    private static int price(Request r) {
        return r.server.store().seed("home").getAsJsonObject().get("spot_price").getAsInt();
    }

    /** How the user can unlock a spot: type 2 = with equity, type 3 = with feathers, else 901. */
    private Object howToUnlock(Request r) {
        Store.User u = r.user();
        if (u == null) return fail(Replies.TOKEN_ERROR, "请重新登录");
        int price = price(r);
        if ((Integer) u.info.get("user_active") > 0) return ok(obj("type", 2, "gold_coin", 0));
        if ((Integer) u.info.get("user_gold") >= price) return ok(obj("type", 3, "gold_coin", price));
        return fail(NEED_PURCHASE, "羽币不足，请先购买羽币");
    }

    /** Unlocks a spot, using equity first and feathers else. */
    private Object unlock(Request r) {
        Store.User u = r.user();
        if (u == null) return fail(Replies.TOKEN_ERROR, "请重新登录");
        String id = r.get("scenic_spot_id");
        List<String> ids = unlocked(u);
        if (!ids.contains(id)) {
            int price = price(r);
            if ((Integer) u.info.get("user_active") > 0) {
                u.info.put("user_active", (Integer) u.info.get("user_active") - 1);
                UserApi.logEquity(u, "激活景区", -1);
            } else if ((Integer) u.info.get("user_gold") >= price) {
                u.info.put("user_gold", (Integer) u.info.get("user_gold") - price);
                UserApi.logFeathers(u, "激活景区", -price);
            } else {
                return fail(NEED_PURCHASE, "羽币不足，请先购买羽币");
            }
            ids.add(id);
            u.info.put("activate_scenic", String.join(",", ids));
        }
        return ok(UserApi.counts(u));
    }

    private Object unlockedList(Request r) {
        Store.User u = r.user();
        List<Object> list = new ArrayList<>();
        if (u != null) for (String id : unlocked(u)) list.add(obj("scenic_spot_id", id));
        return ok(list);
    }

    /** Business code of an unknown or used exchange code. */
    static final int BAD_CODE = 902;

    /** The seed's exchange code (data/home.json "exchange_codes"), or null. */
    private static JsonObject exchangeCode(Request r, String code) {
        if (code == null) return null;
        for (JsonElement e : r.server.store().seed("home").getAsJsonObject().getAsJsonArray("exchange_codes")) {
            if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<String> usedCodes(Request r) {
        return (List<String>) r.server.store().state.computeIfAbsent("used_exchange_codes", k -> new ArrayList<String>());
    }

    /** What a code gives, before it is redeemed. */
    private Object checkCode(Request r) {
        JsonObject code = exchangeCode(r, r.get("exchange"));
        if (code == null) return fail(BAD_CODE, "兑换码不存在");
        if (usedCodes(r).contains(code.get("code").getAsString())) return fail(BAD_CODE, "兑换码已被使用");
        return ok(obj("str", code.get("str").getAsString()));
    }

    /** Redeems a code once: the user becomes a member until the end date and every spot is unlocked. */
    private Object exchange(Request r) {
        Store.User u = r.user();
        if (u == null) return fail(Replies.TOKEN_ERROR, "请重新登录");
        JsonObject code = exchangeCode(r, r.get("exchange"));
        if (code == null) return fail(BAD_CODE, "兑换码不存在");
        String name = code.get("code").getAsString();
        if (usedCodes(r).contains(name)) return fail(BAD_CODE, "兑换码已被使用");
        usedCodes(r).add(name);
        String end = java.time.LocalDate.now().plusDays(code.get("days").getAsInt()).toString();
        u.info.put("vip_type", code.get("vip_type").getAsInt());
        u.info.put("vip_end_time", end);
        u.info.put("vip_state_num", 1);
        u.info.put("vip_state_msg", "会员有效期至" + end);
        List<String> ids = new ArrayList<>();
        for (JsonElement city : r.server.store().seed("home").getAsJsonObject().getAsJsonArray("city_list")) {
            for (JsonElement spot : city.getAsJsonObject().getAsJsonArray("scenic_list")) {
                ids.add(spot.getAsJsonObject().get("id").getAsString());
            }
        }
        u.info.put("activate_scenic", String.join(",", ids));
        return ok(obj("str", "兑换成功：" + code.get("str").getAsString(), "vip_type", u.info.get("vip_type"),
                "vip_end_time", end, "vip_state_msg", u.info.get("vip_state_msg"), "vip_state_num", 1));
    }

    /** The newest version: android_is_new is 1 when the caller's version_num is already that one. */
    private Object version(Request r) throws Exception {
        JsonObject v = r.server.store().seed("home").getAsJsonObject().getAsJsonObject("version");
        int newest = v.get("android_version_num").getAsInt();
        v.addProperty("android_is_new", r.getInt("version_num", 0) >= newest ? 1 : 0);
        String file = v.get("android_file_path").getAsString().substring("files/".length());
        v.addProperty("android_file_md5", md5(r.server.file(file)));
        return ok(v);
    }

    private static String md5(File file) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}

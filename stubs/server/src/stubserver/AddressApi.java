// Part of the backend stand-in (see BackendServer): the users' shipping addresses (list, add, update, set the
// default, delete). Region names come from the region list of data/regions.json (Getaddresslist).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Replies.fail;
import static stubserver.Replies.obj;
import static stubserver.Replies.ok;

class AddressApi {

    /** Business code of an address call with wrong or missing fields, or about an address that isn't the user's. */
    static final int ADDRESS_ERROR = 410;

    void register(BackendServer server) {
        server.on("index.php/api/user/GetUserAddress", this::list);
        server.on("index.php/api/user/AddressOperation", this::operation);
    }

    /* ---------------- state ---------------- */

    /** The user's addresses, oldest first: {"id", "realname", "mobile", "prov", "city", "dist", "address", "status"}. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> addresses(Store store, String userId) {
        Map<String, List<Map<String, Object>>> all =
                (Map<String, List<Map<String, Object>>>) store.state.computeIfAbsent("addresses", k -> new LinkedHashMap<>());
        return all.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    /** The user's address with this id, or null. */
    static Map<String, Object> address(Store store, String userId, String id) {
        if (id == null) return null;
        for (Map<String, Object> a : addresses(store, userId)) if (id.equals(a.get("id"))) return a;
        return null;
    }

    /** The name of a region id (province, city or district), or "". */
    static String regionName(Store store, String id) {
        if (id == null || id.isEmpty()) return "";
        for (Map.Entry<String, JsonElement> level : store.seed("regions").getAsJsonObject().entrySet()) {
            for (JsonElement e : level.getValue().getAsJsonArray()) {
                JsonObject region = e.getAsJsonObject();
                if (region.get("id").getAsString().equals(id)) return region.get("name").getAsString();
            }
        }
        return "";
    }

    /** Whether child is one of the regions under parent. */
    private static boolean isUnder(Store store, String parent, String child) {
        JsonElement list = store.seed("regions").getAsJsonObject().get(parent);
        if (list == null) return false;
        for (JsonElement e : list.getAsJsonArray()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(child)) return true;
        }
        return false;
    }

    private static boolean hasRegions(Store store, String parent) {
        JsonElement list = store.seed("regions").getAsJsonObject().get(parent);
        return list != null && list.getAsJsonArray().size() > 0;
    }

    /** An address as the app reads it (AddressAllEntry's beans), with the region names. */
    static Map<String, Object> view(Store store, Map<String, Object> a) {
        return obj("id", a.get("id"), "realname", a.get("realname"), "mobile", a.get("mobile"),
                "address", a.get("address"), "prov", a.get("prov"), "city", a.get("city"), "dist", a.get("dist"),
                "status", a.get("status"), "zipcode", "",
                "prov_name", regionName(store, (String) a.get("prov")),
                "city_name", regionName(store, (String) a.get("city")),
                "dist_name", regionName(store, (String) a.get("dist")));
    }

    /* ---------------- calls ---------------- */

    /** The default address (null when there is none) and all of them. */
    private Object list(Request r) {
        Store store = r.server.store();
        Store.User u = r.user();
        if (u == null) return fail(Replies.TOKEN_ERROR, "请重新登录");
        Object defaultAddress = null;
        List<Object> all = new ArrayList<>();
        for (Map<String, Object> a : addresses(store, u.id)) {
            all.add(view(store, a));
            if (Integer.valueOf(1).equals(a.get("status"))) defaultAddress = view(store, a);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("default", defaultAddress);
        data.put("all", all);
        return ok(data);
    }

    /** request_type "add" / "update" change an address, "default" makes it the default, "del" deletes it. */
    private Object operation(Request r) {
        Store store = r.server.store();
        Store.User u = r.user();
        if (u == null) return fail(Replies.TOKEN_ERROR, "请重新登录");
        String type = r.get("request_type", "");
        List<Map<String, Object>> list = addresses(store, u.id);
        switch (type) {
            case "add": {
                String error = check(store, r);
                if (error != null) return fail(ADDRESS_ERROR, error);
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("id", newId(store));
                fill(a, r);
                // the first address becomes the default one
                a.put("status", list.isEmpty() ? 1 : 0);
                list.add(a);
                return ok(obj("info", "添加成功"));
            }
            case "update": {
                Map<String, Object> a = address(store, u.id, r.get("id"));
                if (a == null) return fail(ADDRESS_ERROR, "地址不存在");
                String error = check(store, r);
                if (error != null) return fail(ADDRESS_ERROR, error);
                fill(a, r);
                return ok(obj("info", "修改成功"));
            }
            case "default": {
                Map<String, Object> a = address(store, u.id, r.get("id"));
                if (a == null) return fail(ADDRESS_ERROR, "地址不存在");
                for (Map<String, Object> other : list) other.put("status", other == a ? 1 : 0);
                return ok(views(store, list));
            }
            case "del": {
                Map<String, Object> a = address(store, u.id, r.get("id"));
                if (a == null) return fail(ADDRESS_ERROR, "地址不存在");
                list.remove(a);
                // the user keeps a default address while there are any
                if (Integer.valueOf(1).equals(a.get("status")) && !list.isEmpty()) list.get(0).put("status", 1);
                return ok(views(store, list));
            }
            default:
                return fail(ADDRESS_ERROR, "未知操作");
        }
    }

    private static List<Object> views(Store store, List<Map<String, Object>> list) {
        List<Object> views = new ArrayList<>();
        for (Map<String, Object> a : list) views.add(view(store, a));
        return views;
    }

    /** What is wrong with the address fields of an add or update, or null. */
    private static String check(Store store, Request r) {
        if (r.get("realname", "").trim().isEmpty()) return "请填写收货人姓名";
        String mobile = r.get("mobile", "").trim();
        if (!UserApi.isPhone(mobile)) return "请填写正确的手机号码";
        String prov = r.get("prov", "");
        String city = r.get("city", "");
        String dist = r.get("dist", "");
        if (!isUnder(store, "0", prov)) return "请选择省信息";
        if (!isUnder(store, prov, city)) return "请选择市信息";
        if (hasRegions(store, city) ? !isUnder(store, city, dist) : !dist.isEmpty()) return "请选择区信息";
        if (r.get("address", "").trim().isEmpty()) return "请填写详细收货地址";
        return null;
    }

    private static void fill(Map<String, Object> a, Request r) {
        a.put("realname", r.get("realname").trim());
        a.put("mobile", r.get("mobile").trim());
        a.put("prov", r.get("prov"));
        a.put("city", r.get("city"));
        a.put("dist", r.get("dist", ""));
        a.put("address", r.get("address").trim());
    }

    private static String newId(Store store) {
        Integer seq = (Integer) store.state.get("address_seq");
        int next = seq == null ? 1 : seq;
        store.state.put("address_seq", next + 1);
        return String.valueOf(next);
    }
}

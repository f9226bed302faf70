// Part of the backend stand-in (see BackendServer): the shop's goods, categories, banners, ads and the users'
// carts: the category list, the goods list by category (paging, sorts, title search), the shop home's ads,
// the goods details, adding to the cart and the cart count. The cart list, its changes and the orders are
// answered by OrderApi from the same state (see the shape in ShopApi's helpers and /work/tools/shop-state.md).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static stubserver.Replies.fail;
import static stubserver.Replies.obj;
import static stubserver.Replies.ok;

class ShopApi {

    /** Business code of a call about goods that don't exist or can't be had. */
    static final int GOODS_ERROR = 400;

    void register(BackendServer server) {
        server.on("index.php/shop/shop/goodsClass", this::goodsClass);
        server.on("api.php/home/class/navigation", this::navigation);
        server.on("api.php/home/goods/listByclass", this::listByClass);
        server.on("api.php/home/ad/ad_list", this::adList);
        server.on("api.php/home/goods/detail", this::detail);
        server.on("api.php/home/cart/add_cart", this::addCart);
        server.on("api.php/home/cart/myCartNum", this::cartNum);
    }

    /* ---------------- state shared with OrderApi ---------------- */

    private static JsonObject seed(Store store) {
        JsonObject seed = (JsonObject) store.state.get("shop_seed");
        if (seed == null) {
            seed = store.seed("shop").getAsJsonObject();
            store.state.put("shop_seed", seed);
        }
        return seed;
    }

    /** Every buyable goods id (goods and sku variants) to its line record (see shop-state.md). */
    @SuppressWarnings("unchecked")
    static Map<String, Map<String, Object>> goods(Store store) {
        Map<String, Map<String, Object>> goods = (Map<String, Map<String, Object>>) store.state.get("shop_goods");
        if (goods != null) return goods;
        goods = new LinkedHashMap<>();
        Map<String, String> classNames = new LinkedHashMap<>();
        for (Map<String, Object> c : classes(store)) classNames.put((String) c.get("id"), (String) c.get("class_name"));
        for (JsonElement e : seed(store).getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            String id = g.get("id").getAsString();
            String classId = g.get("class_id").getAsString();
            JsonArray skus = g.getAsJsonArray("sku");
            if (skus.size() == 0) {
                goods.put(id, line(id, id, g.get("title").getAsString(), g.get("price_market").getAsString(),
                        g.get("pic_url").getAsString(), g.get("stock").getAsInt(), classId, classNames.get(classId),
                        "", new ArrayList<Map<String, Object>>()));
            }
            for (JsonElement s : skus) {
                JsonObject sku = s.getAsJsonObject();
                List<Map<String, Object>> items = new ArrayList<>();
                StringBuilder words = new StringBuilder();
                String[] keys = sku.get("key").getAsString().split("_");
                JsonArray specs = g.getAsJsonArray("goodsSpec");
                for (int i = 0; i < keys.length && i < specs.size(); i++) {
                    JsonObject spec = specs.get(i).getAsJsonObject();
                    for (JsonElement it : spec.getAsJsonArray("items")) {
                        if (it.getAsJsonObject().get("item_id").getAsString().equals(keys[i])) {
                            String word = it.getAsJsonObject().get("item").getAsString();
                            items.add(obj("id", keys[i], "name", spec.get("name").getAsString(), "item", word));
                            words.append(' ').append(word);
                        }
                    }
                }
                String skuId = sku.get("goods_id").getAsString();
                goods.put(skuId, line(skuId, id, g.get("title").getAsString() + words, sku.get("price").getAsString(),
                        g.get("pic_url").getAsString(), sku.get("store_count").getAsInt(), classId,
                        classNames.get(classId), sku.get("key").getAsString(), items));
            }
            // the list's order numbers live on the goods' own line
            goods.get(id).put("sales", g.get("sales").getAsInt());
        }
        store.state.put("shop_goods", goods);
        return goods;
    }

    private static Map<String, Object> line(String goodsId, String parentId, String title, String price, String pic,
                                            int stock, String classId, String className, String key,
                                            List<Map<String, Object>> items) {
        return obj("goods_id", goodsId, "p_id", parentId, "title", title, "price_market", price, "pic_url", pic,
                "stock", stock, "class_id", classId, "class_name", className, "key", key, "item", items);
    }

    /** The real categories, {"id", "class_name"}. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> classes(Store store) {
        List<Map<String, Object>> classes = (List<Map<String, Object>>) store.state.get("shop_classes");
        if (classes == null) {
            classes = new ArrayList<>();
            for (JsonElement e : seed(store).getAsJsonArray("classes")) {
                JsonObject c = e.getAsJsonObject();
                classes.add(obj("id", c.get("id").getAsString(), "class_name", c.get("class_name").getAsString()));
            }
            store.state.put("shop_classes", classes);
        }
        return classes;
    }

    /** The user's cart lines {"cart_id", "goods_id", "goods_num"}, made empty on first use. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> carts(Store store, String userId) {
        Map<String, List<Map<String, Object>>> carts = (Map<String, List<Map<String, Object>>>) store.state.get("carts");
        if (carts == null) {
            carts = new LinkedHashMap<>();
            store.state.put("carts", carts);
        }
        List<Map<String, Object>> lines = carts.get(userId);
        if (lines == null) {
            lines = new ArrayList<>();
            carts.put(userId, lines);
        }
        return lines;
    }

    static String newCartId(Store store) {
        Integer seq = (Integer) store.state.get("cart_seq");
        int next = seq == null ? 1 : seq;
        store.state.put("cart_seq", next + 1);
        return String.valueOf(next);
    }

    /** The category ids of a class_id parameter ("1" or "1,2,3"), or null for all ("", "-1"). */
    static Set<String> classIds(String classId) {
        if (classId == null || classId.trim().isEmpty() || classId.trim().equals("-1")) return null;
        Set<String> ids = new HashSet<>();
        for (String id : classId.split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        return ids;
    }

    private static boolean inClasses(Set<String> ids, String classId) {
        return ids == null || ids.contains(classId);
    }

    /* ---------------- calls ---------------- */

    /** The categories: first the whole shop (all ids joined by ","), then each one. */
    private Object goodsClass(Request r) {
        List<Map<String, Object>> classes = classes(r.server.store());
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> c : classes) ids.add((String) c.get("id"));
        List<Object> list = new ArrayList<>();
        list.add(obj("id", String.join(",", ids), "class_name", seed(r.server.store()).get("all_class_name").getAsString()));
        list.addAll(classes);
        return ok(list);
    }

    /** The category navigation, in its own envelope (ShopHomeCategoryEntry). */
    private Object navigation(Request r) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : classes(r.server.store())) list.add(obj("id", c.get("id"), "class_name", c.get("class_name"), "fid", "0"));
        return ok(list);
    }

    /**
     * A page (from 1) of the goods of the categories whose title holds the given words, in the sort asked for:
     * "" as listed, "1" best-selling first, "3" dearest first, "4" cheapest first, "5" newest first.
     * The first page also carries the categories' banners.
     */
    private Object listByClass(Request r) {
        Store store = r.server.store();
        JsonObject seed = seed(store);
        Set<String> ids = classIds(r.get("class_id"));
        String title = r.get("title", "").trim().toLowerCase(Locale.ROOT);
        Map<String, Map<String, Object>> lines = goods(store);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (!inClasses(ids, g.get("class_id").getAsString())) continue;
            if (!title.isEmpty() && !g.get("title").getAsString().toLowerCase(Locale.ROOT).contains(title)) continue;
            found.add(g);
        }
        Comparator<JsonObject> order = null;
        switch (r.get("sort", "")) {
            case "1":
                order = Comparator.comparingInt(g -> -(Integer) lines.get(g.get("id").getAsString()).get("sales"));
                break;
            case "3":
                order = Comparator.comparingDouble(g -> -Double.parseDouble(g.get("price_market").getAsString()));
                break;
            case "4":
                order = Comparator.comparingDouble(g -> Double.parseDouble(g.get("price_market").getAsString()));
                break;
            case "5":
                order = Comparator.comparing((JsonObject g) -> g.get("time").getAsString()).reversed();
                break;
            default:
                break;
        }
        if (order != null) found.sort(order);
        int size = seed.get("page_size").getAsInt();
        int page = Math.max(1, r.getInt("page", 1));
        List<Object> goods = new ArrayList<>();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            JsonObject g = found.get(i);
            String id = g.get("id").getAsString();
            goods.add(obj("id", id, "title", g.get("title").getAsString(), "p_id", id,
                    "goods_type", g.getAsJsonArray("sku").size() > 0 ? "2" : "1",
                    "price_market", g.get("price_market").getAsString(), "pic_url", g.get("pic_url").getAsString()));
        }
        JsonArray banners = new JsonArray();
        if (page == 1) {
            for (JsonElement b : seed.getAsJsonArray("banners")) {
                if (inClasses(ids, b.getAsJsonObject().get("class_id").getAsString())) banners.add(b);
            }
        }
        return ok(obj("banner", banners, "goods", goods));
    }

    /** The shop home's ads of a scenic spot's category ("-1" = all): top picture, middle row and goods grid. */
    private Object adList(Request r) {
        Set<String> ids = classIds(r.get("class_id"));
        Map<String, List<Object>> places = new LinkedHashMap<>();
        places.put("top", new ArrayList<>());
        places.put("transverse", new ArrayList<>());
        places.put("shop", new ArrayList<>());
        for (JsonElement e : seed(r.server.store()).getAsJsonArray("ads")) {
            JsonObject ad = e.getAsJsonObject();
            if (!inClasses(ids, ad.get("class_id").getAsString())) continue;
            places.get(ad.get("place").getAsString()).add(obj("id", ad.get("id").getAsString(),
                    "ad_image", ad.get("ad_image").getAsString(), "ad_image_link", ad.get("ad_image_link").getAsString(),
                    "ad_image_link_type", ad.get("ad_image_link_type").getAsInt()));
        }
        return ok(places);
    }

    /**
     * The details of a goods id, which may be one of its sku variants: that variant is the preselected one (its
     * price and stock), and the sku list carries every variant's current stock.
     */
    private Object detail(Request r) {
        Store store = r.server.store();
        Map<String, Map<String, Object>> lines = goods(store);
        String id = r.get("goods_id", "");
        Map<String, Object> line = lines.get(id);
        if (line == null) return fail(GOODS_ERROR, "商品不存在或已下架");
        JsonObject g = null;
        for (JsonElement e : seed(store).getAsJsonArray("goods")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(line.get("p_id"))) g = e.getAsJsonObject();
        }
        List<Object> imgs = new ArrayList<>();
        for (JsonElement img : g.getAsJsonArray("imgs")) imgs.add(obj("pic_url", img.getAsString()));
        List<Object> skus = new ArrayList<>();
        for (JsonElement s : g.getAsJsonArray("sku")) {
            Map<String, Object> variant = lines.get(s.getAsJsonObject().get("goods_id").getAsString());
            skus.add(obj("goods_id", variant.get("goods_id"), "key", variant.get("key"), "title", variant.get("title"),
                    "store_count", String.valueOf(variant.get("stock")), "price", variant.get("price_market")));
        }
        return ok(obj("id", id, "title", g.get("title").getAsString(), "price_market", line.get("price_market"),
                "stock", String.valueOf(line.get("stock")), "description_url", g.get("description_url").getAsString(),
                "imgs", imgs, "goodsSpec", g.get("goodsSpec"), "sku", skus));
    }

    /** Puts goods into the user's cart (onto its line if it is there already), within the stock. */
    private Object addCart(Request r) {
        Store store = r.server.store();
        Store.User u = r.user();
        if (u == null) return fail(Replies.TOKEN_ERROR, "请重新登录");
        String goodsId = r.get("goods_id", "");
        Map<String, Object> line = goods(store).get(goodsId);
        if (line == null) return fail(GOODS_ERROR, "商品不存在或已下架");
        int num = r.getInt("goods_num", 0);
        if (num < 1) return fail(GOODS_ERROR, "请选择购买数量");
        List<Map<String, Object>> cart = carts(store, u.id);
        Map<String, Object> mine = null;
        for (Map<String, Object> l : cart) if (goodsId.equals(l.get("goods_id"))) mine = l;
        int had = mine == null ? 0 : (Integer) mine.get("goods_num");
        if (had + num > (Integer) line.get("stock")) return fail(GOODS_ERROR, "库存不足");
        if (mine == null) {
            mine = obj("cart_id", newCartId(store), "goods_id", goodsId, "goods_num", num);
            cart.add(mine);
        } else {
            mine.put("goods_num", had + num);
        }
        return ok(mine.get("cart_id"));
    }

    /** How many pieces the user has in the cart, of the given categories. */
    private Object cartNum(Request r) {
        Store store = r.server.store();
        Store.User u = r.user();
        if (u == null) return fail(Replies.TOKEN_ERROR, "请重新登录");
        Set<String> ids = classIds(r.get("class_id"));
        Map<String, Map<String, Object>> lines = goods(store);
        int num = 0;
        for (Map<String, Object> l : carts(store, u.id)) {
            Map<String, Object> line = lines.get(l.get("goods_id"));
            if (line != null && inClasses(ids, (String) line.get("class_id"))) num += (Integer) l.get("goods_num");
        }
        return ok(obj("num", String.valueOf(num)));
    }
}

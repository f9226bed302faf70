// Part of the backend stand-in (see BackendServer): the short stories of a scenic spot (data/story.json),
// a story's details with related stories and goods, praising a story and reports of errors in a story.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Replies.fail;
import static stubserver.Replies.obj;
import static stubserver.Replies.ok;

class StoryApi {

    /** Business code for a request the server refuses (unknown story, empty text). */
    static final int BAD_REQUEST = 400;
    /** reason_type of a report that needs its own text ("other"). */
    static final int REASON_OTHER = 2;
    /** Related stories shown under a story. */
    private static final int RELATED = 3;

    /** Story id to its read count, once read. */
    private final Map<Integer, Integer> reads = new HashMap<>();
    /** Story id to the ids of the users who praise it. */
    private final Map<Integer, Set<String>> praises = new HashMap<>();

    void register(BackendServer server) {
        server.on("index.php/api/Story/getstorylist", this::storyList);
        server.on("index.php/api/Story/getstorydetails", this::storyDetails);
        server.on("index.php/api/Story/praise", this::praise);
        server.on("index.php/api/Story/setstoryerror", this::storyError);
    }

    private static JsonObject seed(Request r) {
        return r.server.store().seed("story").getAsJsonObject();
    }

    private static JsonObject story(JsonObject seed, int id) {
        for (JsonElement e : seed.getAsJsonArray("story_list")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static String classTitle(JsonObject seed, int classId) {
        for (JsonElement e : seed.getAsJsonArray("story_class")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("id").getAsInt() == classId) return c.get("title").getAsString();
        }
        return "";
    }

    private int readNum(JsonObject story) {
        int id = story.get("id").getAsInt();
        return reads.containsKey(id) ? reads.get(id) : story.get("read_num").getAsInt();
    }

    private int praiseNum(JsonObject story) {
        Set<String> users = praises.get(story.get("id").getAsInt());
        return story.get("praise_num").getAsInt() + (users == null ? 0 : users.size());
    }

    private boolean praised(JsonObject story, Store.User u) {
        Set<String> users = praises.get(story.get("id").getAsInt());
        return u != null && users != null && users.contains(u.id);
    }

    /** A story as the list and search show it: the summary stands for the content. */
    private JsonObject listItem(JsonObject seed, JsonObject s) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "story_class_id", "poi_id", "title", "cover_image", "radio",
                "radio_md5", "trigger_type", "northwest", "northeast", "southeast", "southwest"}) {
            o.add(key, s.get(key));
        }
        o.addProperty("story_class_title", classTitle(seed, s.get("story_class_id").getAsInt()));
        o.addProperty("content", s.get("summary").getAsString());
        o.addProperty("read_num", readNum(s));
        o.addProperty("praise_num", praiseNum(s));
        return o;
    }

    /** The stories of one spot and the categories they fall in. */
    private Object storyList(Request r) {
        JsonObject seed = seed(r);
        int spot = r.getInt("scenic_spot_id", 0);
        JsonArray stories = new JsonArray();
        Set<Integer> classIds = new LinkedHashSet<>();
        for (JsonElement e : seed.getAsJsonArray("story_list")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("scenic_spot_id").getAsInt() != spot) continue;
            stories.add(listItem(seed, s));
            classIds.add(s.get("story_class_id").getAsInt());
        }
        JsonArray classes = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("story_class")) {
            JsonObject c = e.getAsJsonObject();
            if (!classIds.contains(c.get("id").getAsInt())) continue;
            JsonObject o = new JsonObject();
            o.add("id", c.get("id"));
            o.add("title", c.get("title"));
            classes.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("story_list", stories);
        data.add("story_class", classes);
        return ok(data);
    }

    /** One story; each call counts as a reading. Related: the spot's other stories, its own category first. */
    private Object storyDetails(Request r) {
        JsonObject seed = seed(r);
        JsonObject s = story(seed, r.getInt("story_id", 0));
        if (s == null) return fail(BAD_REQUEST, "故事不存在");
        int id = s.get("id").getAsInt();
        reads.put(id, readNum(s) + 1);

        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        for (String key : new String[]{"title", "content", "cover_image", "radio", "radio_md5", "share_content"}) {
            data.add(key, s.get(key));
        }
        data.addProperty("read_num", readNum(s));
        data.addProperty("praise_num", praiseNum(s));
        data.addProperty("is_praise", praised(s, r.user()) ? 1 : 0);

        List<JsonObject> related = new ArrayList<>();
        for (boolean sameClass : new boolean[]{true, false}) {
            for (JsonElement e : seed.getAsJsonArray("story_list")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("id").getAsInt() == id || o.get("scenic_spot_id").getAsInt() != s.get("scenic_spot_id").getAsInt()) continue;
                if ((o.get("story_class_id").getAsInt() == s.get("story_class_id").getAsInt()) != sameClass) continue;
                if (related.size() < RELATED) related.add(o);
            }
        }
        JsonArray relatedInfo = new JsonArray();
        for (JsonObject o : related) {
            JsonObject item = new JsonObject();
            item.add("id", o.get("id"));
            item.add("cover_image", o.get("cover_image"));
            item.add("title", o.get("title"));
            item.add("content", o.get("summary"));
            relatedInfo.add(item);
        }

        JsonArray goods = new JsonArray();
        JsonArray goodsIds = s.getAsJsonArray("goods_ids");
        for (JsonElement g : seed.getAsJsonArray("goods")) {
            if (goodsIds != null && goodsIds.contains(g.getAsJsonObject().get("id"))) goods.add(g.deepCopy());
        }

        JsonObject reply = new JsonObject();
        reply.add("story_data", data);
        reply.add("related_info", relatedInfo);
        reply.add("goods_info", goods);
        return ok(reply);
    }

    /** Praises the story for the signed-in user, or takes the praise back when it is given already. */
    private Object praise(Request r) {
        Store.User u = r.user();
        if (u == null) return fail(Replies.TOKEN_ERROR, "请重新登录");
        JsonObject s = story(seed(r), r.getInt("story_id", 0));
        if (s == null) return fail(BAD_REQUEST, "故事不存在");
        Set<String> users = praises.computeIfAbsent(s.get("id").getAsInt(), k -> new LinkedHashSet<>());
        if (!users.remove(u.id)) users.add(u.id);
        return ok(obj("praise_num", praiseNum(s), "is_praise", praised(s, u) ? 1 : 0));
    }

    /** Keeps a report of an error in a story; "other" (reason 2) needs text. Reports: store.state "story_errors". */
    @SuppressWarnings("unchecked")
    private Object storyError(Request r) {
        JsonObject s = story(seed(r), r.getInt("story_id", 0));
        if (s == null) return fail(BAD_REQUEST, "故事不存在");
        int reason = r.getInt("reason_type", 0);
        String content = r.get("content", "").trim();
        if (reason == REASON_OTHER && content.isEmpty()) return fail(BAD_REQUEST, "内容不能为空");
        Store.User u = r.user();
        List<Map<String, Object>> reports = (List<Map<String, Object>>) r.server.store().state
                .computeIfAbsent("story_errors", k -> new ArrayList<Map<String, Object>>());
        reports.add(obj("uid", u == null ? "" : u.id, "story_id", s.get("id").getAsInt(),
                "scenic_spot_id", r.getInt("scenic_spot_id", 0), "reason_type", reason, "content", content));
        return ok(obj());
    }
}

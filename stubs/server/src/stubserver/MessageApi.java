// Part of the backend stand-in (see BackendServer): the notices of a scenic spot (data/message.json, by the
// spot's name) and the messages users send to a spot's helper.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static stubserver.Replies.fail;
import static stubserver.Replies.obj;
import static stubserver.Replies.ok;

class MessageApi {

    /** Business code for a message the server refuses. */
    static final int BAD_REQUEST = 400;

    void register(BackendServer server) {
        server.on("index.php/api/Message/MessageList", this::messageList);
        server.on("index.php/api/message/UserMessage", this::userMessage);
    }

    /** The notices of the spot named app_name, newest first; none for a name the seed lacks. */
    private Object messageList(Request r) {
        JsonElement list = r.server.store().seed("message").getAsJsonObject().get(r.get("app_name", ""));
        return ok(obj("messageList", list == null ? new JsonArray() : list));
    }

    /** Messages the signed-in users sent, oldest first (store.state "user_messages"). */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> sent(Store store) {
        return (List<Map<String, Object>>) store.state.computeIfAbsent("user_messages", k -> new ArrayList<Map<String, Object>>());
    }

    /** Keeps a signed-in user's message to the helper of spot sid. */
    private Object userMessage(Request r) {
        Store.User u = r.user();
        if (u == null) return fail(Replies.TOKEN_ERROR, "请重新登录");
        String content = r.get("content", "").trim();
        String sid = r.get("sid", "");
        if (content.isEmpty() || sid.isEmpty()) return fail(BAD_REQUEST, "内容不能为空");
        List<Map<String, Object>> sent = sent(r.server.store());
        sent.add(obj("uid", u.id, "sid", sid, "content", content,
                "create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        return ok(obj("id", sent.size()));
    }
}

// Part of the backend stand-in (see BackendServer): the chat service's user registry (router/rest with the
// methods taobao.openim.users.add and taobao.openim.users.update), which the app calls after sign-in and after
// a profile change. The chat service itself is a stand-in in stubs/src/main/java/com/alibaba/mobileim.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Replies.obj;

class ChatUserApi {

    /** Chat user id to its user info as last sent. */
    private final Map<String, JsonElement> users = new HashMap<>();

    void register(BackendServer server) {
        server.on("router/rest", this::rest);
    }

    private Object rest(Request r) {
        String method = r.get("method", "");
        List<String> ok = new ArrayList<>();
        List<String> failed = new ArrayList<>();
        JsonElement infos = JsonParser.parseString(r.get("userinfos", "[]"));
        JsonArray list = infos.isJsonArray() ? infos.getAsJsonArray() : new JsonArray();
        if (infos.isJsonObject()) list.add(infos);
        for (JsonElement info : list) {
            JsonElement id = info.isJsonObject() ? info.getAsJsonObject().get("userid") : null;
            if (id == null || id.getAsString().isEmpty()) {
                failed.add("");
                continue;
            }
            boolean known = users.containsKey(id.getAsString());
            if (method.equals("taobao.openim.users.update") && !known) {
                failed.add(id.getAsString());
                continue;
            }
            users.put(id.getAsString(), info);
            ok.add(id.getAsString());
        }
        Map<String, Object> result = obj("uid_succ", obj("string", ok), "uid_fail", obj("string", failed),
                "fail_msg", obj("string", failed.isEmpty() ? new ArrayList<String>() : list("no such user")));
        if (method.equals("taobao.openim.users.update")) return obj("openim_users_update_response", result);
        if (method.equals("taobao.openim.users.add")) return obj("openim_users_add_response", result);
        return obj("error_response", obj("code", 22, "msg", "Invalid method", "request_id", ""));
    }

    private static List<String> list(String s) {
        List<String> l = new ArrayList<>();
        l.add(s);
        return l;
    }
}

// Part of the backend stand-in (see BackendServer): the app's reply envelope (BaseEntity: msgCode, msg, data).
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Replies {

    public static final int OK = 200;
    /** ConstantsNet.TOKEN_ERROR: the call needs a signed-in user. */
    public static final int TOKEN_ERROR = 316;

    private Replies() {
    }

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("msgCode", OK);
        m.put("msg", "成功");
        m.put("data", data);
        return m;
    }

    public static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("msgCode", code);
        m.put("msg", msg);
        m.put("data", null);
        return m;
    }

    /** A small JSON object from key, value pairs. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }
}

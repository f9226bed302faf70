// Stand-in for the Baichuan IM SDK, which no registry serves: hands out one chat kit per account.
package com.alibaba.mobileim;

import java.util.HashMap;
import java.util.Map;

public class YWAPI {
    private static final Map<String, YWIMKit> KITS = new HashMap<>();

    /** The kit of the user in the app, the same one on every call. */
    public static synchronized YWIMKit getIMKitInstance(String userId, String appKey) {
        String key = userId + "@" + appKey;
        YWIMKit kit = KITS.get(key);
        if (kit == null) {
            kit = new YWIMKit();
            KITS.put(key, kit);
        }
        return kit;
    }
}

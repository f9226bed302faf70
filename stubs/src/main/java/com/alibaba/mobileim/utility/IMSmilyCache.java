// Stand-in for the Baichuan IM SDK, which no registry serves: turns smiley codes into pictures.
// The stand-in has no smiley set, so texts come back as they are.
package com.alibaba.mobileim.utility;

import android.content.Context;

public class IMSmilyCache {
    private static final IMSmilyCache INSTANCE = new IMSmilyCache();

    public static IMSmilyCache getInstance() {
        return INSTANCE;
    }

    public CharSequence getSmilySpan(Context context, String text, int smilySize, boolean fromCache) {
        return text;
    }
}

// Stand-in for the Baichuan IM SDK, which no registry serves: its debug log.
package com.alibaba.mobileim.channel.util;

import android.util.Log;

public class YWLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}

/*
 * Sets a Printer on the main Looper so each main-thread message is bracketed by LogMonitor:
 * startMonitor when dispatch begins, removeMonitor when it ends.
 */
package com.renneren.gotiananmen.module.demo.Test;

import android.os.Looper;
import android.util.Printer;

/**
 * 卡顿检测
 */
public class BlockDetectByPrinter {

    public static void start() {
        Looper.getMainLooper().setMessageLogging(new Printer() {
            private static final String START = ">>>>> Dispatching";
            private static final String END = "<<<<< Finished";

            @Override
            public void println(String x) {
                // Looper prints a dispatch line before running each message and a finished line
                // after it, so these two checks pair up for every message.
                if (x.startsWith(START)) {
                    LogMonitor.getInstance().startMonitor();
                }
                if (x.startsWith(END)) {
                    LogMonitor.getInstance().removeMonitor();
                }
            }
        });
    }

}

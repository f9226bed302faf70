/*
 * A null argument returns at once, and any Exception thrown by close() is swallowed, so callers
 * can close in a finally block without a nested try.
 */
package com.renneren.gotiananmen.module.shop.home.db;

import java.io.Closeable;

/**
 * Closes cursors and streams without throwing.
 */
public class IOUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}

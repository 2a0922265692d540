/*
 * Counts elapsed time since the last markActivity call, or since class load, and reports whether
 * more than four minutes have passed.
 */
package com.example.bet_sia;

public class IdleTracker {
    private static final long THRESHOLD_MS = 240_000; // 4 minutes
    private static long last = System.currentTimeMillis();

    private IdleTracker() {}

    public static void markActivity() {
        last = System.currentTimeMillis();
    }

    public static boolean shouldRefresh() {
        return System.currentTimeMillis() - last > THRESHOLD_MS;
    }
}

package com.zoho.zanalytics.corePackage;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * How many syncs are running, so that a scheduled sync skips while another one runs.
 */
public class SyncCounter {

    private static final AtomicInteger pending = new AtomicInteger();

    public static void start() {
        pending.incrementAndGet();
    }

    public static void end() {
        pending.decrementAndGet();
    }

    public static int getPendingCount() {
        return pending.get();
    }
}

package com.zoho.zanalytics;

/**
 * Whether collected data may be sent. While disabled, data stays stored.
 */
class Sync {

    private static volatile boolean enabled = true;

    static void enable() {
        enabled = true;
    }

    static void disable() {
        enabled = false;
    }

    static boolean isEnabled() {
        return enabled;
    }
}

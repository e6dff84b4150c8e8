package com.zoho.zanalytics;

/**
 * Shortcuts for the sync worker and cross promotion.
 */
class ZennonixUtil {

    /** The app's analytics id (string resource zanal_config_appid), or null when it has none. */
    static String getAppId() {
        if (Singleton.engine == null || Utils.getContext() == null) {
            return null;
        }
        return Utils.getStringResource("zanal_config_appid");
    }

    static boolean isNetworkAvailable() {
        return Singleton.engine != null && Utils.isNetAvailable();
    }

    static void logError(Exception e) {
        Utils.printError(e.getMessage());
    }
}

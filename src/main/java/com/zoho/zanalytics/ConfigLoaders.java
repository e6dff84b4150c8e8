package com.zoho.zanalytics;

/**
 * The app's analytics settings, read from its resources: the bool resources named by getStatus
 * and the string zanal_config_build_type (live, pre, local or localv2; live when unset).
 */
class ConfigLoaders {

    private static ShakeForFeedbackOnDisableListener shakeForFeedbackOnDisableListener;

    /** The bool resource of that name; false when the app has none. */
    static boolean getStatus(String resourceName) {
        try {
            int id = Utils.getContext().getResources().getIdentifier(resourceName, "bool", Utils.getContext().getPackageName());
            return id != 0 && Utils.getContext().getResources().getBoolean(id);
        } catch (Exception e) {
            return false;
        }
    }

    static String getBuildType() {
        String buildType = Utils.getStringResource("zanal_config_build_type");
        return buildType == null ? "live" : buildType;
    }

    static void setShakeForFeedbackOnDisableListener(ShakeForFeedbackOnDisableListener listener) {
        shakeForFeedbackOnDisableListener = listener;
    }

    static ShakeForFeedbackOnDisableListener getShakeForFeedbackOnDisableListener() {
        return shakeForFeedbackOnDisableListener;
    }
}

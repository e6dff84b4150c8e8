/*
 * Holds setting-action event names ending in -setting_actions. The metadata refresh name is the
 * one reachable through a getter on INSTANCE.
 */
package app.tracking;

public final class SettingActionsEvents {

    private SettingActionsEvents() {

    }

    public static final int SCHEMA_VERSION = 8;

    private static String reset = "reset-setting_actions";

    private static String metadataRefresh = "metadata_refresh-setting_actions";

    public final String getMetadataRefresh() {
        return metadataRefresh;
    }

    public static final SettingActionsEvents INSTANCE = new SettingActionsEvents();
}

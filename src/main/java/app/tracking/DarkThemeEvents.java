/*
 * Holds event names for theme choices, where each value names the mode chosen (light, dark,
 * battery or device) and where it was chosen (onboarding or settings), ending in the group tag
 * "Dark_theme". Getters on INSTANCE return the strings.
 */
package app.tracking;

public final class DarkThemeEvents {
    public static final DarkThemeEvents INSTANCE = new DarkThemeEvents();

    /**
     * The onboarding values differ from the settings ones only in the "from_onboarding" part of
     * the name.
     */
    private static String lightFromOnboarding = "light_from_onboarding-Dark_theme";

    private static String deviceFromOnboarding = "device_from_onboarding-Dark_theme";

    private static String batteryFromSettings = "battery_from_settings-Dark_theme";

    private static String darkFromOnboarding = "dark_from_onboarding-Dark_theme";

    private static String batteryFromOnboarding = "battery_from_onboarding-Dark_theme";

    private static String darkFromSettings = "dark_from_settings-Dark_theme";

    private static String deviceFromSettings = "device_from_settings-Dark_theme";

    /**
     * The three "_off" values are separate events from their settings counterparts, so
     * "battery_from_settings-Dark_theme" and "battery_from_settings_off-Dark_theme" stay distinct.
     */
    private static String batteryFromSettingsOff = "battery_from_settings_off-Dark_theme";

    private static String deviceFromSettingsOff = "device_from_settings_off-Dark_theme";

    private static String darkFromSettingsOff = "dark_from_settings_off-Dark_theme";

    private DarkThemeEvents() {
    }

    public final String getBatteryFromSettings() {
        return batteryFromSettings;
    }

    public final String getBatteryFromSettingsOff() {
        return batteryFromSettingsOff;
    }

    public final String getDarkFromSettings() {
        return darkFromSettings;
    }

    public final String getDarkFromSettingsOff() {
        return darkFromSettingsOff;
    }

    public final String getDeviceFromSettings() {
        return deviceFromSettings;
    }

    public final String getDeviceFromSettingsOff() {
        return deviceFromSettingsOff;
    }
    public static final int SIZE = 8;


}

package com.zoho.desk.platform.sdk;

import com.zoho.desk.platform.sdk.ui.theme.ZPlatformThemeType;

import java.util.Locale;

/**
 * Settings of one SDK instance (ZPlatformSDK.getConfiguration(appId)): theme, locale, logging,
 * copying text, and accessibility defaults.
 */
public final class ZPlatformConfiguration {

    private ZPlatformThemeType themeType = ZPlatformThemeType.SYSTEM;
    private Locale locale;
    private boolean enableLogs;
    private boolean enableCopyClipboard = true;
    private final Accessibility accessibility = new Accessibility();

    ZPlatformConfiguration() {
    }

    public ZPlatformThemeType getThemeType() {
        return themeType;
    }

    public void setThemeType(ZPlatformThemeType themeType) {
        this.themeType = themeType;
    }

    /**
     * Layout direction and date formats of the screens; null keeps the device's.
     */
    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public boolean getEnableLogs() {
        return enableLogs;
    }

    public void setEnableLogs(boolean enableLogs) {
        this.enableLogs = enableLogs;
    }

    /**
     * Whether long-pressing a text copies it.
     */
    public boolean getEnableCopyClipboard() {
        return enableCopyClipboard;
    }

    public void setCopyClipboardConfig(boolean enable) {
        this.enableCopyClipboard = enable;
    }

    public Accessibility getAccessibility() {
        return accessibility;
    }

    public static final class Accessibility {

        private boolean enableVibration = true;
        private boolean enableHapticFeedback = true;
        private boolean enableDefaultAccessibilityConfig = true;

        /**
         * Whether taps on items vibrate.
         */
        public boolean getEnableVibration() {
            return enableVibration;
        }

        public void setVibrationConfig(boolean enable) {
            this.enableVibration = enable;
        }

        /**
         * Default haptic feedback of the views, for items that set none of their own.
         */
        public boolean getEnableHapticFeedback() {
            return enableHapticFeedback;
        }

        public void setHapticFeedbackConfig(boolean enable) {
            this.enableHapticFeedback = enable;
        }

        /**
         * Whether tappable items become keyboard-navigation clusters and screen-reader focusable.
         */
        public boolean getEnableDefaultAccessibilityConfig() {
            return enableDefaultAccessibilityConfig;
        }
    }
}

/*
 * Singleton holding the fixed event keys for app-update actions, each read through its own getter
 * on INSTANCE. Every key has the form "iap_<source>_<action>-app_update", where the source is the
 * banner, version info, push notification or snackbar. The keys are plain static fields, so all
 * callers share one set of values. Nothing in the class changes them after the static initializer
 * runs.
 */
package app.tracking;

public final class AppUpdateActions {
    private static String bannerIgnoreKey;
    private static String bannerInstallKey;
    private static String bannerUpdateKey;
    private static String bannerUpdateDismissedKey;
    private static String bannerUpdateTriggeredKey;
    private static String installKey;
    private static String pushInstallKey;
    private static String snackbarInstallKey;
    private static String updateKey;
    private static String updateDismissedKey;
    private static String updateTriggeredKey;

    public static final AppUpdateActions INSTANCE = new AppUpdateActions();

    public static final int $stable = 8;

    static {
      // Static initializers run in textual order, so INSTANCE is built before this block. Its
      // constructor reads no fields, and the getters read at call time, so they return these
      // values once class setup ends.
      AppUpdateActions.bannerIgnoreKey = "iap_appupdate_banner_ignore-app_update";
      AppUpdateActions.bannerInstallKey = "iap_appupdate_banner_install-app_update";
      AppUpdateActions.bannerUpdateKey = "iap_appupdate_banner_update-app_update";
      AppUpdateActions.bannerUpdateDismissedKey =
        "iap_appupdate_banner_update_dismissed-app_update";
      AppUpdateActions.bannerUpdateTriggeredKey =
        "iap_appupdate_banner_update_triggered-app_update";
      AppUpdateActions.installKey = "iap_version_info_install-app_update";
      AppUpdateActions.pushInstallKey = "iap_pushnotification_install-app_update";
      AppUpdateActions.snackbarInstallKey = "iap_snackbar_install-app_update";
      AppUpdateActions.updateKey = "iap_version_info_update-app_update";
      AppUpdateActions.updateDismissedKey = "iap_version_info_update_dismissed-app_update";
      AppUpdateActions.updateTriggeredKey = "iap_version_info_update_triggered-app_update";
    }

    /**
     * Private, so INSTANCE is the only object and callers reach the keys through it.
     */
    private AppUpdateActions() {
    }

    public final String getBannerIgnoreKey() {
        return AppUpdateActions.bannerIgnoreKey;
    }

    public final String getBannerInstallKey() {
        return AppUpdateActions.bannerInstallKey;
    }

    public final String getBannerUpdateKey() {
        return AppUpdateActions.bannerUpdateKey;
    }

    public final String getBannerUpdateDismissedKey() {
        return AppUpdateActions.bannerUpdateDismissedKey;
    }

    public final String getBannerUpdateTriggeredKey() {
        return AppUpdateActions.bannerUpdateTriggeredKey;
    }

    public final String getPushInstallKey() {
        return AppUpdateActions.pushInstallKey;
    }

    public final String getSnackbarInstallKey() {
        return AppUpdateActions.snackbarInstallKey;
    }

    public final String getInstallKey() {
        return AppUpdateActions.installKey;
    }

    public final String getUpdateKey() {
        return AppUpdateActions.updateKey;
    }

    public final String getUpdateDismissedKey() {
        return AppUpdateActions.updateDismissedKey;
    }

    public final String getUpdateTriggeredKey() {
        return AppUpdateActions.updateTriggeredKey;
    }
}

/*
 * Builds a JSON diagnostic report about the user, device, WebView, notifications, encryption,
 * database files and the settings that affect push delivery. getDiagnosticInfo calls buildReport,
 * which fills seven named sections from static helpers. The push section chains several add
 * helpers that all write into one shared JSONObject. The helpers read system services and
 * preferences through the AppConstants.instance context, the AgentCache singleton and static
 * ViewUtils calls. Each section builder catches its own exceptions, so a failing probe leaves that
 * section partly filled instead of failing the whole report.
 */
package diagnostics;

import static com.google.android.gms.common.ConnectionResult.*;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationManagerCompat;

import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppDefaults;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import media.AgentCache;

import app.core3.WafManager;

import app.database.DatabasePassphraseManager;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.webkit.WebViewCompat;

public class DiagnosticsReport implements DiagnosticProvider {

    /**
     * Called only on Android P and later by getPushNotificationInfo, because
     * isBackgroundRestricted needs API 28. A null ActivityManager leaves the key out.
     */
    private static void addBackgroundBatteryInfo(JSONObject report) throws JSONException {
        ActivityManager am = (ActivityManager) AppConstants.instance.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            boolean isRestricted = am.isBackgroundRestricted();
            String batteryStatus = isRestricted
                    ? "Background Activities Restricted"
                    : "Background Activities Unrestricted";
            report.put("Background Battery Restriction(App Info/Battery/Background Restriction)", batteryStatus);
        }
    }

    /**
     * The restrict-background setting is checked only on a metered network. An unmetered network
     * gets a fixed message, and a status outside the three cases keeps the Unknown text.
     */
    private static void addBackgroundDataInfo(JSONObject report) {
        try {
            ConnectivityManager cm = (ConnectivityManager) AppConstants.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                String backgroundDataStatus = "Background Data Status Unknown";
                if (cm.isActiveNetworkMetered()) {
                    switch (cm.getRestrictBackgroundStatus()) {
                        case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED:
                            backgroundDataStatus = "Background Data Unrestricted";
                            break;
                        case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED:
                            backgroundDataStatus = "Background Data Whitelisted";
                            break;
                        case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED:
                            backgroundDataStatus = "Background Data Restricted";
                            break;
                    }
                } else {
                    backgroundDataStatus = "Unmetered connection, no background data restrictions applied";
                }
                report.put("Background Data Restriction (App Info/Mobile Data/Allow Background Data Usage)", backgroundDataStatus);
            }
        } catch (Exception e) {
            // Wrapping the error in a RuntimeException sends it to getPushNotificationInfo's
            // catch, which then skips the Do Not Disturb step that follows.
            throw new RuntimeException(e);
        }
    }

    /**
     * Turns a Google Play services availability code into a name for the report. Any code without
     * a case returns UNKNOWN.
     */
    private static String getGooglePlayStatusName(int statusCode) {
        switch (statusCode) {
            case SUCCESS:
                return "SUCCESS";
            case SERVICE_MISSING:
                return "SERVICE_MISSING";
            case SERVICE_VERSION_UPDATE_REQUIRED:
                return "SERVICE_VERSION_UPDATE_REQUIRED";
            case SERVICE_DISABLED:
                return "SERVICE_DISABLED";
            case SIGN_IN_REQUIRED:
                return "SIGN_IN_REQUIRED";
            case INVALID_ACCOUNT:
                return "INVALID_ACCOUNT";
            case RESOLUTION_REQUIRED:
                return "RESOLUTION_REQUIRED";
            case NETWORK_ERROR:
                return "NETWORK_ERROR";
            case INTERNAL_ERROR:
                return "INTERNAL_ERROR";
            case SERVICE_INVALID:
                return "SERVICE_INVALID";
            case DEVELOPER_ERROR:
                return "DEVELOPER_ERROR";
            case LICENSE_CHECK_FAILED:
                return "LICENSE_CHECK_FAILED";
            case CANCELED:
                return "CANCELED";
            case TIMEOUT:
                return "TIMEOUT";
            case INTERRUPTED:
                return "INTERRUPTED";
            case API_UNAVAILABLE:
                return "API_UNAVAILABLE";
            case SIGN_IN_FAILED:
                return "SIGN_IN_FAILED";
            case 18:
                return "SERVICE_UPDATING";
            case 19:
                return "SERVICE_MISSING_PERMISSION";
            case 20:
                return "RESTRICTED_PROFILE";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Reports each database file under the keys DB_1 to DB_3, in array order, and then the app's
     * shared preferences XML. An exception stops the later entries but keeps the ones already
     * added.
     */
    private static JSONObject getDatabaseInfo() {
        JSONObject dbInfo = new JSONObject();
        try {
            String[] dbNames = {"ZohoSupport.db", "offlineDB", "ZOHO_DESK"};
            for (int i = 0; i < dbNames.length; i++) {
                File dbFile = AppConstants.instance.getDatabasePath(dbNames[i]);
                dbInfo.put("DB_" + (i + 1), getFileInfo(dbFile));
            }
            // The path is built from the parent of the files directory, which is where the
            // shared_prefs folder lives.
            File prefsFile = new File(AppConstants.instance.getFilesDir().getParentFile(), "shared_prefs/ZohoSupportApp.xml");
            dbInfo.put("Preference", getFileInfo(prefsFile));
        } catch (Exception ignored) {
        }
        return dbInfo;
    }
    /**
     * A failure in any probe prints the stack trace and returns the keys collected before that
     * probe.
     */
    private static JSONObject getDeviceInfo() {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("Android Version", (Build.VERSION.RELEASE + " " + Build.DISPLAY));
            deviceInfo.put("Device Model", Build.MODEL);
            // The application version is a fixed string here, not read from package info.
            deviceInfo.put(AppDefaults.getAppName() + " Application version", "2.10.14");
            deviceInfo.put("Manufacturer", Build.MANUFACTURER);
            deviceInfo.put("Device Time", DateTimeUtil.currentCtimeString());
            deviceInfo.put("Device Timezone", Calendar.getInstance().getTimeZone().getID());
            // This key is added only when isDeviceRooted returns true; otherwise it is absent.
            if (ViewUtils.isDeviceRooted()) {
                deviceInfo.put("Rooted device", "true");
            }
            deviceInfo.put("Google Play Services Status", getGooglePlayStatusName(com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(AppConstants.instance)));
            deviceInfo.put("User Timezone", AgentCache.INSTANCE.getTimeZone(null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    /**
     * Reports Unknown when there is no NotificationManager, and Off when every interruption is
     * allowed. Otherwise, on Android O and later, it reports Allowed only if all eight channels
     * exist and may bypass Do Not Disturb; the first missing or non-bypassing channel gives
     * Blocked. Older versions simply report On.
     */
    private static void addDoNotDisturbInfo(JSONObject report) throws JSONException {
        int sdkVersion = Build.VERSION.SDK_INT;
        NotificationManager manager = (NotificationManager) AppConstants.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            report.put("Do Not Disturb", "Unknown");
            return;
        }

        int filter = manager.getCurrentInterruptionFilter();
        if (filter == NotificationManager.INTERRUPTION_FILTER_ALL) {
            report.put("Do Not Disturb", "Off");
            return;
        }

        if (sdkVersion >= Build.VERSION_CODES.O) {
            boolean allowed;
            String[] channelIds = {
                    "Tickets_channel",
                    "Feeds_channel",
                    "Tasks_channel",
                    "Events_channel",
                    "Calls_channel",
                    "DeskDefaultChannel",
                    "DeskProgressChannel",
                    "DeskSyncChannel"
            };
            allowed = true;
            for (String channelId : channelIds) {
                NotificationChannel channel = manager.getNotificationChannel(channelId);
                if (channel == null || !channel.canBypassDnd()) {
                    allowed = false;
                    break;
                }
            }
            report.put("Do Not Disturb", allowed ? "Allowed" : "Blocked");
        } else {
            report.put("Do Not Disturb", "On");
        }
    }

    private static JSONObject getEncryptionInfo() {
        JSONObject encryptionInfo = new JSONObject();
        try {
            encryptionInfo.put("Encryption Enabled", DatabasePassphraseManager.isDataEncrypted(AppConstants.instance));

            // Optional entries are added only when their preference exists.
            if (ViewUtils.hasPreference("encryptionTime")) {
                encryptionInfo.put("Encryption Time", ViewUtils.getStringPref("encryptionTime"));
            }

            if (ViewUtils.hasPreference("decryptionTime")) {
                encryptionInfo.put("Decryption Time", ViewUtils.getStringPref("decryptionTime"));
            }

            if (ViewUtils.hasPreference("isPnsEncryptionEnabled")) {
                encryptionInfo.put("PNS Encryption Enabled", ViewUtils.isPrefEnabled("isPnsEncryptionEnabled"));
            }

            // This key is only ever written as true. When WafManager is not ready, the key is
            // absent rather than false.
            if (WafManager.INSTANCE.isReady()) {
                encryptionInfo.put("Payload Encryption Enabled", true);
            }
        } catch (Exception ignored) {}

        return encryptionInfo;
    }

    /**
     * The size is whole kilobytes from integer division before formatting: a 1536-byte file gives
     * 1536 / 1024 = 1, printed as 1.00 KB. The modified time is appended only on Android O and
     * later; below that, the empty suffix leaves "1.00 KB " with a trailing space.
     */
    private static String getFileInfo(File file) {
        if (file.exists()) {
            long fileSize = file.length() / 1024;
            try {
                String timeString = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    BasicFileAttributes attributes = Files.readAttributes(FileSystems.getDefault().getPath(file.getPath()), BasicFileAttributes.class);
                    timeString = " ~ M " + DateTimeUtil.formatMillis(attributes.lastModifiedTime().toMillis(), "dd MMM yyyy, hh:mm a");
                }
                return String.format(Locale.ENGLISH, "%.2f KB %s", (float) fileSize, timeString);
            } catch (IOException e) {
                return "[unable to obtain timestamp]";
            }
        }

        return "Not exists";
    }


    /**
     * The preference key is the setting name joined with the current user's ZUID, so the value is
     * stored per user. An unset key reads as false and is reported as Blocked.
     */
    public static void addInAppNotificationPermission(JSONObject pushNotificationReport) throws JSONException {
        boolean isNotificationAllowed = ViewUtils.getUserBooleanOrDefault("allowPushNotificationSettings"
                + AgentCache.INSTANCE.getCurrentUserZuid(), false);
        pushNotificationReport.put("In App Notification Permission", isNotificationAllowed ? "Allowed" : "Blocked");
    }

    /**
     * Wi-Fi is checked first, so a network with both transports reports WIFI. No active network,
     * or a network with only other transports, reports NONE.
     */
    private static void addNetworkInfo(JSONObject pushNotificationReport) throws JSONException {
        ConnectivityManager cm = (ConnectivityManager) AppConstants.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
        String networkType = "NONE";
        if (capabilities != null) {
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                networkType = "WIFI";
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                networkType = "MOBILE";
            }
        }
        pushNotificationReport.put("Network Connectivity", networkType);
    }


    /**
     * Returns an empty map below Android O, because notification channels do not exist before that
     * version.
     */
    private static Map<String, Boolean> getNotificationChannelsMap(Context context) {
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.O) {
            Map<String, Boolean> channelMap = new HashMap<>();
            channelMap.put("Tickets_channel", isChannelEnabled(context, "Tickets_channel"));
            channelMap.put("Feeds_channel", isChannelEnabled(context, "Feeds_channel"));
            channelMap.put("Tasks_channel", isChannelEnabled(context, "Tasks_channel"));
            channelMap.put("Events_channel", isChannelEnabled(context, "Events_channel"));
            channelMap.put("Calls_channel", isChannelEnabled(context, "Calls_channel"));
            channelMap.put("DeskDefaultChannel", isChannelEnabled(context, "DeskDefaultChannel"));
            channelMap.put("DeskProgressChannel", isChannelEnabled(context, "DeskProgressChannel"));
            channelMap.put("DeskSyncChannel", isChannelEnabled(context, "DeskSyncChannel"));
            return channelMap;
        } else {
            return Collections.emptyMap();
        }
    }

    /**
     * On Android O and later, it splits the eight known channels into enabled and disabled lists,
     * for example "Allowed  ( Tickets_channel, Feeds_channel )  - Blocked ( None )". The names
     * follow HashMap iteration order, which is not fixed. Older versions report only the app-wide
     * notification switch.
     */
    private static void addNotificationChannelsInfo(JSONObject pushNotificationReport) throws JSONException {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Map<String, Boolean> channelMap = getNotificationChannelsMap(AppConstants.instance);
            List<String> enabledChannels = new ArrayList<>();
            List<String> disabledChannels = new ArrayList<>();

            for (Map.Entry<String, Boolean> entry : channelMap.entrySet()) {
                if (!isChannelEnabled(AppConstants.instance, entry.getKey())) {
                    disabledChannels.add(entry.getKey());
                } else {
                    enabledChannels.add(entry.getKey());
                }
            }
            String allowedChannelsString = enabledChannels.isEmpty() ? "None" : String.join(", ", enabledChannels);
            String blockedChannelsString = disabledChannels.isEmpty() ? "None" : String.join(", ", disabledChannels);

            pushNotificationReport.put("Notification Channels Permission",
                    "Allowed  ( " + allowedChannelsString + " )  - " +
                            "Blocked ( " + blockedChannelsString + " ) ");
        } else {
            pushNotificationReport.put("Notification Channels Permission",
                    NotificationManagerCompat.from(AppConstants.instance).areNotificationsEnabled() ? "Allowed" : "Blocked");
        }
    }

    /**
     * The in-app flag uses the same per-user preference key as addInAppNotificationPermission but
     * stores the raw boolean. The register and deregister times appear only when their preferences
     * exist.
     */
    private static JSONObject getNotificationInfo() {
        JSONObject notificationInfo = new JSONObject();

        try {
            notificationInfo.put("Notifications Enabled In Device", NotificationManagerCompat.from(AppConstants.instance).areNotificationsEnabled());
            notificationInfo.put("Notifications Enabled In App  ", ViewUtils.getUserBooleanOrDefault("allowPushNotificationSettings"
                    + AgentCache.INSTANCE.getCurrentUserZuid(), false));

            if (ViewUtils.hasPreference("Notification_Register_Time")) {
                notificationInfo.put("Notification Register Time", ViewUtils.getStringPref("Notification_Register_Time"));
            }
            if (ViewUtils.hasPreference("Notification_DeRegister_Time")) {
                notificationInfo.put("Notification Deregister Time", ViewUtils.getStringPref("Notification_DeRegister_Time"));
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
        return notificationInfo;
    }

    /**
     * isIgnoringBatteryOptimizations returns true when the app is exempt from optimization, which
     * is why true maps to Not Optimized. A null PowerManager leaves both keys out.
     */
    private static void addBatterySaverInfo(JSONObject pushNotificationReport) throws JSONException {
        PowerManager pm = (PowerManager) AppConstants.instance.getSystemService(Context.POWER_SERVICE);

        if (pm != null) {
            pushNotificationReport.put("Battery Saver(Settings/Battery/Power Management)",
                    pm.isPowerSaveMode() ? "Enabled" : "Disabled");

            pushNotificationReport.put("Battery Optimisation(App Info/Battery/Optimize Battery Usage)",
                    pm.isIgnoringBatteryOptimizations(AppConstants.instance.getPackageName()) ? "Not Optimized" : "Optimized");
        }
    }

    /**
     * Runs the probes in a fixed order into one object. The first exception ends the sequence, so
     * later keys are missing while earlier ones stay.
     */
    private static JSONObject getPushNotificationInfo() {
        JSONObject pushNotificationReport = new JSONObject();
        try {
            addNetworkInfo(pushNotificationReport);
            addSystemNotificationInfo(pushNotificationReport);
            addInAppNotificationPermission(pushNotificationReport);
            addNotificationChannelsInfo(pushNotificationReport);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) addBackgroundBatteryInfo(pushNotificationReport);
            addBatterySaverInfo(pushNotificationReport);
            addBackgroundDataInfo(pushNotificationReport);
            addDoNotDisturbInfo(pushNotificationReport);
        } catch (Exception ignore) {
        }
        return pushNotificationReport;
    }

    private static void addSystemNotificationInfo(JSONObject pushNotificationReport) throws JSONException {
        boolean isSystemNotificationEnabled = NotificationManagerCompat.from(AppConstants.instance).areNotificationsEnabled();
        pushNotificationReport.put("System Notification Permission", isSystemNotificationEnabled ? "Allowed" : "Blocked");
    }

    /**
     * Referer is the custom app name when AppConstants.useCustomAppName is set, and a fixed string
     * otherwise. The user agent is built for the currently selected portal id preference.
     */
    private static JSONObject getUserInfo() {
        JSONObject userDetails = new JSONObject();
        try {
            userDetails.put("Referer", AppConstants.useCustomAppName ? AppDefaults.getAppName() : "ServiceAppAndroid");
            userDetails.put("User Agent", ViewUtils.getUserAgentWithExtra(ViewUtils.getStringPref("current_Selected_Portal_Id")));
            AgentCache agentCache = AgentCache.INSTANCE;
            userDetails.put("Time", agentCache.getTimeZone(null));
            userDetails.put("ZUID", agentCache.getCurrentUserZuid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userDetails;
    }

    /**
     * The object stays empty when no WebView package is reported or the lookup throws.
     */
    private static JSONObject getWebViewInfo() {
        JSONObject webViewInfo = new JSONObject();
        try {
            PackageInfo packageInfo = WebViewCompat.getCurrentWebViewPackage(AppConstants.instance);
            if (packageInfo != null) {
                webViewInfo.put("Package name", packageInfo.packageName);
                webViewInfo.put("Package version", packageInfo.versionName);
            }
        } catch (Exception ignored) {
        }
        return webViewInfo;
    }

    /**
     * Each section getter returns a non-null object even after internal failures, so all seven
     * section keys are always present.
     */
    private static JSONObject buildReport() {
        JSONObject report = new JSONObject();
        try {
            report.put("User Details", getUserInfo());
            report.put("Device Details", getDeviceInfo());
            report.put("WebView Info", getWebViewInfo());
            report.put("Notification Details", getNotificationInfo());
            report.put("Encryption Details", getEncryptionInfo());
            report.put("DB Details", getDatabaseInfo());
            report.put("For Push Notifications", getPushNotificationInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return report;
    }

    /**
     * A channel counts as enabled only if it exists and its importance is not IMPORTANCE_NONE. A
     * missing NotificationManager or a missing channel counts as disabled.
     */
    private static boolean isChannelEnabled(Context context, String channelId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return false;
        NotificationChannel channel = manager.getNotificationChannel(channelId);
        return channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    @Override
    public File getLogFile() {
        return ViewUtils.getLogFile();
    }

    @Override
    public Boolean isGridViewEnabled() {
        return true;
    }

    /**
     * Rebuilds the whole report on every call; nothing is cached between calls.
     */
    @Override
    public JSONObject getDiagnosticInfo() {
        return buildReport();
    }
}

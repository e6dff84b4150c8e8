/*
 * Fetches update-alert details for the running app version on a background thread and hands them
 * to a main-looper Handler, which decides whether to show an update dialog and reports each
 * outcome as an AppUpdateAlertEvents code. The decision rests on three shared preferences: the
 * last seen version name, an ignore flag and a last-shown date, the last two written by the button
 * triggers. Each button click dismisses the dialog, stores its choice through a send*Trigger
 * method and posts a stats request on its own thread. checkForUpdates reuses the same fetch but
 * only passes the result to a callback, showing nothing.
 */
package com.zoho.zanalytics;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.zoho.zanalytics.databinding.VersionAlertBinding;

import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class AppUpdateAlert {

    /**
     * Shows the alert with the default AppUpdateAlertUI styling.
     */
    public static void checkAndShowVersionAlert(AlertInfoCallBack appUpdateAlertInterface) {
        checkAndShowVersionAlert(null, appUpdateAlertInterface);
    }

    /**
     * Starts the fetch and returns at once; every decision and all UI work happen later in the
     * Handler on the main thread. A null UI object falls back to a default AppUpdateAlertUI, and a
     * null callback only silences the status reports.
     */
    public static void checkAndShowVersionAlert(final AppUpdateAlertUI appUpdateAlertUiObj, final AlertInfoCallBack appUpdateAlertInterface) {
        // Bound to the main looper so the dialog is built on the UI thread, even though
        // GetAlertInfoThread sends from a background thread.
        Handler threadComms = new android.os.Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof com.zoho.zanalytics.AppUpdateAlertData) {
                    final com.zoho.zanalytics.AppUpdateAlertData data = (com.zoho.zanalytics.AppUpdateAlertData) msg.obj;
                    // The stored version name lets the suppression state below reset once per new
                    // app version.
                    final String preVersion = PrefWrapper.getStringPrefrences(Singleton.engine.getContext(), "appupdate_version", "JProxyHandsetId");
                    final String currentVersion = com.zoho.zanalytics.Utils.getAppVersionName();
                    // On a version change the ignore flag and last-shown date are cleared and the
                    // reminder check is skipped, so the first check after an upgrade goes straight
                    // on to the option check.
                    if (!preVersion.equalsIgnoreCase(currentVersion)) {
                        PrefWrapper.setStringPrefrences(Singleton.engine.getContext(), "appupdate_version", com.zoho.zanalytics.Utils.getAppVersionName(), "JProxyHandsetId");
                        PrefWrapper.setData(false, "is_appupdate_cancelled");
                        PrefWrapper.setStringPrefrences(Singleton.engine.getContext(), "appupdate_popup_last_show_date", "", "JProxyHandsetId");
                    } else if (PrefWrapper.getBooleanPrefrences(Singleton.engine.getContext(), "is_appupdate_cancelled", "JProxyHandsetId")) {
                        if (appUpdateAlertInterface != null) {
                            appUpdateAlertInterface.status(com.zoho.zanalytics.AppUpdateAlertEvents.CRITERIA_FOR_IMPRESSION_FAILED_EVENT, data);
                        }
                        return;
                    } else {
                        // An empty date, as written by Update, Ignore or a version change, means
                        // no reminder wait applies.
                        final String lastDateStr = PrefWrapper.getStringPrefrences(Singleton.engine.getContext(), "appupdate_popup_last_show_date", "JProxyHandsetId");
                        try {
                            if (!lastDateStr.isEmpty()) {
                                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

                                // Formatting and then parsing today drops the time of day, so both
                                // dates fall at midnight and the difference counts calendar days.
                                Date currentDate = dateFormat.parse(dateFormat.format(new Date()));
                                Date lastShownDate = dateFormat.parse(lastDateStr);

                                long diff = currentDate.getTime() - lastShownDate.getTime();
                                // Rounding instead of truncating keeps a day an hour shorter or
                                // longer than 24 hours, as around a clock change, from being
                                // miscounted; 71 hours rounds to 3 days.
                                int days = (int) Math.round(diff / (1000.0 * 60 * 60 * 24));

                                // The reminder is a day count from the server. For example, with
                                // reminder "5" and Remind later tapped three days ago, 3 < 5, so
                                // the alert stays hidden and the criteria-failed status is
                                // reported.
                                if (days < Integer.parseInt(data.getReminder())) {
                                    if (appUpdateAlertInterface != null) {
                                        appUpdateAlertInterface.status(com.zoho.zanalytics.AppUpdateAlertEvents.CRITERIA_FOR_IMPRESSION_FAILED_EVENT, data);
                                    }
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure of the stored date or of the reminder lands here and
                            // is only logged, so the flow falls through and the dialog is shown.
                            e.printStackTrace();
                        }
                    }
                    // Option "3" hands the data to the callback with no dialog and no impression
                    // stats, leaving the UI to the caller.
                    if(data.getOption().equalsIgnoreCase("3")) {
                        if (appUpdateAlertInterface != null) {
                            appUpdateAlertInterface.status(com.zoho.zanalytics.AppUpdateAlertEvents.CUSTOM_UPDATE, data);
                        }
                        return;
                    }

                    final androidx.appcompat.app.AlertDialog.Builder dialogBuilder;
                    AppUpdateAlertUI appUpdateAlertUI = appUpdateAlertUiObj;
                    if (appUpdateAlertUI == null) {
                        appUpdateAlertUI = new AppUpdateAlertUI();
                    }
                    // Title and description arrive URL-encoded and are decoded before display; the
                    // version label shows the server's CurrentVersion as is.
                    final VersionAlertBinding versionAlertBinding = VersionAlertBinding.inflate(LayoutInflater.from(Singleton.engine.getContext()));
                    versionAlertBinding.versionAlertTitle.setText(URLDecoder.decode(data.getFeatureTitle()));
                    versionAlertBinding.versionAlertDesc.setText(URLDecoder.decode(data.getFeature()));
                    versionAlertBinding.versionName.setText(data.getCurrentVersion());
                    // The cast requires the Update button's background to be a GradientDrawable;
                    // it is tinted with the UI object's theme color.
                    GradientDrawable gradientDrawable = (GradientDrawable)versionAlertBinding.update.getBackground();
                    gradientDrawable.setColor(appUpdateAlertUI.getThemeColor());
                    // Option "2" removes the Ignore button, leaving Remind me later and Update.
                    if(data.getOption().equalsIgnoreCase("2")){
                        versionAlertBinding.ignore.setVisibility(View.GONE);
                    }
                    // An AlertDialog needs an Activity context, so the builder uses the engine's
                    // current Activity.
                    dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(Singleton.engine.getActivity());
                    versionAlertBinding.setUi(appUpdateAlertUI);
                    dialogBuilder.setView(versionAlertBinding.getRoot());

                    final androidx.appcompat.app.AlertDialog dialog = dialogBuilder.create();
                    // Closing the dialog by Back or by tapping outside fires no trigger, so no
                    // choice is stored.
                    dialog.setCancelable(appUpdateAlertUI.isCancelable());
                    dialog.show();
                    // The impression is recorded as soon as the dialog is shown, before any button
                    // is tapped.
                    sendImpressionTrigger(data.getUpdateId());
                    if (appUpdateAlertInterface != null) {
                        appUpdateAlertInterface.status(com.zoho.zanalytics.AppUpdateAlertEvents.IMPRESSION_EVENT, data);
                    }
                    // Ignore clears the last-shown date and sets the flag checked above,
                    // suppressing this alert until the version name changes.
                    versionAlertBinding.ignore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            sendIgnoreTrigger(data.getUpdateId());
                            if (appUpdateAlertInterface != null) {
                                appUpdateAlertInterface.status(com.zoho.zanalytics.AppUpdateAlertEvents.IGNORE_EVENT, data);
                            }
                        }
                    });
                    // Remind later stores today's date, which the reminder check compares against.
                    versionAlertBinding.remindLater.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            sendLaterTrigger(data.getUpdateId());
                            if (appUpdateAlertInterface != null) {
                                appUpdateAlertInterface.status(com.zoho.zanalytics.AppUpdateAlertEvents.REMIND_ME_LATER_EVENT, data);
                            }
                        }
                    });
                    // Update clears the last-shown date, so if the app is not actually upgraded,
                    // the next check shows the alert again.
                    versionAlertBinding.update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            sendUpdateTrigger(data.getUpdateId());

                            // optString yields an empty string when storeurl is absent, so this
                            // check chooses between the server's URL and the Play Store.
                            if(data.getCustomStoreUrl() != null && !data.getCustomStoreUrl().isEmpty()) {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(data.getCustomStoreUrl()));
                                Singleton.engine.getContext().startActivity(i);
                            } else {
                                openPlayStore(Singleton.engine.getContext());
                            }
                            if (appUpdateAlertInterface != null) {
                                appUpdateAlertInterface.status(com.zoho.zanalytics.AppUpdateAlertEvents.UPDATE_EVENT, data);
                            }
                        }
                    });
                } else if (msg.obj instanceof Exception) {
                    // Any failure of the fetch or of parsing its JSON reports a failed impression
                    // with null data.
                    if (appUpdateAlertInterface != null) {
                        appUpdateAlertInterface.status(com.zoho.zanalytics.AppUpdateAlertEvents.IMPRESSION_FAILED_EVENT, null);
                    }
                }
            }
        };
        // The thread posts at most one message: alert data when the server reports an update, or
        // an Exception on failure. When hasupdate is false it posts nothing and no status is
        // reported.
        new GetAlertInfoThread(threadComms).start();
    }



    /**
     * Runs the same fetch as the alert path but only hands the parsed data to the callback,
     * touching no preferences and showing no dialog; the callback is dereferenced without a null
     * check.
     */
    public static void checkForUpdates(final VersionInfoCallBack versionInfoCallBack) {
        Handler threadComms = new android.os.Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof com.zoho.zanalytics.AppUpdateAlertData) {
                    versionInfoCallBack.newUpdateFound((com.zoho.zanalytics.AppUpdateAlertData) msg.obj);
                } else if(msg.obj instanceof Exception) {
                    // The no-argument form signals that the fetch failed; when no update exists,
                    // neither form is called.
                    versionInfoCallBack.newUpdateFound();
                }
            }
        };
        new GetAlertInfoThread(threadComms).start();
    }

    /**
     * Receives an AppUpdateAlertEvents code plus the alert data, which is null only for
     * IMPRESSION_FAILED_EVENT.
     */
    public interface AlertInfoCallBack {
        void status(int event, com.zoho.zanalytics.AppUpdateAlertData data);
    }

    /**
     * One overload receives data when an update exists; the other is called without data when the
     * fetch failed.
     */
    public interface VersionInfoCallBack {
        void newUpdateFound(com.zoho.zanalytics.AppUpdateAlertData data);

        void newUpdateFound();
    }

    /**
     * Clears the last-shown date so a later check skips the reminder wait, then reports a download
     * action.
     */
    public static void sendUpdateTrigger(String updateId) {
        PrefWrapper.setStringPrefrences(Singleton.engine.getContext(), "appupdate_popup_last_show_date", "", "JProxyHandsetId");
        new SendUpdateAlertStatsThread(updateId, "download").start();
    }

    /**
     * Stores today's date in the same dd/MM/yyyy, Locale.US format that the reminder check parses,
     * so the two formats must stay identical.
     */
    public static void sendLaterTrigger(String updateId) {
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Date date = new Date();
        String currentDate = dateFormat.format(date);
        PrefWrapper.setStringPrefrences(Singleton.engine.getContext(), "appupdate_popup_last_show_date", currentDate, "JProxyHandsetId");
        new SendUpdateAlertStatsThread(updateId, "later").start();
    }

    /**
     * Sets the ignore flag that suppresses the alert until the app version name changes.
     */
    public static void sendIgnoreTrigger(String updateId) {
        PrefWrapper.setStringPrefrences(Singleton.engine.getContext(), "appupdate_popup_last_show_date", "", "JProxyHandsetId");
        PrefWrapper.setData(true, "is_appupdate_cancelled");
        new SendUpdateAlertStatsThread(updateId, "ignore").start();
    }

    /**
     * Only reports the impression; it changes no stored state.
     */
    public static void sendImpressionTrigger(String updateId) {
        new SendUpdateAlertStatsThread(updateId, "impression").start();
    }

    /**
     * Tries the Play Store app first and falls back to the Play web page in a browser when no
     * com.android.vending activity handles the market URI, or when any step throws.
     */
    static void openPlayStore(Context context) {
        boolean marketFound = false;
        final String appId = context.getPackageName();
        //Open store page from app
        try {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
            // Lists every activity that can handle the market URI, then picks the one belonging to
            // com.android.vending so that no other store app answers.
            final List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(marketIntent, 0);
            for (ResolveInfo otherApp : otherApps) {
                if (otherApp.activityInfo.applicationInfo.packageName
                        .equals("com.android.vending")) {

                    final ActivityInfo otherAppActivity = otherApp.activityInfo;
                    final ComponentName componentName = new ComponentName(
                            otherAppActivity.applicationInfo.packageName,
                            otherAppActivity.name);
                    // make sure it does NOT open in the stack of your activity
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // task reparenting if needed
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    // if the Google Play was already open in a search result
                    //  this make sure it still go to the app page you requested
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // this make sure only the Google Play app is allowed to
                    // intercept the intent
                    marketIntent.setComponent(componentName);
                    context.startActivity(marketIntent);
                    marketFound = true;
                    break;
                }
            }
            //Open store page from browser
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block runs after both a normal loop exit and a caught exception, so the
            // web fallback covers no match, a failed query and a failed startActivity.
            if (!marketFound) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
                context.startActivity(webIntent);
            }
        }
    }

    /**
     * Fetch side of both public entry points; it posts its result to the given Handler, which
     * keeps parsing and UI apart from the network call.
     */
    static class GetAlertInfoThread extends Thread {
        Handler comms;

        GetAlertInfoThread(Handler handler) {
            comms = handler;
        }

        @Override
        public void run() {
            try {
                String version = com.zoho.zanalytics.Utils.getAppVersionName();
                // The request URL carries the current version name, the body is the device info
                // JSON, and the headers carry the API token and device id.
                String requestUri = com.zoho.zanalytics.ApiBuilder.isAppUpdateAvailable(version);
                String container = "POST";
                HashMap<String, String> header = new HashMap<>();
                header.put("zak", Singleton.engine.getApiToken());
                header.put("uuid", com.zoho.zanalytics.Utils.getDeviceUdId());

                com.zoho.zanalytics.JSONRequest request = new com.zoho.zanalytics.JSONRequest(com.zoho.zanalytics.BasicInfo.getDInfoJson().toString());
                String Response = Singleton.engine.networkStack.performRequestWithHeader(requestUri, container, request, header, Singleton.engine.overridedUserAgent);
                JSONObject mainObj = new JSONObject(Response);
                com.zoho.zanalytics.AppUpdateAlertData appUpdateAlertData;
                // The result field is read as a string and parsed into its own object.
                JSONObject resultObj = new JSONObject(mainObj.getString("result"));
                // Every field read with getString is required, so a missing one throws and is
                // reported as a failure; storeurl alone is optional.
                if (resultObj.getBoolean("hasupdate")) {
                    appUpdateAlertData = new com.zoho.zanalytics.AppUpdateAlertData();
                    appUpdateAlertData.setUpdateId(resultObj.getString("updateid"));
                    appUpdateAlertData.setCurrentVersion(resultObj.getString("CurrentVersion"));
                    JSONObject updateObj = resultObj.getJSONObject("updatedetails");
                    appUpdateAlertData.setMetaData(updateObj.getString("metadata"));
                    appUpdateAlertData.setFeature(updateObj.getString("feature"));
                    appUpdateAlertData.setFeatureTitle(updateObj.getString("featuretitle"));
                    appUpdateAlertData.setReminder(updateObj.getString("reminder"));
                    appUpdateAlertData.setOption(updateObj.getString("option"));
                    appUpdateAlertData.setCustomStoreUrl(updateObj.optString("storeurl"));
                    Message m = new Message();
                    m.obj = appUpdateAlertData;
                    comms.sendMessage(m);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure is posted as the Exception itself, which the handlers tell apart from
                // data with instanceof.
                Message m = new Message();
                m.obj = e;
                comms.sendMessage(m);
            }
        }
    }

    /**
     * Posts one stats action (impression, download, later or ignore) for an update id, without
     * reporting back.
     */
    static class SendUpdateAlertStatsThread extends Thread {
        String action, updateId;

        SendUpdateAlertStatsThread(String updateId, String action) {
            this.updateId = updateId;
            this.action = action;
        }

        @Override
        public void run() {
            try {
                String requestUri = com.zoho.zanalytics.ApiBuilder.updateStats(action, updateId);
                String container = "POST";
                HashMap<String, String> header = new HashMap<>();
                header.put("zak", Singleton.engine.getApiToken());
                header.put("uuid", com.zoho.zanalytics.Utils.getDeviceUdId());
                com.zoho.zanalytics.JSONRequest request = new com.zoho.zanalytics.JSONRequest(com.zoho.zanalytics.BasicInfo.getDInfoJson().toString());
                Singleton.engine.networkStack.performRequestWithHeader(requestUri, container, request, header, Singleton.engine.overridedUserAgent);
            }
            catch (Exception e) {
                // Failures are only logged; nothing is retried or passed back to the caller.
                com.zoho.zanalytics.Utils.printError(e.getMessage());
            }
        }
    }

}

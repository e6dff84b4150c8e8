/*
 * Static helpers for push notifications and the notification feed. Registration, deregistration,
 * instance-id lookup, list download, badge count and badge reset each send a request through
 * AppUtil.executeRequest with default parameters added. On HTTP 200 the helpers store results in
 * shared preferences or, for the list, persist parsed rows through the content resolver. On any
 * other status they pass the code to AppUtil.handleTicketExpiry. Exceptions are printed and turned
 * into a null, 0 or empty result rather than rethrown.
 */
package com.zoho.support.module.notification;

import android.database.Cursor;
import android.os.Bundle;

import com.zoho.support.module.feeds.FeedUtility;
import com.zoho.support.network.VHttpResponse;
import com.zoho.support.parser.SupportNotificationDetailParser;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class PushNotificationUtil {
    /**
     * Formats the current time with English day and month names and hours from 1 to 24. The result
     * is saved as the register or deregister timestamp.
     */
    private static SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM d kk:mm:ss z yyyy", Locale.ENGLISH);

    /**
     * Returns the response body on 200, and null for any other status or any exception. On success
     * it also sets "isCnsEnabled" and the registration time.
     */
    public static String registerPushNotification(HashMap<String, Object> params) {
        try {
            String notificationRegisterUrl = AppUtil.getURL(290);
            VHttpResponse response = AppUtil.executeRequest(notificationRegisterUrl, AppUtil.addDefaultParams(params));
            int statusCode = response.statusCode;
            if (statusCode == HttpURLConnection.HTTP_OK) {
                Date currentDate = new Date();
                String registeredTime = formatter.format(currentDate);
                AppUtil.putSharedPreferences("isCnsEnabled", true);
                AppUtil.putSharedPreferences("Notification_Register_Time", registeredTime);
                return AppUtil.getResponseString(response.response);
            } else {
                // On failure, the register-time preference holds an error message instead of a
                // timestamp.
                AppUtil.putSharedPreferences("Notification_Register_Time",
                        "Error occurred while registering notification");
                AppUtil.handleTicketExpiry(statusCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the raw HTTP status code so callers can check success themselves; 0 means an
     * exception occurred before a status was read.
     */
    public static int deregisterPushNotification(HashMap<String, Object> params) {
        try {
            String notificationDeRegisterUrl = AppUtil.getURL(291);
            VHttpResponse response = AppUtil.executeRequest(notificationDeRegisterUrl, AppUtil.addDefaultParams(params));
            int statusCode = response.statusCode;
            if (statusCode == HttpURLConnection.HTTP_OK) {
                Date currentDate = new Date();
                String deRegiteredTime = formatter.format(currentDate);
                AppUtil.putSharedPreferences("Notification_DeRegister_Time", deRegiteredTime);
            } else {
                AppUtil.putSharedPreferences("Notification_DeRegister_Time",
                        "Error occurred while de-registering notification");
                AppUtil.handleTicketExpiry(statusCode);
            }
            return statusCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getINSId() {
        try {
            HashMap<String, Object> params = new HashMap<>();
            String notificationRegisterUrl = AppUtil.getURL(292);
            VHttpResponse response = AppUtil.executeRequest(notificationRegisterUrl, AppUtil.addDefaultParams(params));
            int statusCode = response.statusCode;
            if (statusCode == HttpURLConnection.HTTP_OK) {
                String responseString = AppUtil.getResponseString(response.response);
                // The id is taken from the "getinsid" key of the object NotificationApi.parseInsId
                // returns, then cached under "insid" before being returned.
                String insId = NotificationApi.parseInsId(responseString).getString("getinsid");
                AppUtil.putSharedPreferences("insid", insId);
                return insId;
            } else {
                AppUtil.handleTicketExpiry(statusCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Cursor getFeedNotificationsCursor(String portalId) {

        // Selects only rows whose ISSUBLIST column holds the text "false"; a null projection
        // returns all columns.
        Cursor cursor = AppConstants.appContext.getContentResolver().query(
                ZohoSupportContract.SupportNotificationDetailsDataEntity.CONTENT_URI,
                null,
                "ISSUBLIST = ? ",
                new String[]{"false"},
                null);

        // Notifying the URI right after the query makes observers of notification data reload.
        AppConstants.appContext.getContentResolver().notifyChange(ZohoSupportContract.SupportNotificationDetailsDataEntity.CONTENT_URI, null);
        return cursor;
    }


    public static Bundle downloadFeedNotificationDetails(HashMap<String, Object> params, int urlId, boolean resetList) {
        try {
            String url = AppUtil.getURL(urlId);
            HashMap<String, Object> paramsHashMap = FeedUtility.addServerTimeZoneParams(AppUtil.addDefaultParams(
                    params
            ));


            VHttpResponse response = AppUtil.executeRequest(url, paramsHashMap);
            int statusCode = response.statusCode;
            if (statusCode == HttpURLConnection.HTTP_OK) {
                InputStream responseInputStream = response.response;
                final Bundle bundle = new Bundle();
                // The portal id is read back from the request parameters, so params must contain
                // "portalid". Without it the call throws, the exception is caught and the method
                // returns null.
                bundle.putString("portalid", paramsHashMap.get("portalid").toString());
                // "RESET_LIST" is passed to the parser only when resetList is true, and is absent
                // otherwise.
                if (resetList) {
                    bundle.putBoolean("RESET_LIST", true);
                }
                SupportNotificationDetailParser parser = new SupportNotificationDetailParser(bundle);
                // Parsing writes the rows through the content resolver and fills the same bundle,
                // which is what the caller gets back.
                parser.parseAndPersist(responseInputStream, AppConstants.appContext.getContentResolver());
                return bundle;
            } else {
                AppUtil.handleTicketExpiry(statusCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void downloadFeedNotificationBadge(HashMap<String, Object> params) {
        try {
            String notificationBadgeUrl = AppUtil.getURL(294);
            VHttpResponse response = AppUtil.executeRequest(notificationBadgeUrl, AppUtil.addDefaultParams(params));
            int statusCode = response.statusCode;
            if (statusCode == HttpURLConnection.HTTP_OK) {
                String responseString = AppUtil.getResponseString(response.response);
                JSONObject parsedResponse = new JSONObject(responseString);
                // The count is found by walking response, result, getbadge, fl and uns, then
                // reading key "UNS". Any missing level throws JSONException, which is caught,
                // leaving the stored count unchanged.
                String notificationCount =
                        parsedResponse.getJSONObject("response").getJSONObject(
                                "result").getJSONObject("getbadge").getJSONObject("fl").getJSONObject("uns").getString("uns".toUpperCase(Locale.US));
                AppUtil.putSharedPreferences("notification_count", notificationCount);
            } else {
                AppUtil.handleTicketExpiry(statusCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void resetFeedNotificationBadge(HashMap<String, Object> params) {
        try {
            String url = AppUtil.getURL(295);
            // The response and status code are ignored; only exceptions are caught and printed.
            AppUtil.executeRequest(url, AppUtil.addDefaultParams(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

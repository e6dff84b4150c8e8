/*
 * Gathers diagnostic details for a feedback report and supplies the attachment-layout and log-file
 * settings the FeedbackListener interface asks for. getAdditionalDetails returns a two-level JSON
 * object with three sections (user, device, notifications), each a flat map of label to value
 * built by its own helper from Build fields, shared preferences and the notification manager. Each
 * helper catches its own failures, so a failing read leaves that section with only the keys set
 * before it.
 */
package com.zoho.support.module.settings.feedback;

import android.os.Build;
import androidx.core.app.NotificationManagerCompat;

import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeskFeedbackListener implements FeedbackListener {
    @Override
    public Boolean isGridLayoutInAttachment() {
        return true;
    }

    @Override
    public JSONObject getAdditionalDetails() {
        return getadditionalDetails();
    }

    /**
     * The outer catch only guards the three puts. Each helper already returns a non-null object
     * even when it fails partway.
     */
    private static JSONObject getadditionalDetails() {
        JSONObject feedBackAndLocation = new JSONObject();
        try {
            feedBackAndLocation.put("User Details", getUserDetails());
            feedBackAndLocation.put("Device Details", getDeviceDetails());
            feedBackAndLocation.put("Notification Details",getNotificationDetails());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return feedBackAndLocation;
    }

    private static JSONObject getUserDetails() {
        JSONObject userDetail = new JSONObject();
        try {
            userDetail.put("Referer", "ZohoDeskAndroid");
            userDetail.put("User Agent", AppUtil.getUserAgent(true));
            // The "Time" label is filled from the same usertimezone preference that
            // getDeviceDetails reports as "User Timezone". With org.json, putting a null value
            // removes the key, so an unset preference leaves the label out.
            userDetail.put("Time", AppUtil.getSharedPreferences("usertimezone"));
            userDetail.put("ZUID", AppUtil.getSharedPreferences("USER_ZUID"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userDetail;
    }

    private static JSONObject getDeviceDetails() {
        // The pattern uses kk, which counts hours 1 to 24, so midnight prints as 24 rather than
        // 00. The fixed English locale keeps day and month names in English on any device
        // language.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM d kk:mm:ss z yyyy", Locale.ENGLISH);
        Date date = new Date();
        JSONObject deviceDetail = new JSONObject();
        try {
            deviceDetail.put("Android Version", android.os.Build.VERSION.RELEASE + " " + Build.DISPLAY);
            deviceDetail.put("Device Model", Build.MODEL);
            deviceDetail.put("Zoho Desk Application version", AppConstants.versionName);
            deviceDetail.put("Manufacturer", Build.MANUFACTURER);
            deviceDetail.put("Device Time", sdf.format(date));
            deviceDetail.put("Device Timezone", Calendar.getInstance().getTimeZone().getID());
            // The preference is read a second time inside the branch, so the null check and the
            // stored value come from separate reads.
            if (AppUtil.getSharedPreferences("usertimezone") != null) {
                deviceDetail.put("User Timezone", AppUtil.getSharedPreferences("usertimezone"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceDetail;
    }

    private static JSONObject getNotificationDetails(){
        JSONObject notificationDetail = new JSONObject();
        try {
            notificationDetail.put("Notifications Enabled In Device", NotificationManagerCompat.from(AppConstants.appContext).areNotificationsEnabled());
            // The app-level switch is stored per user under the ZUID-suffixed key and defaults to
            // true when nothing has been saved.
            notificationDetail.put("Notifications Enabled In App  ", AppUtil.getFromUserSharedPreferences("allowPushNotificationSettings" + AppUtil.getSharedPreferences("USER_ZUID",""), true));
            // "false" serves as the missing-value default here. A time is reported only when one
            // has been stored and it is not the literal text "false".
            if(!(AppUtil.getSharedPreferences("Notification_Register_Time","false").equals("false"))){
                notificationDetail.put("Notification Register Time",AppUtil.getSharedPreferences("Notification_Register_Time"));
            }
            if(!(AppUtil.getSharedPreferences("Notification_DeRegister_Time","false").equals("false"))){
                notificationDetail.put("Notification Deregister Time",AppUtil.getSharedPreferences("Notification_DeRegister_Time"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notificationDetail;
    }

    @Override
    public File getLogFile() {
        return AppUtil.getLogFile();
    }
}

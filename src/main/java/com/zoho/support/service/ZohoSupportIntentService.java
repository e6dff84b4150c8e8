/*
 * Runs queued background work of two kinds: a cue that an app update has been downloaded, and data
 * requests whose caller extras are rewritten into a new argument bundle for a processor.
 * onHandleWork handles the update cue first and returns. Otherwise it copies selected extras into
 * args according to the first request flag that is set, then passes them to runProcessor, which
 * reports a failure back to the caller's ResultReceiver. showUpdateNotification posts a
 * notification whose install action restarts this service with installUpdateCue. onStartCommand
 * catches that cue, installs, and cancels the notification through the shared notificationId.
 */
package com.zoho.support.service;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.transition.TransitionManager;

import update.UpdateInstaller;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.support.R;
import com.zoho.support.module.settings.SettingsActivity;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.NotificationHelper;
import com.zoho.support.util.PendingIntentFlags;
import com.zoho.support.util.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.Analytics;

public class ZohoSupportIntentService extends JobIntentService {

    /**
     * Serves as the notification id and as the request code of both PendingIntents. onStartCommand
     * cancels by this same value, so it must match the id used in showUpdateNotification.
     */
    int notificationId = 4324;
    /**
     * Builds a processor from the receiver, the content resolver, the bundle and the application
     * context, then starts it. If construction or start throws ZohoSupportProcessorException, the
     * caller is sent result code 112 instead of being left waiting.
     */
    private void runProcessor(ResultReceiver resultReceiver, Bundle extras) {
        try {
            ZohoSupportProcessor processor = new ZohoSupportProcessor(resultReceiver, getContentResolver(), extras, getApplicationContext());
            processor.start();

        }catch (ZohoSupportProcessor.ZohoSupportProcessorException e) {
            e.printStackTrace();
            if (resultReceiver != null) {
                // The bundle sent back is the args bundle built in onHandleWork, not the original
                // intent extras.
                resultReceiver.send(112, extras);
            }
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // The update cue branch always ends at the return below, so no request mapping or
        // processor run happens for it.
        if (intent.getBooleanExtra("appDownloadedCue", false)) {
            // A null activity means there is no foreground screen to show a snackbar on, so the
            // user is told through a notification instead.
            Activity activity = AppConstants.instance.getCurrentActivity();
            if (activity != null) {
                Analytics.trackEvent(130);
                // The snackbar is anchored to the window's root view, so it works on any activity.
                // Its action runs the installer with the clicked view's context.
                ViewUtils.showSnackbarWithAction(
                        activity.getWindow().getDecorView().getRootView(),
                        getString(R.string.app_update_dowloaded),
                        0,
                        getString(R.string.common_install),
                        v -> UpdateInstaller.getInstance(v.getContext()).install(),
                        new Snackbar.Callback() {
                            // Unless dismissed through the install action, fall back to a notification
                            @Override
                            public void onDismissed(Snackbar snackbar, int event) {
                                if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
                                    showUpdateNotification();
                                }
                            }
                        });
                // On the settings screen, the visible update message is also switched to the
                // install text and its container is shown.
                if (activity instanceof SettingsActivity) {
                    TextView installTV = activity.findViewById(R.id.update_available_msg);
                    // onHandleWork runs on a worker thread, so view changes are posted to run on
                    // the UI thread.
                    installTV.post(() -> {
                        installTV.setText(R.string.install_update);
                        // The transition starts on the grandparent so that the parent turning
                        // visible is animated within it.
                        TransitionManager.beginDelayedTransition((ViewGroup) installTV.getParent().getParent());
                        ((View) installTV.getParent()).setVisibility(View.VISIBLE);
                    });
                }
            }else {
                showUpdateNotification();
            }
            return;
        }
        // May be null. runProcessor checks for that before sending a failure, but the photo
        // branches pass it on unchecked.
        ResultReceiver resultReceiver = intent.getParcelableExtra("com.zoho.support.extra.STATUS_RECEIVER");
        Bundle extras = intent.getExtras();
        // Only the keys copied here reach the processor. With null extras, args stays empty and is
        // still passed to runProcessor.
        Bundle args = new Bundle();
        if(extras!= null) {
            // Always copied when extras exist. A missing key gives 0.
            args.putInt("processRequest", extras.getInt("processRequest"));
            // accfrom_param is added before the flag chain. Several branches below remove it
            // again, so this put must come first for those removals to take effect.
            if(extras.getBoolean("ADD_DEFAULT_PARAMS")) {
                args.putString("accfrom_param", "AND");
            }
            // The flags are tested in order and only the first true one is mapped. If both
            // is_Portals_Downloaded and is_Record_Updated are set, only isDeskAPI is added.
            if(extras.getBoolean("is_Signature_Downloaded")) {
                args.putBoolean("isDeskAPI", true);
                args.putBoolean("is_Signature_Downloaded", true);
                args.putString("orgId_param",extras.getString("orgId"));
                args.putString("orgId",extras.getString("orgId"));
                args.putString("departmentid",extras.getString("departmentid"));
                args.putString("agentId_param",extras.getString("agentId"));
                args.putString("caseid",extras.getString("caseid"));
            } else if(extras.getBoolean("is_Portals_Downloaded")) {
                args.putBoolean("isDeskAPI", true);
            } else if(extras.getBoolean("is_Lookup_Server_Search_Downloaded")) {
                args.putBoolean("is_Lookup_Server_Search_Downloaded",true);
                args.putString("orgId_param",extras.getString("orgId"));
                // Only module type 2 also sends the department as a request parameter.
                int moduleType = extras.getInt("module_Type");
                if(moduleType == 2) {
                    args.putString("departmentId_param",extras.getString("departmentid"));
                }
                // Each comma-separated field name becomes its own key with the same search value.
                // For example, "subject,email" with value "abc" gives subject_param="abc" and
                // email_param="abc". No trimming is done, so "subject, email" yields a key "
                // email_param".
                String searcfields = extras.getString("searchfield");
                if(searcfields!=null) {
                    for (String field : searcfields.split(",")) {
                        args.putString(field + "_param", extras.getString("searchvalue"));
                    }
                }
                // Paging values are sent as strings. Missing ints become "0". from is also kept as
                // an int below.
                args.putString("from_param", extras.getInt("from") + "");
                args.putString("limit_param", extras.getInt("limit") + "");
                // accountId_param is added only for a non-empty account id. A null or "" value
                // leaves the key out.
                if(!TextUtils.isEmpty(extras.getString("accountId"))) {
                    args.putString("accountId_param", extras.getString("accountId"));
                }
                args.putString("orgId",extras.getString("orgId"));
                args.putString("departmentid",extras.getString("departmentid"));
                args.putString("module",extras.getString("module"));
                args.putInt("module_Type",moduleType);
                args.putInt("from", extras.getInt("from"));
            } else if(extras.getBoolean("is_RequestsTemplate_Content_Download")) {
                args.putBoolean("is_RequestsTemplate_Content_Download", true);
                args.putString("orgId_param", extras.getString("portalid"));
                args.putString("templateId_param", extras.getString("templateId"));
                args.putString("entityId_param", extras.getString("caseid"));
            } else if(extras.getBoolean("is_Request_Status_Update")) {
                args.putBoolean("is_Request_Status_Update", true);
                args.putBoolean("is_Record_Updated", true);
                args.putString("orgId_param", extras.getString("portalid"));
                args.putString("entityId_param", extras.getString("caseid"));
                // The flag is inverted. An enabled closure notification sends "false", and a
                // missing flag reads as false and sends "true".
                args.putString("disableClosureNotification_param",String.valueOf(!extras.getBoolean("isClosureNotificationEnabled")));
                args.putString("featureFlags_header", "Blueprint");
                args.putString("portalid", extras.getString("portalid"));
                args.putString("departmentid", extras.getString("departmentid"));
                args.putString("caseid", extras.getString("caseid"));
                args.putString("ModifiedStatusValue", extras.getString("updatevalue"));
                args.putInt("CurrentRecordPosition", extras.getInt("CurrentRecordPosition"));
                args.putString("CustomViewId", extras.getString("CustomViewId"));
                args.putString("oldstatus", extras.getString("oldstatus"));
                args.putString("layoutId", extras.getString("layoutId"));
                // Builds the body {"status": value}. With org.json, putting a null value removes
                // the key, so a missing updatevalue yields "{}".
                try {
                    JSONObject data = new JSONObject();
                    data.put("status", extras.getString("updatevalue"));
                    args.putString("dataJson_param", data.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if(extras.getBoolean("is_Request_Owner_Update")) {
                // Declared as Object, but they only ever hold strings from the extras. They are
                // cast back when stored and tested below.
                Object assigneeId = extras.getString("SMOWNERID"),
                        teamId = extras.getString("teamId");
                args.putBoolean("is_Request_Owner_Update", true);
                args.putBoolean("is_Record_Updated", true);
                args.putString("orgId_param", extras.getString("portalid"));
                args.putString("entityId_param", extras.getString("caseid"));
                args.putString("featureFlags_header", "Blueprint");
                args.putString("portalid", extras.getString("portalid"));
                args.putString("departmentid", extras.getString("departmentid"));
                args.putString("caseid", extras.getString("caseid"));
                args.putString("SMOWNERID", (String) assigneeId);
                args.putString("Case Owner", extras.getString("Case Owner"));
                args.putString("portalid", extras.getString("portalid"));
                args.putString("departmentid", extras.getString("departmentid"));
                args.putString("teamId", (String) teamId);
                args.putString("teamName", extras.getString("teamName"));
                args.putString("assigneePhotoUrl", extras.getString("assigneePhotoUrl"));
                args.putInt("CurrentRecordPosition", extras.getInt("CurrentRecordPosition"));
                try {
                    JSONObject data = new JSONObject();
                    // A null id, or the text "null" in any case, becomes an explicit JSON null.
                    // For example, teamId "NULL" gives "teamId":null rather than the string.
                    data.put("assigneeId", assigneeId == null || ((String) assigneeId).equalsIgnoreCase("null") ? JSONObject.NULL : assigneeId);
                    data.put("teamId", teamId == null || ((String) teamId).equalsIgnoreCase("null") ? JSONObject.NULL : teamId);
                    args.putString("dataJson_param", data.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if(extras.getBoolean("is_Move_Department_Downloaded")) {
                args.putBoolean("is_Move_Department_Downloaded", true);
                args.putString("orgId_param", extras.getString("portalid"));
                // The department parameter comes from targetdepartmentid, not the record's current
                // departmentid.
                args.putString("departmentId_param", extras.getString("targetdepartmentid"));
                args.putString("entityId_param", extras.getString("caseid"));
                args.putString("CustomViewId", extras.getString("CustomViewId"));
                args.putString("caseid", extras.getString("caseid"));
                args.putInt("CurrentRecordPosition", extras.getInt("CurrentRecordPosition"));
                args.putString("slotId", extras.getString("slotId"));
            } else if(extras.getBoolean("is_Delete_Record_Request")) {
                args.putBoolean("is_Delete_Record_Request", true);
                args.putString("module_param","tickets");
                args.putString("orgId_param", extras.getString("portalid"));
                // The single caseid is sent under the plural entityIds_param key.
                args.putString("entityIds_param", extras.getString("caseid"));
                args.putString("departmentid", extras.getString("departmentid"));
                args.putString("caseid", extras.getString("caseid"));
                args.putInt("CurrentRecordPosition", extras.getInt("CurrentRecordPosition"));
            }
            else if(extras.getBoolean("is_Record_Updated")) {
                args.putBoolean("is_Record_Updated", true);
                args.putString("orgId_param", extras.getString("portalid"));
                args.putString("entityId_param", extras.getString("caseid"));
                args.putString("caseid", extras.getString("caseid"));
                args.putString("portalid", extras.getString("portalid"));
                args.putString("departmentid", extras.getString("departmentid"));
                args.putInt("CurrentRecordPosition", extras.getInt("CurrentRecordPosition"));
                try {
                    JSONObject data = new JSONObject();
                    // The body uses the caller's Label as its only key. For example, Label
                    // "priority" with data "High" gives {"priority":"High"}, and missing data
                    // gives {"priority":null}.
                    data.put(extras.getString("Label"), extras.getString("data") != null ? extras.getString("data") : JSONObject.NULL);
                    args.putString("dataJson_param", data.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if(extras.getBoolean("is_Feed_Add_Comment")) {
                args.putBoolean("isDeskAPI", true);
                args.putString("orgId_param",extras.getString("orgId"));
                args.putString("orgId",extras.getString("orgId"));
                args.putString("departmentId_param",extras.getString("departmentId"));
                args.putString("departmentId", extras.getString("departmentId"));
                args.putString("type_param", extras.getString("type"));
                args.putString("comment_param", extras.getString("comment"));
                args.putString("fdk_param", extras.getString("FDK"));
                args.putString("accessFrom_param", extras.getString("accessFrom"));
                args.putString("cfdk", extras.getString("cfdk"));
            } else if(extras.getBoolean("is_Customer_Happiness_Rating_downloaded")) {
                // Drops the accfrom_param added earlier, so this request never carries it, even
                // with ADD_DEFAULT_PARAMS set.
                args.remove("accfrom_param");
                args.putString("orgId_param",extras.getString("portalid"));
                args.putString("portalid",extras.getString("portalid"));
                args.putString("departmentId_param",extras.getString("departmentid"));
                args.putString("departmentid",extras.getString("departmentid"));
            } else if(extras.getBoolean("is_layouts_Downloaded")) {
                args.putBoolean("is_layouts_Downloaded",true);
                args.putString("orgId_param",extras.getString("portalid"));
                args.putString("module_param",extras.getString("module"));
                args.putString("portalid",extras.getString("portalid"));
                args.remove("accfrom_param");
            } else if(extras.getBoolean("is_get_a_layout_Downloaded")) {
                args.putBoolean("is_get_a_layout_Downloaded",true);
                args.putString("orgId_param",extras.getString("portalid"));
                args.putString("include_param",extras.getString("include"));
                args.putString("departmentId_param",extras.getString("departmentid"));
                args.putString("module_param","tickets");
                args.putString("portalid",extras.getString("portalid"));
                args.putString("departmentid",extras.getString("departmentid"));
                args.putBoolean("isGetALayout",true);
                args.remove("accfrom_param");
            }else if(extras.getBoolean("is_mail_configuration_settings_Downloaded")) {
                args.putBoolean("is_mail_configuration_settings_Downloaded",true);
                args.putString("orgId_param", extras.getString("portalid"));
                args.putString("module_param", extras.getString("module"));
                args.putString("portalid", extras.getString("portalid"));
                args.remove("accfrom_param");
            }
            else if(extras.getBoolean("Is_Integrations_Downloaded")) {
                args.putBoolean("Is_Integrations_Downloaded", true);
                // This request sends the portal id as portalid_param rather than orgId_param.
                args.putString("portalid_param", extras.getString("portalid"));
                args.putString("portalid", extras.getString("portalid"));
            }
            else if (extras.getBoolean("uploadphoto")) {
                // The photo requests skip args and runProcessor entirely. They use a processor
                // built with no arguments and the raw receiver, and return so no second run
                // follows.
                ZohoSupportProcessor uploadProfilePhoto=new ZohoSupportProcessor();
                uploadProfilePhoto.uploadProfilePhoto(extras.getString("filename"),resultReceiver);
                return;
            }
            else if (extras.getBoolean("deletephoto")) {
                // The deletephoto flag is handled by calling fetchProfilePhoto with the receiver.
                ZohoSupportProcessor uploadProfilePhoto=new ZohoSupportProcessor();
                uploadProfilePhoto.fetchProfilePhoto(resultReceiver);
                return;
            }
        }
        // Reached for every mapped flag, for no flag at all, and for null extras. In that last
        // case args is empty.
        runProcessor(resultReceiver, args);
    }
    @Override
    public int onStartCommand(Intent intent,int flags,int startId)
    {
        // This cue is set only by the install action of the update notification. Tracking,
        // installing and cancelling happen before the usual service start, which both paths still
        // go through via super.
        if (intent.getBooleanExtra("installUpdateCue", false)) {
            Analytics.trackEvent(129);
            UpdateInstaller.getInstance(getApplicationContext()).install();
            NotificationHelper.INSTANCE.cancelNotification(notificationId);
            return super.onStartCommand(intent,flags,startId);
        }
        return super.onStartCommand(intent,flags,startId);
    }

    private void showUpdateNotification() {
        // Tapping the notification opens SettingsActivity, while its action button restarts this
        // service with installUpdateCue. Both PendingIntents are one-shot and immutable. They
        // share notificationId as a request code, but one targets an activity and the other a
        // service. Auto-cancel removes the notification when its body is tapped.
        NotificationHelper.INSTANCE.notify2(notificationId,
                new NotificationCompat.Builder(getApplication(), "DeskDefaultChannel")
                        .setContentText(AppConstants.instance.getText(R.string.app_update_dowloaded))
                        .setContentIntent(PendingIntent.getActivity(getApplication(), notificationId, new Intent(getApplication(), SettingsActivity.class),  PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_ONE_SHOT)))
                        .addAction(R.drawable.ic_app_download, getString(R.string.common_install), PendingIntent.getService(getApplication(), notificationId, new Intent(getApplication(), ZohoSupportIntentService.class){{putExtra("installUpdateCue", true);}}, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_ONE_SHOT)))
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.ic_notification)
                        .build());
    }
}

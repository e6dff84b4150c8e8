/*
 * Turns ticket actions into background requests to the app's intent service, and turns the
 * service's replies into local broadcasts, database reverts and toasts. Each enqueue method builds
 * an intent with a request code and a boolean flag naming the action. It attaches a
 * CallbackResultReceiver bound to the main looper with this singleton as listener, and queues the
 * intent with JobIntentService. onResult reads the same flags from the returned bundle to choose a
 * branch. The branches share one lazily created query handler, used to restore an old status. They
 * also share the view given to setView, which is used for forbidden-access errors from other
 * portals.
 */
package app.feed;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.core.app.JobIntentService;

import app.feeds.FeedTextFormatter;
import app.provider.TaskExecutor;
import app.prefs.SessionPrefs;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.support.CallbackResultReceiver;
import com.zoho.support.R;
import com.zoho.support.module.tickets.details.TicketDetailsPresenter;
import com.zoho.support.network.APIException;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.service.ZohoSupportIntentService;
import com.zoho.support.util.ApiErrorUtils;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.ResponseUtils;
import com.zoho.support.util.TicketUtils;
import com.zoho.support.util.ViewUtils;
import com.zoho.support.util.WeakAsyncQueryHandler;

import java.net.HttpURLConnection;
import java.util.Objects;

/**
 * One process-wide instance serves every caller and receives both service results and async query
 * callbacks.
 */
public class TicketActionDispatcher implements CallbackResultReceiver.ResultListener, WeakAsyncQueryHandler.AsyncQueryListener {
    /**
     * Created on first use by getQueryHandler and reused by every status revert afterwards.
     */
    private WeakAsyncQueryHandler queryHandler;
    /**
     * Stays null until setView is called; it is read only when a forbidden result belongs to a
     * portal other than the current one.
     */
    private View view = null;
    private static TicketActionDispatcher instance;

    private TicketActionDispatcher() {

    }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static TicketActionDispatcher getInstance() {
        if (instance == null) {
            instance = new TicketActionDispatcher();
        }
        return instance;
    }

    /**
     * Built on first demand with the application's content resolver; this object is registered as
     * the handler's listener.
     */
    private WeakAsyncQueryHandler getQueryHandler() {
        if (queryHandler == null) {
            queryHandler = new WeakAsyncQueryHandler(AppConstants.instance.getContentResolver(), this);
        }
        return queryHandler;
    }

    // Forwards a successful server result to local listeners; reports whether it succeeded.
    private boolean broadcastResult(final Bundle resultData) {
        // On success the whole result bundle is copied into the broadcast together with
        // IsTicketUpdateAction, so receivers get caseid, position and the other echoed extras.
        if (isSuccess(resultData)) {
            final Intent intent = new Intent("com.zoho.support.local");
            intent.putExtra("IsTicketUpdateAction", true);
            intent.putExtras(resultData);
            LocalBroadcastManager.getInstance(AppConstants.instance).sendBroadcast(intent);
            return true;
        }
        return false;
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so a bundle without Server_Request_Result counts
     * as a failure, not a success.
     */
    private static boolean isSuccess(Bundle resultData) {
        final int resultCode = resultData.getInt("Server_Request_Result");
        return resultCode == 1;
    }

    /**
     * A missing isError flag reads as false, so the error broadcast is skipped for that bundle.
     */
    private static boolean isError(Bundle resultData) {
        return resultData.getBoolean("isError");
    }

    /**
     * Only an HTTP 403 code counts; a missing code reads as 0 and is not treated as forbidden.
     */
    private static boolean isForbidden(Bundle resultData) {
        final int errorCode = resultData.getInt("code");
        return errorCode == HttpURLConnection.HTTP_FORBIDDEN;
    }

    // Restores the previous status of the ticket in the local record table.
    private void revertStatus(Bundle resultData) {
        // Matches the record row by caseid and writes oldstatus back into STATUS, undoing the
        // status shown before the server refused it.
        String[] recordCaseids = {resultData.getString("caseid")};
        String oldstatus = resultData.getString("oldstatus");
        ContentValues values = new ContentValues();
        values.put("STATUS", oldstatus);
        String where = "CASEID=? ";
        Uri uri = SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI;

        // Uses token -1 and a null cookie, and onAsyncResult is empty, so nothing runs after the
        // update completes.
        getQueryHandler().startUpdate(-1, null, uri, values, where, recordCaseids);
    }

    /**
     * Always asks listeners to refresh record counts. The moved flag and slotId are added only
     * when the bundle came from a move request, and a null bundle is accepted.
     */
    private void broadcastRefresh(Bundle resultData) {
        final Intent intent = new Intent("com.zoho.support.local");
        intent.putExtra("isUpdateRecordCount", true);
        if ((resultData != null) && resultData.getBoolean("is_Move_Department_Downloaded")) {
            intent.putExtra("isTicketMoved", true);
            intent.putExtra("slotId", resultData.getString("slotId"));
        }
        LocalBroadcastManager.getInstance(AppConstants.instance).sendBroadcast(intent);
    }

    /**
     * The numeric code is sent as a String. The parent-close alert flag is copied only when it is
     * set, so ordinary errors never carry it.
     */
    private static void broadcastError(Bundle resultData) {
        final Intent intent = new Intent("com.zoho.support.local");
        intent.putExtra("code", String.valueOf(resultData.getInt("code")));
        intent.putExtra("4832", resultData.getString("errorCode"));
        if (resultData.getBoolean("show_parent_close_blocked_alert", false)) {
            intent.putExtra("show_parent_close_blocked_alert", true);
        }
        LocalBroadcastManager.getInstance(AppConstants.instance).sendBroadcast(intent);
    }

    /**
     * Sends the position, department, portal and case ids so the detail screen can reload that one
     * ticket.
     */
    private static void broadcastDetailRefresh(Bundle resultData) {
        final Intent intent = new Intent("com.zoho.support.local");
        intent.putExtra("isDetailViewRefreshNeeded", true);
        intent.putExtra("CurrentRecordPosition", resultData.getInt("CurrentRecordPosition"));
        intent.putExtra("departmentid", resultData.getString("departmentid"));
        intent.putExtra("portalid", resultData.getString("portalid"));
        intent.putExtra("caseid", resultData.getString("caseid"));
        LocalBroadcastManager.getInstance(AppConstants.instance).sendBroadcast(intent);
    }

    private static void showToast(int messageId) {
        String message = AppConstants.instance.getResources().getString(messageId);
        // The text is resolved from the resource id and shown through ViewUtils using the
        // application context.
        ViewUtils.showMessage(AppConstants.instance, AppConstants.instance.getResources().getString(messageId));
    }

    /**
     * Left empty, so the update started by revertStatus completes without any further action here.
     */
    @Override
    public void onAsyncResult(int queryToken, Object cookie, Cursor recentTicketsCursor) {
    }

    /**
     * Comment posts carry no case id. The failure branch of onResult later reads cfdk from the
     * result to delete the locally shown comment.
     */
    void enqueueCommentPost(TicketDetailsPresenter.TicketParams params, String fdk_param, String data, String module, String fingerPrintKey) {
        final Intent intent = new Intent(AppConstants.instance, ZohoSupportIntentService.class);
        // The main-looper handler makes onResult run on the UI thread, where toasts are shown.
        // Each request gets its own receiver, but each receiver reports to this singleton.
        final CallbackResultReceiver callback = new CallbackResultReceiver(new Handler(Looper.getMainLooper()));
        callback.setListener(this);
        intent.putExtra("com.zoho.support.extra.STATUS_RECEIVER", callback);
        intent.putExtra("orgId", params.portalId);
        intent.putExtra("departmentId", params.departmentId);
        intent.putExtra("processRequest", 656);
        intent.putExtra("ADD_DEFAULT_PARAMS", false);
        intent.putExtra("is_Feed_Add_Comment", true);
        intent.putExtra("accessFrom", "AND");
        intent.putExtra("type", module);
        intent.putExtra("comment", data);
        intent.putExtra("FDK", fdk_param);
        intent.putExtra("cfdk", fingerPrintKey);
        // Every enqueue method uses this same service class and job id 1002.
        JobIntentService.enqueueWork(AppConstants.instance, ZohoSupportIntentService.class, 1002, intent);
    }

    /**
     * The is_Request_Owner_Update flag routes the reply to the owner branch. That branch
     * broadcasts the result and a count refresh on success, or shows a toast on failure.
     */
    void enqueueOwnerUpdate(int recordPosition, String ownerId, String ownerName, String teamId, String teamName, String assigneePhotoUrl,
                            TicketDetailsPresenter.TicketParams params) {
        final Intent intent = new Intent(AppConstants.instance, ZohoSupportIntentService.class);
        final CallbackResultReceiver callback = new CallbackResultReceiver(new Handler(Looper.getMainLooper()));
        callback.setListener(this);
        intent.putExtra("com.zoho.support.extra.STATUS_RECEIVER", callback);
        intent.putExtra("com.zoho.support.extra.STATUS_RECEIVER", callback);
        intent.putExtra("processRequest", 27);
        intent.putExtra("ADD_DEFAULT_REST_PARAMS", true);
        intent.putExtra("is_Request_Owner_Update", true);
        intent.putExtra("portalid", params.portalId);
        intent.putExtra("departmentid", params.departmentId);
        intent.putExtra("caseid", params.caseId);
        intent.putExtra("teamId", teamId);
        intent.putExtra("teamName", teamName);
        intent.putExtra("assigneePhotoUrl", assigneePhotoUrl);
        intent.putExtra("SMOWNERID", ownerId);
        intent.putExtra("Case Owner", ownerName);
        intent.putExtra("CurrentRecordPosition", recordPosition);
        JobIntentService.enqueueWork(AppConstants.instance, ZohoSupportIntentService.class, 1002, intent);
    }

    /**
     * oldstatus travels with the request so that a failed reply can hand it to revertStatus.
     * CurrentRecordPosition is echoed for the detail refresh.
     */
    void enqueueStatusUpdate(String oldStatus, String newStatus, int recordPosition, TicketDetailsPresenter.TicketParams params, String layoutId, boolean isClosureNotificationEnabled) {
        final Intent intent = new Intent(AppConstants.instance, ZohoSupportIntentService.class);
        final CallbackResultReceiver callback = new CallbackResultReceiver(new Handler(Looper.getMainLooper()));
        callback.setListener(this);
        intent.putExtra("com.zoho.support.extra.STATUS_RECEIVER", callback);
        intent.putExtra("processRequest", 26);
        intent.putExtra("ADD_DEFAULT_REST_PARAMS", true);
        intent.putExtra("is_Request_Status_Update", true);
        intent.putExtra("portalid", params.portalId);
        intent.putExtra("departmentid", params.departmentId);
        intent.putExtra("caseid", params.caseId);
        intent.putExtra("CustomViewId", params.contextId);
        intent.putExtra("updatevalue", newStatus);
        intent.putExtra("CurrentRecordPosition", recordPosition);
        intent.putExtra("oldstatus", oldStatus);
        intent.putExtra("layoutId", layoutId);
        intent.putExtra("isClosureNotificationEnabled", isClosureNotificationEnabled);
        JobIntentService.enqueueWork(AppConstants.instance, ZohoSupportIntentService.class, 1002, intent);
    }

    /**
     * The is_Delete_Record_Request flag sends the reply to the delete branch, whose only success
     * action is a count refresh.
     */
    void enqueueDelete(int recordPosition, TicketDetailsPresenter.TicketParams params) {
        final Intent intent = new Intent(AppConstants.instance, ZohoSupportIntentService.class);
        final CallbackResultReceiver callback = new CallbackResultReceiver(new Handler(Looper.getMainLooper()));
        callback.setListener(this);
        intent.putExtra("com.zoho.support.extra.STATUS_RECEIVER", callback);
        intent.putExtra("ADD_DEFAULT_REST_PARAMS", true);
        intent.putExtra("processRequest", 34);
        intent.putExtra("is_Delete_Record_Request", true);
        intent.putExtra("portalid", params.portalId);
        intent.putExtra("departmentid", params.departmentId);
        intent.putExtra("caseid", params.caseId);
        intent.putExtra("CurrentRecordPosition", recordPosition);
        JobIntentService.enqueueWork(AppConstants.instance, ZohoSupportIntentService.class, 1002, intent);
    }

    /**
     * Only result code 113 is handled; every other code is ignored. A forbidden reply is checked
     * first. After that the flags are tested in a fixed order: status, delete, move, owner, record
     * update, comment. A bundle carrying several flags is handled only by the first one that
     * matches.
     */
    @Override
    public void onResult(int resultCode, Bundle resultData) {
        if (resultCode == 113) {
            // For the current portal, access handling goes through ViewUtils. For any other
            // portal, a FORBIDDEN_MOBILE_ACCESS error is raised against the stored view. Either
            // way no action branch runs.
            if (ResponseUtils.isForbiddenBundle(resultData)) {
                String orgId = ResponseUtils.getOrgId(resultData);
                final SessionPrefs portalModule = SessionPrefs.INSTANCE;
                if (portalModule.isCurrentPortal(orgId)) {
                    ViewUtils.handleForbiddenAccess(orgId);
                } else {
                    ApiErrorUtils.handleApiError(this.view, new APIException("", "FORBIDDEN_MOBILE_ACCESS"), null);
                }
                return;
            }

            if (resultData.getBoolean("is_Request_Status_Update")) {
                int message;

                // On success the full result is broadcast first. A detail refresh follows only
                // when the old status resolves to a label and TicketUtils reports it changed for
                // that department. The count refresh comes last, and no toast is shown.
                if (isSuccess(resultData)) {
                    broadcastResult(resultData);

                    message = R.string.common_requst_update_status_success;
                    AppConstants.instance.getString(message);
                    String deptId = resultData.getString("departmentid");
                    String portalId = resultData.getString("portalid");
                    String oldStatus = TicketUtils.getTicketStatusLabel(resultData.getString("oldstatus"), portalId);

                    if (oldStatus != null) {
                        String newStatus = resultData.getString("ModifiedStatusValue");
                        if (TicketUtils.isStatusModified(oldStatus, newStatus, deptId)) {
                            broadcastDetailRefresh(resultData);
                        }
                    }

                    broadcastRefresh(resultData);
                    return;
                }

                // An exact match on this server message reverts the local status and broadcasts
                // the error with the parent-close alert flag. It returns before the toast, so the
                // user sees the alert instead.
                String errorMessage = resultData.getString("errorMessage");
                if (Objects.equals(errorMessage, "Child Tickets are not Closed")) {
                    revertStatus(resultData);

                    resultData.putBoolean("show_parent_close_blocked_alert", true);
                    broadcastError(resultData);

                    return;
                } else {
                    message = R.string.common_error_while_updating_status;
                }

                // Any other failure uses the generic status message. Example: an error with code
                // 403 switches to the permission-denied message and reverts the status. An error
                // with code 500 keeps the new status locally and shows the generic message.
                if (isError(resultData)) {
                    broadcastError(resultData);
                    if (isForbidden(resultData)) {
                        message = R.string.common_status_update_permission_denied_info;
                        revertStatus(resultData);
                    }
                }

                showToast(message);
            } else if (resultData.getBoolean("is_Delete_Record_Request")) {
                int message;
                // A successful delete only triggers the count refresh and shows no toast.
                if (isSuccess(resultData)) {
                    message = R.string.common_delete_request_success;
                    AppConstants.instance.getResources().getString(message);
                    broadcastRefresh(resultData);
                    return;
                } else {
                    message = R.string.common_error_while_deleting_ticket;
                }

                // Failure handling matches the status branch, except that a 403 changes only the
                // message and no database row is reverted.
                if (isError(resultData)) {
                    broadcastError(resultData);
                    if (isForbidden(resultData)) {
                        message = R.string.common_delete_permission_denied_info;
                    }
                }

                showToast(message);
            } else if (resultData.getBoolean("is_Move_Department_Downloaded")) {
                int message;
                // Because this bundle carries is_Move_Department_Downloaded, broadcastRefresh also
                // adds isTicketMoved and the echoed slotId.
                if (isSuccess(resultData)) {
                    message = R.string.action_ticket_moved_successfully;

                    AppConstants.instance.getResources().getString(message);
                    broadcastRefresh(resultData);
                    return;
                } else {
                    message = R.string.common_error_while_moving_department;
                }

                if (isError(resultData)) {
                    broadcastError(resultData);
                    if (isForbidden(resultData)) {
                        message = R.string.common_move_permission_denied_info;
                    }
                }

                showToast(message);
            } else if (resultData.getBoolean("is_Request_Owner_Update")) {
                // broadcastResult both checks success and broadcasts, so a false return means
                // failure and leads to the agent error toast.
                if (!broadcastResult(resultData)) {
                    int message = R.string.common_error_while_updating_agent;
                    if (isError(resultData)) {
                        broadcastError(resultData);
                        if (isForbidden(resultData)) {
                            message = R.string.common_agent_update_permission_denied_info;
                        }
                    }
                    showToast(message);
                    return;
                }
                // Reached only after a successful result broadcast; it also refreshes the record
                // counts.
                broadcastRefresh(resultData);
            } else if (resultData.getBoolean("is_Record_Updated")) {
                // A successful record update sends only the result broadcast, with no count
                // refresh.
                if (!broadcastResult(resultData)) {
                    int message = R.string.common_error_while_updating_ticket;
                    if (isError(resultData)) {
                        broadcastError(resultData);
                    }
                    showToast(message);
                }
            } else {
                // Success needs no action. On error, the locally added comment is removed on a
                // background pool, away from the main thread, and then the user is told.
                if (resultData.getBoolean("is_Feed_Add_Comment")) {
                    if (isError(resultData)) {
                        broadcastError(resultData);
                        String fdk_param = resultData.getString("fdk_param");
                        String fingerPrintKey = resultData.getString("cfdk");
                        TaskExecutor.executeOnSecondaryPool(new Runnable() {
                            @Override
                            public void run() {
                                FeedTextFormatter.deleteFeedComment(fdk_param, fingerPrintKey);
                            }
                        });
                        showToast(R.string.error_while_posting_comment);
                    }
                }
            }
        }
    }

    /**
     * Sets the move flag in the request itself, so the reply both selects the move branch and
     * makes broadcastRefresh include slotId.
     */
    void enqueueMove(int recordPosition, String targetDepartmentId, TicketDetailsPresenter.TicketParams params, String slotId) {
        final Intent intent = new Intent(AppConstants.instance, ZohoSupportIntentService.class);
        final CallbackResultReceiver callback = new CallbackResultReceiver(new Handler(Looper.getMainLooper()));
        callback.setListener(this);
        intent.putExtra("com.zoho.support.extra.STATUS_RECEIVER", callback);
        intent.putExtra("is_Move_Department_Downloaded", true);
        intent.putExtra("processRequest", 33);
        intent.putExtra("ADD_DEFAULT_REST_PARAMS", true);
        intent.putExtra("portalid", params.portalId);
        intent.putExtra("departmentid", params.departmentId);
        intent.putExtra("targetdepartmentid", targetDepartmentId);
        intent.putExtra("caseid", params.caseId);
        intent.putExtra("CustomViewId", params.contextId);
        intent.putExtra("CurrentRecordPosition", recordPosition);
        intent.putExtra("slotId", slotId);
        JobIntentService.enqueueWork(AppConstants.instance, ZohoSupportIntentService.class, 1002, intent);
    }

    /**
     * The stored view is used only by the forbidden path of onResult; until this is called, that
     * path receives null.
     */
    public void setView(View view) {
        this.view = view;
    }

    /**
     * Serves both record updates and label updates. The xml is sent under data and the label under
     * Label.
     */
    void enqueueRecordUpdate(int recordPosition, String label, String xml, TicketDetailsPresenter.TicketParams params) {
        final Intent intent = new Intent(AppConstants.instance, ZohoSupportIntentService.class);
        final CallbackResultReceiver callback = new CallbackResultReceiver(new Handler(Looper.getMainLooper()));
        callback.setListener(this);
        intent.putExtra("com.zoho.support.extra.STATUS_RECEIVER", callback);
        intent.putExtra("com.zoho.support.extra.STATUS_RECEIVER", callback);
        intent.putExtra("processRequest", 21);
        intent.putExtra("ADD_DEFAULT_REST_PARAMS", true);
        intent.putExtra("is_Record_Updated", true);
        intent.putExtra("portalid", params.portalId);
        intent.putExtra("departmentid", params.departmentId);
        intent.putExtra("caseid", params.caseId);
        intent.putExtra("data", xml);
        intent.putExtra("Label", label);
        intent.putExtra("CurrentRecordPosition", recordPosition);
        JobIntentService.enqueueWork(AppConstants.instance, ZohoSupportIntentService.class, 1002, intent);
    }
}

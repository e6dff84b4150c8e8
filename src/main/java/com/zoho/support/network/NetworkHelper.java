/*
 * Turns ticket actions into background requests and handles their results. Each request method
 * builds an Intent for ZohoSupportIntentService, attaches a new result receiver whose delegate is
 * this singleton, sets a processRequest code, a request-type flag such as is_Request_Status_Update
 * and the ticket ids, then enqueues it with JobIntentService. When a result arrives,
 * didReceiveResult dispatches on those same flags, shows success or error messages and sends local
 * broadcasts on the "com.zoho.support.local" action. A 403 on a status update also writes the old
 * status back to the local ticket row through a lazily created query handler.
 */
package com.zoho.support.network;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;

import com.zoho.support.R;
import com.zoho.support.ZohoSupportResultReceiver;
import com.zoho.support.module.tickets.details.TicketDetailsDataHelper;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.service.ZohoSupportIntentService;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.DebugUtils;
import com.zoho.support.util.TicketUtility;
import com.zoho.support.util.ZohoSupportAsyncQueryHandler;

/**
 * Serves both as the result delegate for every request it enqueues and as the listener of its own
 * query handler.
 */
public class NetworkHelper implements
        ZohoSupportResultReceiver.ZohoSupportResultReceiverDelegate,
        ZohoSupportAsyncQueryHandler.AsyncQueryListener {
    /**
     * Set by setSnackbarRootView; only its non-null state is checked, as one condition for showing
     * the status message after a successful status update.
     */
    private View mRootView = null;
    private ZohoSupportAsyncQueryHandler mQueryHandler;
    /**
     * Created on the first getInstance call and never cleared in this class.
     */
    private static NetworkHelper sInstance;

    /**
     * Private, so instances come only from getInstance.
     */
    private NetworkHelper() {
    }

    public static NetworkHelper getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkHelper();
        }
        return sInstance;
    }

    /**
     * it store the rootview to display the snackbar info
     *
     * @param rootView the rootview
     */
    public void setSnackbarRootView(View rootView) {
        mRootView = rootView;
    }

    /**
     * close or reopen the selected ticket and send the status update request
     * to the intentservice.
     * <p/>
     *
     * @param oldStatus      - current status of the ticket
     * @param newStatus      - status to mark the ticket
     * @param currentIndex   - ticket index (position)
     * @param ticketDetailsId - ticket details id
     * @param layoutId       - layout id
     */
    void closeOrOpenTicket(String oldStatus, String newStatus,
                           int currentIndex, TicketDetailsDataHelper.TicketDetailsId ticketDetailsId,
                           String layoutId) {

        Intent intent = new Intent(AppConstants.appContext, ZohoSupportIntentService.class);
        ZohoSupportResultReceiver receiver = new ZohoSupportResultReceiver(
                new Handler(Looper.getMainLooper()));
        // setDelegate(this) routes the result to this singleton's didReceiveResult, whichever
        // screen started the action.
        receiver.setDelegate(this);
        intent.putExtra(
                "com.zoho.support.extra.STATUS_RECEIVER",
                receiver);

        // To invoke the processRequest function based on this id
        intent.putExtra("processRequest", 26);

        // General parameters required for request
        intent.putExtra(
                "ADD_DEFAULT_REST_PARAMS",
                true);

        // Custom parameters
        intent.putExtra("is_Request_Status_Update", true);
        // didReceiveResult reads portalid, departmentid, caseid, oldstatus, layoutId, CustomViewId
        // and CurrentRecordPosition from the result bundle under these same names, so renaming an
        // extra here needs the same change there.
        intent.putExtra("portalid", ticketDetailsId.mPortalId);
        intent.putExtra("departmentid", ticketDetailsId.mDeptId);
        intent.putExtra("caseid", ticketDetailsId.mCaseId);
        intent.putExtra("CustomViewId", ticketDetailsId.mCustomViewId);
        intent.putExtra("updatevalue", newStatus);
        intent.putExtra("CurrentRecordPosition", currentIndex);
        intent.putExtra("oldstatus", oldStatus);
        intent.putExtra("layoutId", layoutId);

        // JobIntentService expects all work for one service class to use the same job id, and
        // every request method in this class passes 1002.
        JobIntentService.enqueueWork(AppConstants.appContext, ZohoSupportIntentService.class,
                1002, intent);

    }

    /**
     * Delete the selected ticket and send the delete ticket request to the
     * intentservice.
     *
     * @param currentIndex   - ticket index (position)
     * @param ticketDetailsId - ticket details id
     */

    void deleteTicket(int currentIndex,
                      TicketDetailsDataHelper.TicketDetailsId ticketDetailsId) {

        Intent intent = new Intent(AppConstants.appContext, ZohoSupportIntentService.class);
        ZohoSupportResultReceiver receiver = new ZohoSupportResultReceiver(
                new Handler(Looper.getMainLooper()));
        receiver.setDelegate(this);
        intent.putExtra(
                "com.zoho.support.extra.STATUS_RECEIVER",
                receiver);

        // General parameters required for request
        intent.putExtra(
                "ADD_DEFAULT_REST_PARAMS",
                true);

        // To invoke the processRequest function based on this id
        intent.putExtra("processRequest", 34);

        // Custom parameters
        intent.putExtra("is_Delete_Record_Request", true);
        // Only portal, department, case id and position are sent; the result branch for
        // is_Delete_Record_Request reads none of these ids.
        intent.putExtra("portalid", ticketDetailsId.mPortalId);
        intent.putExtra("departmentid", ticketDetailsId.mDeptId);
        intent.putExtra("caseid", ticketDetailsId.mCaseId);
        intent.putExtra("CurrentRecordPosition", currentIndex);

        JobIntentService.enqueueWork(AppConstants.appContext, ZohoSupportIntentService.class,
                1002, intent);

    }

    /**
     * move the selected ticket to a different department and send the request
     * to the intentservice.
     *
     * @param currentIndex       - ticket index (position)
     * @param targetDepartmentId - department id, where we have to move the ticket
     * @param ticketDetailsId    - ticket details id
     */

    void moveTicket(int currentIndex, String targetDepartmentId,
                           TicketDetailsDataHelper.TicketDetailsId ticketDetailsId, String slotId) {

        Intent intent = new Intent(AppConstants.appContext, ZohoSupportIntentService.class);
        ZohoSupportResultReceiver receiver = new ZohoSupportResultReceiver(
                new Handler(Looper.getMainLooper()));
        receiver.setDelegate(this);
        intent.putExtra(
                "com.zoho.support.extra.STATUS_RECEIVER",
                receiver);

        // Custom parameters
        intent.putExtra("is_Move_Department_Downloaded", true);
        // The flag is set before processRequest here, unlike the other methods; extras carry no
        // order, so this changes nothing.
        intent.putExtra(
                "processRequest",
                33);
        intent.putExtra(
                "ADD_DEFAULT_REST_PARAMS",
                true);
        intent.putExtra("portalid", ticketDetailsId.mPortalId);
        intent.putExtra("departmentid", ticketDetailsId.mDeptId);
        // targetdepartmentid names where the ticket goes, while departmentid still holds its
        // current department.
        intent.putExtra("targetdepartmentid",
                targetDepartmentId);
        intent.putExtra("caseid", ticketDetailsId.mCaseId);
        intent.putExtra("CustomViewId", ticketDetailsId.mCustomViewId);
        intent.putExtra("CurrentRecordPosition", currentIndex);
        // sendLocalBroadcastIntent later reads slotId from the result bundle and forwards it in
        // the isTicketMoved broadcast.
        intent.putExtra("slotId", slotId);

        JobIntentService.enqueueWork(AppConstants.appContext, ZohoSupportIntentService.class,
                1002, intent);

    }

    /**
     * assign selected agent to the ticket and send the request to the
     * intentservice.
     *
     * @param currentIndex    - ticket index (position)
     * @param assigneeId      - agent id
     * @param assigneeName    - agent name
     * @param assigneeTeamId  - agent team id
     * @param assigneeTeamName- agent team name
     * @param ticketDetailsId - ticket details id
     */
    void assignAgent(int currentIndex, String assigneeId,
                            String assigneeName, String assigneeTeamId,
                            String assigneeTeamName, TicketDetailsDataHelper.TicketDetailsId ticketDetailsId) {

        Intent intent = new Intent(AppConstants.appContext, ZohoSupportIntentService.class);
        ZohoSupportResultReceiver receiver = new ZohoSupportResultReceiver(
                new Handler(Looper.getMainLooper()));
        receiver.setDelegate(this);
        intent.putExtra(
                "com.zoho.support.extra.STATUS_RECEIVER",
                receiver);
        intent.putExtra(
                "com.zoho.support.extra.STATUS_RECEIVER",
                receiver);

        // To invoke the processRequest function based on this id
        intent.putExtra("processRequest", 27);

        // General parameters required for request
        intent.putExtra(
                "ADD_DEFAULT_REST_PARAMS",
                true);

        // Custom parameters
        intent.putExtra("is_Request_Owner_Update", true);
        intent.putExtra("portalid", ticketDetailsId.mPortalId);
        intent.putExtra("departmentid", ticketDetailsId.mDeptId);
        intent.putExtra("caseid", ticketDetailsId.mCaseId);
        intent.putExtra("teamId", assigneeTeamId);
        intent.putExtra("teamName", assigneeTeamName);
        // The agent's id and name travel under SMOWNERID and "Case Owner", with the team id and
        // name beside them.
        intent.putExtra("SMOWNERID", assigneeId);
        intent.putExtra("Case Owner", assigneeName);
        intent.putExtra("CurrentRecordPosition", currentIndex);

        JobIntentService.enqueueWork(
                AppConstants.appContext,
                ZohoSupportIntentService.class,
                1002,
                intent);

    }

    /**
     * provides the update request for field value and send the request to the
     * intentservice.
     *
     * @param currentIndex    - ticket index (position)
     * @param label           - field label, which we have to update
     * @param data            - value which we have to set to label(field)
     * @param ticketDetailsId - ticket details id
     */

    void updateTicket(int currentIndex, String label, String data,
                             TicketDetailsDataHelper.TicketDetailsId ticketDetailsId) {

        // Priority and due date changes both arrive here; the result is handled under
        // is_Record_Updated, where only failure has its own branch.
        Intent intent = new Intent(AppConstants.appContext, ZohoSupportIntentService.class);
        ZohoSupportResultReceiver receiver = new ZohoSupportResultReceiver(
                new Handler(Looper.getMainLooper()));
        receiver.setDelegate(this);
        intent.putExtra(
                "com.zoho.support.extra.STATUS_RECEIVER",
                receiver);
        intent.putExtra(
                "com.zoho.support.extra.STATUS_RECEIVER",
                receiver);

        // To invoke the processRequest function based on this id
        intent.putExtra("processRequest", 21);

        // General parameters required for request
        intent.putExtra(
                "ADD_DEFAULT_REST_PARAMS",
                true);

        // Custom parameters
        intent.putExtra("is_Record_Updated", true);
        intent.putExtra("portalid", ticketDetailsId.mPortalId);
        intent.putExtra("departmentid", ticketDetailsId.mDeptId);
        intent.putExtra("caseid", ticketDetailsId.mCaseId);
        // One request updates one field: Label names it and data holds the value.
        intent.putExtra("data", data);
        intent.putExtra("Label", label);
        intent.putExtra("CurrentRecordPosition", currentIndex);

        JobIntentService.enqueueWork(AppConstants.appContext, ZohoSupportIntentService.class,
                1002, intent);

    }

    /**
     * which add a feed(comment) to the selected ticket and send the request to
     * the intentservice.
     *
     * @param ticketDetailsId - ticket details id
     * @param fdk             - feed key
     * @param comment         - feed comment
     * @param typeOfFeed      - type of the feed
     */

    void addFeedComment(TicketDetailsDataHelper.TicketDetailsId ticketDetailsId, String fdk, String comment,
                               String typeOfFeed) {

        Intent intent = new Intent(AppConstants.appContext, ZohoSupportIntentService.class);
        ZohoSupportResultReceiver receiver = new ZohoSupportResultReceiver(
                new Handler(Looper.getMainLooper()));
        receiver.setDelegate(this);
        intent.putExtra(
                "com.zoho.support.extra.STATUS_RECEIVER",
                receiver);

        // No case id is sent for a feed comment; the FDK, Comment and type extras below describe
        // what is posted.
        intent.putExtra("portalid", ticketDetailsId.mPortalId);
        intent.putExtra("departmentid", ticketDetailsId.mDeptId);

        // To invoke the processRequest function based on this id
        intent.putExtra("processRequest", 288);

        intent.putExtra(
                "ADD_DEFAULT_PARAMS",
                true);

        // Custom parameters
        intent.putExtra("is_Feed_Add_Comment", true);
        intent.putExtra("type", typeOfFeed);
        intent.putExtra("Comment", comment);
        intent.putExtra("FDK", fdk);

        JobIntentService.enqueueWork(AppConstants.appContext, ZohoSupportIntentService.class,
                1002, intent);

    }

    /**
     * Results with any request code other than 113 are ignored. Within 113, the first true
     * request-type flag in the order below selects the branch, so a bundle with none of them set
     * does nothing.
     */
    @Override
    public void didReceiveResult(int requestCode, Bundle resultData) {

        if (requestCode == 113) {

            if (resultData.getBoolean("is_Request_Status_Update")) {
                // A Server_Request_Result of 1 is success; any other value, including 0 when the
                // key is absent, goes to the error branch.
                if (resultData.getInt("Server_Request_Result") == 1) {
                    // Sends the IsTicketUpdateAction broadcast with the whole result bundle; its
                    // return value is not needed because success was just checked.
                    broadcastTicketUpdateAction(resultData);
                    DebugUtils.toast(AppConstants.appContext
                            .getString(R.string.common_requst_update_status_success));

                    // The preference defaults to true and is set false only after a 403 below, so
                    // false here means the previous status update was refused, which is when the
                    // new status is announced.
                    boolean isServerResponded = AppUtil
                            .getSharedPreferences(
                                    "has_permission_to_update_ticket_status",
                                    true);

                    // Both start false; isMarkedTicket is set true only together with a required
                    // download.
                    boolean isTicketDownloaded = false;
                    boolean isMarkedTicket = false;
                    String departmentId = resultData
                            .getString("departmentid");

                    // Read under the same names that closeOrOpenTicket set on the request.
                    String layoutId = resultData.getString("layoutId");
                    String portalId = resultData.getString("portalid");

                    // check for oldstatus
                    String oldStatus = TicketUtility
                            .getMappingValueForStatus(
                                    resultData
                                            .getString("oldstatus"),
                                    departmentId, layoutId);

                    // A null mapping skips the download check, leaving isTicketDownloaded false so
                    // no refresh broadcast is sent.
                    if (oldStatus != null) {
                        // check in upgrade(which status we suppose
                        // to download)
                        isTicketDownloaded = TicketUtility
                                .isTicketDownloadRequired(
                                        oldStatus,
                                        resultData
                                                .getString("ModifiedStatusValue"),
                                        departmentId);
                    }

                    // When a download is required, the broadcast sets isDetailViewRefreshNeeded
                    // and carries the position, department, portal and case id of the ticket.
                    if (isTicketDownloaded) {
                        isMarkedTicket = true;
                        Intent intent = new Intent(
                                "com.zoho.support.local");
                        intent.putExtra("isDetailViewRefreshNeeded",
                                isMarkedTicket);
                        intent.putExtra("CurrentRecordPosition", resultData
                                .getInt("CurrentRecordPosition"));
                        intent.putExtra("departmentid", departmentId);
                        intent.putExtra("portalid", portalId);
                        intent.putExtra("caseid", resultData
                                .getString("caseid"));
                        LocalBroadcastManager.getInstance(AppConstants.appContext)
                                .sendBroadcast(intent);
                    }

                    // Only after a refused update and with a root view set, the new status is
                    // mapped and a message shown for Closed, Open or On Hold, compared without
                    // case; any other mapped value, or null, shows nothing.
                    if (!isServerResponded && mRootView != null) {
                        String currentStatus = TicketUtility
                                .getMappingValueForStatus(
                                        resultData.getString("ModifiedStatusValue", ""),
                                        departmentId, layoutId);

                        if (currentStatus != null) {
                            if (currentStatus.equalsIgnoreCase("Closed")) {
                                AppUtil.showStatusToastMessage(
                                        AppConstants.appContext,
                                        AppConstants.appContext.getResources().getString(
                                                R.string.conversation_ticket_closed));

                            } else if (currentStatus.equalsIgnoreCase("Open")) {

                                AppUtil.showStatusToastMessage(
                                        AppConstants.appContext,
                                        AppConstants.appContext.getResources().getString(
                                                R.string.conversation_ticket_opened));

                            } else if (currentStatus.equalsIgnoreCase("On Hold")) {

                                AppUtil.showStatusToastMessage(
                                        AppConstants.appContext,
                                        AppConstants.appContext.getResources().getString(
                                                R.string.conversation_ticket_on_hold));

                            }

                        }
                    }

                    // Reset after every success, so the status message appears once after a
                    // refusal and the 403 revert is armed again.
                    AppUtil.putSharedPreferences(
                            "has_permission_to_update_ticket_status",
                            true);
                    // Last, asks listeners to refresh record counts.
                    sendLocalBroadcastIntent(resultData);

                } else {

                    // Default message for any failure; replaced only for code 403.
                    int errorMsgId = R.string.common_error_while_updating_status;
                    // When the service marks an error, its code is broadcast as a string before
                    // the message is chosen; getInt gives 0 when no code is present. The branches
                    // below repeat this pattern.
                    if (resultData.getBoolean("isError")) {
                        Intent errorNotifierIntent = new Intent("com.zoho.support.local");
                        errorNotifierIntent.putExtra("code", String.valueOf(resultData.getInt("code")));
                        LocalBroadcastManager.getInstance(AppConstants.appContext).sendBroadcast(errorNotifierIntent);
                        if(resultData.getInt("code")==403){
                            errorMsgId = R.string.common_status_update_permission_denied_info;

                            boolean isStatusUpdatedAndServerRespondend = AppUtil
                                    .getSharedPreferences(
                                            "has_permission_to_update_ticket_status",
                                            true);

                            // The revert runs only on the first 403 in a row: with the flag still
                            // true, the STATUS column is written back to oldstatus for rows whose
                            // CASEID matches. A second 403 in a row finds the flag false and skips
                            // it.
                            if (isStatusUpdatedAndServerRespondend) {
                                // revert the stored ticket status to the old value
                                String customViewId = resultData
                                        .getString("CustomViewId");
                                String caseId = resultData
                                        .getString("caseid");
                                String modifiedStatusValue = resultData.getString(
                                        "ModifiedStatusValue", "");
                                String oldStatus = resultData.getString(
                                        "oldstatus");

                                ContentValues statusValue = new ContentValues();
                                statusValue.put("STATUS", oldStatus);
                                // Token -1 and a null cookie are passed; the update targets the
                                // request data content URI and matches one case id.
                                getQueryHandler().startUpdate(
                                        -1,
                                        null,
                                        ZohoSupportContract.SupportRequestDataEntity.CONTENT_URI,
                                        statusValue, "CASEID=? ",
                                        new String[] {
                                                caseId
                                        });
                            }
                            // Set false after every 403, whether or not a revert ran, so the next
                            // successful status update shows its status message.
                            AppUtil.putSharedPreferences(
                                    "has_permission_to_update_ticket_status",
                                    false);
                        }
                    }

                    // The chosen message is shown both as a status toast and through DebugUtils.
                    AppUtil.showStatusToastMessage(
                            AppConstants.appContext,
                            AppConstants.appContext.getResources().getString(errorMsgId));

                    DebugUtils.toast(AppConstants.appContext.getString(errorMsgId));

                }

            } else if (resultData.getBoolean("is_Delete_Record_Request")) {

                // A successful delete only triggers the record-count broadcast; unlike status and
                // owner updates it sends no IsTicketUpdateAction broadcast.
                if (resultData.getInt("Server_Request_Result") == 1) {
                    DebugUtils.toast(AppConstants.appContext.getResources().getString(
                            R.string.common_delete_request_success));
                    sendLocalBroadcastIntent(resultData);

                } else {

                    int errorMsgId = R.string.common_error_while_deleting_ticket;

                    if (resultData.getBoolean("isError")) {
                        Intent errorNotifierIntent = new Intent("com.zoho.support.local");
                        errorNotifierIntent.putExtra("code", String.valueOf(resultData.getInt("code")));
                        LocalBroadcastManager.getInstance(AppConstants.appContext).sendBroadcast(errorNotifierIntent);
                        if(resultData.getInt("code")==403){
                            errorMsgId = R.string.common_delete_permission_denied_info;
                        }
                    }

                    DebugUtils.toast(AppConstants.appContext.getResources().getString(
                            errorMsgId));
                    AppUtil.showStatusToastMessage(
                            AppConstants.appContext,
                            AppConstants.appContext.getResources().getString(errorMsgId));
                }

            } else if (resultData.getBoolean("is_Move_Department_Downloaded")) {

                // On success the record-count broadcast for this flag also carries isTicketMoved
                // and the slotId.
                if (resultData.getInt("Server_Request_Result") == 1) {

                    DebugUtils.toast(AppConstants.appContext.getResources().getString(
                            R.string.action_ticket_moved_successfully));
                    sendLocalBroadcastIntent(resultData);

                }else {
                    int errorMsgId = R.string.common_error_while_moving_department;
                    if (resultData.getBoolean("isError")) {
                        Intent errorNotifierIntent = new Intent("com.zoho.support.local");
                        errorNotifierIntent.putExtra("code", String.valueOf(resultData.getInt("code")));
                        LocalBroadcastManager.getInstance(AppConstants.appContext).sendBroadcast(errorNotifierIntent);
                        if (resultData.getInt("code") == 403) {
                            errorMsgId = R.string.common_move_permission_denied_info;

                        }
                    }

                    DebugUtils.toast(AppConstants.appContext.getResources().getString(
                            errorMsgId));
                    AppUtil.showStatusToastMessage(
                            AppConstants.appContext,
                            AppConstants.appContext.getResources().getString(errorMsgId));

                }

            } else if (resultData.getBoolean("is_Request_Owner_Update")) {

                // broadcastTicketUpdateAction both tests for success and, when it holds, sends the
                // update broadcast; the record-count broadcast follows it.
                if (broadcastTicketUpdateAction(resultData)) {
                    sendLocalBroadcastIntent(resultData);
                }else{
                    int errorMsgId = R.string.common_error_while_updating_agent;

                    if(resultData.getBoolean("isError")){
                        Intent errorNotifierIntent = new Intent("com.zoho.support.local");
                        errorNotifierIntent.putExtra("code", String.valueOf(resultData.getInt("code")));
                        LocalBroadcastManager.getInstance(AppConstants.appContext).sendBroadcast(errorNotifierIntent);
                        if(resultData.getInt("code")==403){
                            errorMsgId = R.string.common_agent_update_permission_denied_info;
                        }
                    }

                    DebugUtils.toast(AppConstants.appContext.getResources().getString(
                            errorMsgId));
                    AppUtil.showStatusToastMessage(
                            AppConstants.appContext,
                            AppConstants.appContext.getResources().getString(errorMsgId));

                }

            } else if (resultData.getBoolean("is_Record_Updated")) {

                // Success needs nothing beyond the update broadcast sent inside this test; only
                // failure is handled here.
                if (!broadcastTicketUpdateAction(resultData)) {
                    if (resultData.getBoolean("isError")) {
                        Intent errorNotifierIntent = new Intent("com.zoho.support.local");
                        errorNotifierIntent.putExtra("code", String.valueOf(resultData.getInt("code")));
                        LocalBroadcastManager.getInstance(AppConstants.appContext).sendBroadcast(errorNotifierIntent);

                    }

                    int errorMsgId;
                    // Unlike the other branches, the permission message is chosen from
                    // IS_UPDATE_PERMISSION_DENIED rather than from code 403.
                    if (resultData.getBoolean("IS_UPDATE_PERMISSION_DENIED")) {
                        errorMsgId = R.string.common_ticket_update_permission_denied_info;
                    } else {
                        errorMsgId = R.string.common_error_while_updating_ticket;
                    }

                    DebugUtils.toast(AppConstants.appContext.getResources().getString(
                            errorMsgId));
                    AppUtil.showStatusToastMessage(
                            AppConstants.appContext,
                            AppConstants.appContext.getResources().getString(errorMsgId));

                }

            } else if (resultData.getBoolean("is_Feed_Add_Comment")) {

                // The error code is broadcast only when the request failed and isError is set;
                // every other case, including a failure without isError, sends the record-count
                // broadcast instead.
                if (resultData.getInt("Server_Request_Result") != 1 && resultData.getBoolean("isError")) {
                    Intent errorNotifierIntent = new Intent("com.zoho.support.local");
                    errorNotifierIntent.putExtra("code", String.valueOf(resultData.getInt("code")));
                    LocalBroadcastManager.getInstance(AppConstants.appContext).sendBroadcast(errorNotifierIntent);

                } else {
                    sendLocalBroadcastIntent(resultData);
                }

            }
        }

    }

    /**
     * Every caller's broadcast carries isUpdateRecordCount; move results also carry isTicketMoved
     * and the slotId read from the result.
     */
    private void sendLocalBroadcastIntent(Bundle resultData) {
        Intent intent = new Intent("com.zoho.support.local");

        intent.putExtra("isUpdateRecordCount", true);

        // The null check lets a null bundle still send the plain count flag.
        if(resultData!=null && resultData.getBoolean("is_Move_Department_Downloaded")){
            intent.putExtra("isTicketMoved", true);
            intent.putExtra("slotId",resultData.getString("slotId"));
        }

        LocalBroadcastManager.getInstance(AppConstants.appContext).sendBroadcast(intent);

    }


    /**
     * Required by AsyncQueryListener; this class does nothing with query results.
     */
    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {

    }

    /**
     * Get the querrhandler object for update query
     *
     * @return - asynqueryhandler object
     */

    private ZohoSupportAsyncQueryHandler getQueryHandler() {

        // Built on first use and reused afterwards, with this helper as its listener; its only
        // caller is the 403 revert in didReceiveResult.
        if (mQueryHandler == null) {
            mQueryHandler = new ZohoSupportAsyncQueryHandler(AppConstants.appContext.getContentResolver(), this);
        }
        return mQueryHandler;
    }

    /**
     * broadcast a local intent to handle the ticket update action when the
     * request succeeded.
     *
     * @param resultData - result bundle of the request
     * @return true if the request succeeded
     */
    private boolean broadcastTicketUpdateAction(Bundle resultData) {
        // Exactly 1 counts as success; 0 from a missing key, or any other value, is failure.
        boolean isOperationSuccess = resultData
                .getInt("Server_Request_Result") == 1 ? true
                : false;

        if (isOperationSuccess) {

            Intent updateMainUiIntent = new Intent(
                    "com.zoho.support.local");
            updateMainUiIntent.putExtra("IsTicketUpdateAction", true);
            // Copies every result extra into the broadcast, so receivers get the ids, position and
            // flags the service returned alongside IsTicketUpdateAction.
            updateMainUiIntent.putExtras(resultData);
            LocalBroadcastManager.getInstance(AppConstants.appContext).sendBroadcast(
                    updateMainUiIntent);

        }

        return isOperationSuccess;

    }

}

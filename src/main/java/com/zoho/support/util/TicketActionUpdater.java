/*
 * Applies ticket actions by writing local ticket rows through one shared async query handler and
 * queuing matching offline actions for later sync. The actions are status change, reassignment,
 * follow toggling, due date, unarchiving and spam marking, and spam marking goes straight to the
 * server as a Volley request. Status and assignee updates pass a JSON cookie to the handler. When
 * the update completes, onAsyncResult reads that cookie back, removes the ticket from custom view
 * lists it no longer fits, and reports through the callback. The callback is used without null
 * checks and must be set at construction.
 */
package com.zoho.support.util;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import app.provider.AppProviders;
import app.provider.BackgroundTask;
import app.provider.TaskExecutor;
import app.base.ErrorResult;
import app.base.TicketData;
import app.blueprint.usecase.BlueprintActionUseCase;
import app.core3.WafManager;
import app.prefs.SessionPrefs;
import payload.crypt.EncryptedData;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.zoho.support.R;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.module.tickets.details.TicketDetailsPresenter;
import com.zoho.support.module.tickets.list.TicketListHelper;
import com.zoho.support.provider.SupportDatabaseContract;

import com.zoho.support.volley.TicketDetailThreadsRequest;
import com.zoho.support.volley.VolleySingleton;
import com.zoho.evvevel.offline.OfflineActionUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class TicketActionUpdater implements WeakAsyncQueryHandler.AsyncQueryListener {
    /**
     * Tags passed with each async update so onAsyncResult can tell which action finished; they
     * only need to be distinct.
     */
    private static final int ASYNC_ID_UPDATE_STATUS = 11;
    private static final int ASYNC_ID_ASSIGNEE = 12;
    private static final int ASYNC_ID_REVOKE_BLUEPRINT = 13;
    private static final int ASYNC_ID_FOLLOW = 14;
    private static final int ASYNC_ID_FOLLOW_ALT = 15;

    /**
     * Receives every user-facing message, given as a string resource id, and every reload or
     * refresh request.
     */
    private TicketActionCallback callback;


    /**
     * Built on first use by getQueryHandler and then reused, so all updates report back to this
     * instance.
     */
    private WeakAsyncQueryHandler queryHandler;


    /**
     * onAgentUpdated is called from onAsyncResult with the agent name and team name taken from the
     * cookie.
     */
    public interface TicketActionCallback {
        public void showMessage(int message);
        public void onTicketUpdated(String id);
        public void onAgentUpdated(String id, String teamId);
        public void onCaseReload(String id);
    }

    public TicketActionUpdater(TicketActionCallback callback) {
        this.callback = callback;
    }

    /**
     * Dispatches on the async id. Follow ids return early because their cookie is a String, not
     * JSON. The status and assignee ids use the JSONObject cookie to decide whether the ticket
     * leaves the current custom view.
     */
    @Override
    public void onAsyncResult(int AsyncId, Object obj, Cursor cursor) {
        // This branch does not return, so control continues into the cookie handling below.
        if (AsyncId == ASYNC_ID_REVOKE_BLUEPRINT) {
            callback.showMessage(R.string.revoke_blueprint_success_msg);
        }
        if (AsyncId == ASYNC_ID_FOLLOW) {
            // The cookie is the string setFollowing passed in; any other value gives the unfollow
            // message.
            if (obj == "FOLLOW_TICKET") {
                callback.showMessage(R.string.follow_ticket_success);
            } else {
                callback.showMessage(R.string.unfollow_ticket_success);
            }
            return;
        }
        // Replica follow updates finish silently; returning keeps their String cookie away from
        // the JSONObject cast.
        if (AsyncId == ASYNC_ID_FOLLOW_ALT) {
            return;
        }
        // A null cookie skips all list maintenance and notification below.
        JSONObject param = obj == null ? null : (JSONObject) obj;
        if (param != null) {
            String tId = param.optString("case_id");
            String dId = param.optString("dept_id");
            String pId = param.optString("portal_id");
            String cId = param.optString("custom_view_id");
            String cViewName = param.optString("CustomViewOriginalName");
            cViewName = cViewName == null ? "" : cViewName;
            String layoutId = param.optString("layoutId");
            // When true and neither view rule matches, the ticket is still dropped from the view's
            // primary relation.
            boolean deleteQueueMapping = param.optBoolean("isDeleteQueueTicketMapping");
            if (AsyncId == ASYNC_ID_UPDATE_STATUS) {
                String newStatusValue = param.optString("new_status");
                // Maps the raw status value to its status type, such as "Closed" or "On Hold",
                // which drives the view rules below.
                String newStatus = TicketUtils.getTicketStatusLabel(newStatusValue, pId);
                // set when the ticket no longer belongs to the current view
                boolean deleted = false;
                // Example: a ticket in "Open Cases" whose new type is "Closed" is deleted from
                // both relation tables and shows no status message. A ticket in "Closed Cases"
                // whose new type is "Open" is handled the same way.
                if ((cViewName.equals("Unassigned Open Requests")
                        || cViewName.equals("My Open Requests")
                        || cViewName.equals("Open Cases")) && "Closed".equals(newStatus)) {
                    TicketListHelper.deleteCustomViewRelationAlt(cId, tId, dId);
                    TicketListHelper.deleteCustomViewRelation(cId, tId, dId);
                    deleted = true;
                } else if (cViewName.equals("Closed Cases") && "Open".equals(newStatus)) {
                    TicketListHelper.deleteCustomViewRelationAlt(cId, tId, dId);
                    TicketListHelper.deleteCustomViewRelation(cId, tId, dId);
                    deleted = true;
                } else if (deleteQueueMapping) {
                    TicketListHelper.deleteCustomViewRelation(cId, tId, dId);
                    deleted = true;
                }
                // A message appears only if the ticket stays in view. "On Hold" is matched
                // case-insensitively, and any other type gives the opened message.
                if ("Closed".equals(newStatus) && !deleted) {
                    callback.showMessage(R.string.conversation_ticket_closed);
                } else if ("On Hold".equalsIgnoreCase(newStatus) && !deleted) {
                    callback.showMessage(R.string.conversation_ticket_on_hold);
                } else if (!deleted) {
                    callback.showMessage(R.string.conversation_ticket_opened);
                }
                // Archived views lose the ticket whatever the new status is, in line with the
                // IS_ARCHIVED false written by the update.
                if (cViewName.equals("Archived Cases")) {
                    TicketListHelper.deleteCustomViewRelationAlt(cId, tId, dId);
                }
                // Tells observers of the record data URI to re-query now that the relation rows
                // have changed.
                AppConstants.instance.getContentResolver().notifyChange(SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI, null);
            } else if (AsyncId == ASYNC_ID_ASSIGNEE) {
                String currentPortalId = pId;
                // This value is compared with equals below, so it must be non-null for the "my"
                // views or the check throws.
                String myAssigneId = SessionPrefs.INSTANCE.getUserAssigneeId(currentPortalId, dId);
                String agentId = param.optString("agent_id");
                // Example: in "My Cases", reassigning to any agent id other than the user's own
                // removes the ticket. In "Unassigned Open Requests", any agent id other than the
                // literal string "null" counts as assigned and also removes it.
                if ((cViewName.equals("My Open Requests") || cViewName.equals("My Overdue Cases") || cViewName.equals("My Cases"))
                        && !myAssigneId.equals(agentId)) {
                    refreshTicketLists(cId, tId, dId);
                } else if (cViewName.equals("Unassigned Open Requests") && !"null".equals(agentId)) {
                    refreshTicketLists(cId, tId, dId);
                } else {
                    // The ticket stays in view, so the detail screen gets the new agent and team
                    // names.
                    callback.onAgentUpdated(param.optString("agent_name"), param.optString("team_name"));
                }

                if (cViewName.equals("Archived Cases")) {
                    TicketListHelper.deleteCustomViewRelationAlt(cId, tId, dId);
                }
                AppConstants.instance.getContentResolver().notifyChange(SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI, null);
            }
        }
    }

    /**
     * Removes the ticket from the custom view in both relation tables. When the session reports no
     * request department, it uses department "0" instead of the ticket's own.
     */
    private void refreshTicketLists(String cId, String tId, String dId) {
        if (SessionPrefs.INSTANCE.isRequestDepartmentNone()) {
            TicketListHelper.deleteCustomViewRelationAlt(cId, tId, "0");
            TicketListHelper.deleteCustomViewRelation(cId, tId, "0");
        } else {
            TicketListHelper.deleteCustomViewRelationAlt(cId, tId, dId);
            TicketListHelper.deleteCustomViewRelation(cId, tId, dId);
        }
    }



    /**
     * Carries the encrypted payload and org id so getHeaders can build request headers from them.
     * encryptedData may be null when encryption returned nothing.
     */
    class SpamMarkRequest extends TicketDetailThreadsRequest {
        private final EncryptedData encryptedData;
        private final String orgId;

        SpamMarkRequest(int method, String url,
                        Response.Listener successListener, Response.ErrorListener errorListener,
                        String tag, Bundle params, EncryptedData encryptedData, String orgId) {
            super(method, url, successListener, errorListener, tag, params);
            this.encryptedData = encryptedData;
            this.orgId = orgId;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            return TicketDetailsPresenter.buildHeaders(encryptedData, orgId);
        }
    }

    /**
     * Creates the handler lazily on the app content resolver, with this as its listener; there is
     * no locking.
     */
    private WeakAsyncQueryHandler getQueryHandler() {
        if (queryHandler == null) {
            queryHandler = new WeakAsyncQueryHandler(AppConstants.instance.getContentResolver(), this);
        }
        return queryHandler;
    }

    /**
     * The response is treated as a Bundle. An "isError" flag shows the spam or not-spam error
     * chosen by "isSpam" and reloads the case. A null response or no error counts as success.
     */
    private void handleSpamResponse(String id, Bundle response) {
        if (response != null && response.getBoolean("isError")) {
            boolean isSpam = response.getBoolean("isSpam");
            callback.showMessage(isSpam ? com.zoho.support.R.string.common_error_while_marking_ticket_as_spam : com.zoho.support.R.string.common_error_while_marking_ticket_as_not_spam);
            callback.onCaseReload(id);
        } else {
            callback.onTicketUpdated(id);
        }
    }

    private void handleSpamError(boolean isSpam, String id, com.android.volley.VolleyError error) {
        // networkResponse is null when there was no HTTP reply, for example on a timeout, which
        // leads to the message branch. A 401 hands off to session handling without a message.
        if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
            AppUtils.handleSessionStatus(401);
        } else {
            callback.showMessage(isSpam ? com.zoho.support.R.string.common_error_while_marking_ticket_as_spam : com.zoho.support.R.string.common_error_while_marking_ticket_as_not_spam);
        }
        // Reloads in every error case so the screen drops any optimistic spam state.
        callback.onCaseReload(id);
    }

    /**
     * Example: id "42", isSpam true, isRevert false adds id=42, isSpam=true, contactSpam=false and
     * orgId. With isSpam false, isRevert goes in handleExistingTickets instead.
     */
    private void sendSpamRequest(String id, boolean isSpam, boolean isRevert, String orgId) {
        String baseUrl = com.zoho.support.util.ZSupportAPICallHandler.getApiUrl(321);
        String url = android.net.Uri.parse(baseUrl)
                .buildUpon()
                .appendQueryParameter("id", id)
                .appendQueryParameter("isSpam", isSpam ? "true" : "false")
                .appendQueryParameter(isSpam ? "contactSpam" : "handleExistingTickets", String.valueOf(isRevert))
                .appendQueryParameter("orgId", orgId)
                .build()
                .toString();

        Bundle requestParams = new Bundle();
        requestParams.putString("id", id);
        requestParams.putString("orgId", orgId);
        requestParams.putBoolean("isSpam", isSpam);

        WafManager waf = WafManager.INSTANCE;
        // The whole plain query string is encrypted. On success the sent URL is the base URL plus
        // the encrypted params, so the plain query is left out. Otherwise the plain URL is sent.
        EncryptedData encryptedData = waf.requestEncrypted(android.net.Uri.parse(url).getQuery(), orgId);
        String finalUrl = (encryptedData != null) ? waf.appendQueryParams(baseUrl, encryptedData) : url;

        // POST tagged "markAsSpam"; the lambdas capture id and isSpam so each outcome routes to
        // the right handler.
        SpamMarkRequest request = new SpamMarkRequest(
                com.android.volley.Request.Method.POST,
                finalUrl,
                response -> handleSpamResponse(id, (Bundle) response),
                error -> handleSpamError(isSpam, id, error),
                "markAsSpam",
                requestParams,
                encryptedData,
                orgId
        );
        VolleySingleton.getInstance().getRequestQueue().add(request);
    }

    public void markAsSpam(final String id, final String orgId, final boolean isSpam, final boolean isRevert) {
        // Runs URL building, encryption and enqueueing on a secondary pool instead of the caller's
        // thread.
        TaskExecutor.executeOnSecondaryPool(() -> {
            sendSpamRequest(id, isSpam, isRevert, orgId);
        });
    }

    /***
     * Update the ticket due date
     * 
     * @param date formatted date string
     * @param ticketPosition position of the ticket
     * @param p TicketParams  
     */
    public void updateDueDate(String date, int ticketPosition, com.zoho.support.module.tickets.details.TicketDetailsPresenter.TicketParams p) {
        // A null or empty date clears DUE_DATE. Otherwise the date is read in the display pattern
        // "dd MMM yyyy, hh:mm a" and converted to UTC before storing.
        ContentValues values = new ContentValues();
        if (date == null || date.length() == 0) {
            values.put("DUE_DATE", (String) null);
        } else {
            date = DateTimeUtil.convertToUtc(date, "dd MMM yyyy, hh:mm a");
            values.put("DUE_DATE", date);
        }
        String[] param = new String[]{p.caseId};
        getQueryHandler().updateUri(SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI, values, "CASEID =  ? ", param);
        // Sends the converted UTC string, or the input unchanged when it was null or empty, as
        // offline task 5.
        sendTicketEvent("dueDate", date, ticketPosition, 5, p);
    }

    /**
     * Packages the ticket identity plus label and value into JSON and queues it as an offline
     * action under task id taskId. A null value removes the "xml" key, since JSONObject.put drops
     * keys whose value is null.
     */
    public void sendTicketEvent(String name, String value, int ticketPosition, int taskId, com.zoho.support.module.tickets.details.TicketDetailsPresenter.TicketParams p) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("portal_id", p.portalId);
            jsonObject.put("dept_id", p.departmentId);
            jsonObject.put("case_id", p.caseId);
            jsonObject.put("label", name);
            jsonObject.put("xml", value);
            jsonObject.put("ticket_position", ticketPosition);
        } catch (JSONException e) {
        }
        OfflineActionUtil.performAction("DESK", "" + taskId, p.caseId, jsonObject);
    }

    /**
     * portalId and caseId must parse as longs, or Long.parseLong throws before the use case runs.
     */
    public void unarchiveCase(String portalId, final String caseId, final String departmentId) {
        TicketData data = new TicketData(0L);
        data.setOrgId(Long.parseLong(portalId));
        data.setModifiedTime(Long.parseLong(caseId));
        BlueprintActionUseCase.RequestValues values = new BlueprintActionUseCase.RequestValues(data);
        AppProviders.getComponent().execute(AppProviders.UseCaseProvider.createAttachmentPreviewUseCase(), values, new BackgroundTask.TaskCallback() {
            
            public void handleResult(BackgroundTask.TaskResult result) {
                // Uses the revoke id, so completion shows the revoke success message through
                // onAsyncResult.
                getQueryHandler().deleteUriWithToken(SupportDatabaseContract.TicketBlueprintMappingsColumns.CONTENT_URI, ASYNC_ID_REVOKE_BLUEPRINT, "CASE_ID = ?", new String[]{caseId});
                Uri UPDATE_URI = SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI;
                ContentValues UPDATE_VALUES = new ContentValues();
                UPDATE_VALUES.put("IS_ARCHIVED", "false");
                String UPDATE_WHERE = "CASEID=? AND PORTALID=? AND DEPARTMENTID=?";
                String[] UPDATE_ARGS = new String[]{caseId, portalId, departmentId};
                // Id -1 with a null cookie matches no branch in onAsyncResult, so this update
                // completes silently.
                getQueryHandler().startUpdate(-1, null, UPDATE_URI, UPDATE_VALUES, UPDATE_WHERE, UPDATE_ARGS);
                // Called right after both async writes are started, without waiting for them to
                // finish.
                callback.onCaseReload(caseId);
            }

            @Override
            public void onSuccess(Object result) {
                handleResult((BackgroundTask.TaskResult) result);
            }

            @Override
            public void onError(ErrorResult error) {
                // Permission denied shows only an info message. Other errors also reload the case
                // to restore its shown state.
                if (error.errorCode == ErrorCode.PERMISSION_DENIED) {
                    callback.showMessage(com.zoho.support.R.string.common_revoke_blueprint_permission_denied_info);
                } else {
                    callback.showMessage(com.zoho.support.R.string.agentlist_error);
                    callback.onCaseReload(caseId);
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    public void updateAssignee(Intent data, TicketDetailsPresenter.TicketParams p) {
        // The cookie feeds both onAsyncResult and the offline action, so its keys must match what
        // those read.
        JSONObject cookie = new JSONObject();
        try {
            cookie.put("portal_id", p.portalId);
            // The department comes from the picker result rather than p.departmentId.
            // onAsyncResult uses it for relation removal and the own-assignee lookup.
            cookie.put("dept_id", data.getStringExtra("departmentId"));
            cookie.put("case_id", p.caseId);
            cookie.put("agent_id", data.getStringExtra("assigneeId"));
            cookie.put("agent_name", data.getStringExtra("assigneeName"));
            cookie.put("team_id", data.getStringExtra("teamId"));
            cookie.put("team_name", data.getStringExtra("teamName"));
            cookie.put("photoURL", data.getStringExtra("assigneePhotoUrl"));
            cookie.put("custom_view_id", p.contextId);
            cookie.put("CustomViewOriginalName", p.viewName);

        } catch (JSONException je) {
        }

        ContentValues values = new ContentValues();
        String assigneeId = data.getStringExtra("assigneeId");
        // Example: an assigneeId of null or the string "null" sets all three owner columns to
        // NULL, marking the ticket unassigned.
        if (assigneeId != null && !assigneeId.equals("null")) {
            values.put("CASEOWNERID", assigneeId);
            values.put("CASE_OWNER", data.getStringExtra("assigneeName"));
            values.put("OWNER_PHOTO_URL", data.getStringExtra("assigneePhotoUrl"));
        } else {
            values.putNull("CASEOWNERID");
            values.putNull("CASE_OWNER");
            values.putNull("OWNER_PHOTO_URL");

        }
        String teamId = data.getStringExtra("teamId");
        // The team columns follow the same rule, keyed on teamId.
        if (teamId != null && !teamId.equals("null")) {
            values.put("TEAM_ID", teamId);
            values.put("TEAM_NAME", data.getStringExtra("teamName"));
        } else {
            values.putNull("TEAM_ID");
            values.putNull("TEAM_NAME");
        }

        // Reassigning also unarchives the row, which is why archived views drop the ticket
        // afterwards.
        values.put("IS_ARCHIVED", false);
        String[] param = new String[]{p.caseId};

        getQueryHandler().startUpdate(ASYNC_ID_ASSIGNEE, cookie, SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI, values, "CASEID =  ? ", param);
        // Queues reassignment as offline task "3" with the same cookie the async update uses.
        OfflineActionUtil.performAction("DESK", "3", p.caseId, cookie);

    }

    public void setFollowing(boolean isChecked, String caseId, boolean isReplica) {
        ContentValues values = new ContentValues();
        String[] param = new String[]{caseId};
        // Replica tickets use the alternate id, so their completion shows no message. The cookie
        // string picks the follow or unfollow text.
        int AsyncId = isReplica ? ASYNC_ID_FOLLOW_ALT : ASYNC_ID_FOLLOW;
        if (isChecked) {
            values.put("IS_FOLLOWING", 1);
            getQueryHandler().startUpdate(AsyncId, "FOLLOW_TICKET", SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI, values, "caseid = ?", param);
        } else {
            values.put("IS_FOLLOWING", 0);
            getQueryHandler().startUpdate(AsyncId, "UNFOLLOW_TICKET", SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI, values, "caseid = ?", param);
        }
    }

    public void changeTicketStatus(String currentStatusName, String newStatusName, int position,
                                   TicketDetailsPresenter.TicketParams p, String cViewName,
                                   String layoutId, boolean isDeleteQueueMapping) {
        // Same as updateTicketStatus, with closure notification always enabled.
        updateTicketStatus(currentStatusName, newStatusName, position, p, cViewName, layoutId, isDeleteQueueMapping, true);
    }

    public void updateTicketStatus(String oldStatus, String newStatus, int index,
                                   TicketDetailsPresenter.TicketParams p,
                                   String cViewName, String layoutId,
                                   boolean isDeleteQueueMapping, boolean isClosureNotify) {

        // Keys here are read back by onAsyncResult, and the whole object is also the offline
        // action payload.
        JSONObject cookie = new JSONObject();
        try {
            cookie.put("portal_id", p.portalId);
            cookie.put("dept_id", p.departmentId);
            cookie.put("custom_view_id", p.contextId);
            cookie.put("case_id", p.caseId);
            cookie.put("current_status", oldStatus);
            cookie.put("new_status", newStatus);
            cookie.put("ticket_position", index);
            cookie.put("layoutId", layoutId);
            cookie.put("isDeleteQueueTicketMapping", isDeleteQueueMapping);
            cookie.put("isClosureNotificationEnabled", isClosureNotify);
            cookie.put("CustomViewOriginalName", cViewName);
        } catch (JSONException je) {
        }

        ContentValues values = new ContentValues();
        values.put("STATUS", newStatus);
        // The stored STATUS_TYPE and the time columns come from the status type, not the raw
        // status name.
        String newStatusType = TicketUtils.getTicketStatusLabel(newStatus, p.portalId);
        values.put("STATUS_TYPE", newStatusType);
        values.put("IS_ARCHIVED", false);

        // Closed stamps CLOSEDTIME with the current time, reformatted from the local display
        // pattern to the ISO-style pattern, and leaves ONHOLDTIME as is. On Hold clears
        // ONHOLDTIME. Any other type clears both.
        if ("Closed".equals(newStatusType)) {
            values.put("CLOSEDTIME", DateTimeUtil.convertDateFormat(DateTimeUtil.currentDateTime(),
                    "dd MMM yyyy hh:mm a", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
        } else if ("On Hold".equals(newStatusType)) {
            values.putNull("ONHOLDTIME");
        } else {
            values.putNull("ONHOLDTIME");
            values.putNull("CLOSEDTIME");
        }

        Uri UPDATE_URI = SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI;
        String UPDATE_WHERE = "CASEID=? ";
        String[] UPDATE_ARGS = new String[]{p.caseId};

        getQueryHandler().startUpdate(ASYNC_ID_UPDATE_STATUS, cookie, UPDATE_URI, values, UPDATE_WHERE, UPDATE_ARGS);
        // Queues the status change as offline task "0" after starting the local update.
        OfflineActionUtil.performAction("DESK", "0", p.caseId, cookie);
    }

}

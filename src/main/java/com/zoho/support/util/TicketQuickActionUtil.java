/*
 * Applies quick ticket edits (status, owner and team, priority, due date) in two steps: it writes
 * the new values to the local support-request content provider through an asynchronous query
 * handler, then queues the same change as a "DESK" offline action keyed by case id. Status and
 * owner updates pass their JSON argument object as the update cookie. When the local write
 * finishes, onQueryComplete reads that object back and decides whether the ticket has left the
 * current custom view; if so it deletes the ticket's list relations, otherwise it shows a snackbar
 * through the listener. Spam marking skips the database and sends a Volley POST whose outcome is
 * reported to the listener.
 */
package com.zoho.support.util;

import com.android.volley.Request;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.zoho.support.R;
import com.zoho.support.module.tickets.details.TicketDetailsDataHelper;
import com.zoho.support.module.tickets.list.TicketsListUtil;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.volley.TicketDetailThreadsRequest;
import com.zoho.support.volley.VolleySingleton;
import com.zoho.evvevel.offline.OfflineActionUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own async query listener, so completions of the updates it starts come back to
 * onQueryComplete on the same instance.
 */
public class TicketQuickActionUtil implements ZohoSupportAsyncQueryHandler.AsyncQueryListener {

    /**
     * Created on first use by getQueryHandler and reused for every later update from this
     * instance.
     */
    private ZohoSupportAsyncQueryHandler mQueryHandler;
    /**
     * Tokens used only by the status and owner updates; onQueryComplete switches on them to choose
     * the post-update handling.
     */
    private static final int STATUS_UPDATE = 11;
    private static final int AGENT_UPDATE = 12;
    /**
     * Receives snackbar messages and loader resets from onQueryComplete and markSpam.
     */
    private TicketQuickActionHelper mListener;


    public TicketQuickActionUtil(TicketQuickActionHelper listener) {
        mListener = listener;
    }

    /**
     * With this constructor mListener stays null, and onQueryComplete and markSpam both call into
     * it.
     */
    public TicketQuickActionUtil() {
    }

    /**
     * A non-empty date in display form, such as "05 Mar 2024, 04:30 PM", is converted to GMT
     * before it is stored. An empty or null date stores a database null instead.
     */
    public void postDueDateToDB(String dueDate, int ticketPosition, TicketDetailsDataHelper.TicketDetailsId id) {
        ContentValues cv = new ContentValues();
        if (dueDate != null && dueDate.length() != 0) {
            // The reassignment means the offline action below also receives the GMT form, not the
            // display form.
            dueDate = DateTimeUtil.getTimeInGMT(dueDate, "dd MMM yyyy, hh:mm a");
            cv.put("DUE_DATE", dueDate);
        } else {
            cv.put("DUE_DATE", (String) null);
        }
        String[] selArgs = {id.mCaseId};
        getQueryHandler().startUpdate(ZohoSupportContract.SupportRequestDataEntity.CONTENT_URI, cv, "CASEID =  ? ", selArgs);
        // Action code 5 marks a due-date change in the offline queue.
        postPriorityOrDueDateChangesToServer("dueDate", dueDate, ticketPosition, 5, id);
    }

    /**
     * Shared by the priority and due-date paths. Callers pass action 4 or 5, and the code is sent
     * as a string.
     */
    public void postPriorityOrDueDateChangesToServer(String label, String json, int position, int action, TicketDetailsDataHelper.TicketDetailsId id) {
        try {
            Map<String, String> jsonmap = new HashMap<>();
            // A null value is replaced by a single space, but only in the map that is converted to
            // XML.
            if (json == null) {
                jsonmap.put(label, " ");
            } else {
                jsonmap.put(label, json);
            }
            // The converted result is not kept. Any exception thrown during conversion returns
            // before an action is queued.
            AppUtil.convertMapToXML(jsonmap);
        } catch (Exception e) {
            if (e instanceof IllegalArgumentException) {
                return;
            }
            return;
        }
        JSONObject args = new JSONObject();
        try {
            args.put("portal_id", id.mPortalId);
            args.put("dept_id", id.mDeptId);
            args.put("case_id", id.mCaseId);
            args.put("label", label);
            // This carries the raw value, not the XML. Under org.json, putting null removes the
            // key, so a cleared due date sends no "xml" entry.
            args.put("xml", json);
            args.put("ticket_position", position);
        } catch (JSONException ignored) {
        }
        OfflineActionUtil.performAction("DESK", action + "", id.mCaseId, args);
    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // Priority and due-date updates pass no cookie, so only status and owner completions reach
        // the switch. The cursor is not read.
        if (cookie != null) {
            JSONObject jsonObject = (JSONObject) cookie;
            String ticketId = jsonObject.optString("case_id");
            String deptId = jsonObject.optString("dept_id");
            jsonObject.optString("portal_id");
            String customViewId = jsonObject.optString("custom_view_id");
            String customViewOriginalName = jsonObject.optString("CustomViewOriginalName");
            String layoutId = jsonObject.optString("layoutId");
            boolean isDeleteQueueTicketMapping = jsonObject.optBoolean("isDeleteQueueTicketMapping");
            boolean shouldEliminate = false;

            switch (token) {
                case STATUS_UPDATE:
                    String statusType = TicketUtility.getMappingValueForStatus(jsonObject.optString("new_status"), deptId, layoutId);
                    // Example: viewing "My Open Requests" while the new status maps to "Closed"
                    // removes both the request and queue relations, and no snackbar is shown.
                    if ((("Unassigned Open Requests".equals(customViewOriginalName)) || ("My Open Requests".equals(customViewOriginalName)) || ("Open Cases".equals(customViewOriginalName))) && "Closed".equals(statusType)) {
                        TicketsListUtil.deleteRequestListRelation(customViewId, ticketId, deptId);
                        TicketsListUtil.deleteQueueListRelation(customViewId, ticketId, deptId);
                        shouldEliminate = true;
                    } else if ("Closed Cases".equals(customViewOriginalName) && "Open".equals(statusType)) {
                        TicketsListUtil.deleteRequestListRelation(customViewId, ticketId, deptId);
                        TicketsListUtil.deleteQueueListRelation(customViewId, ticketId, deptId);
                        shouldEliminate = true;
                    } else if (isDeleteQueueTicketMapping) {
                        TicketsListUtil.deleteQueueListRelation(customViewId, ticketId, deptId);
                        shouldEliminate = true;

                    }

                    // A snackbar appears only when the ticket stays in the current view. "On Hold"
                    // is compared ignoring case, while "Closed" must match exactly.
                    if ("Closed".equals(statusType) && !shouldEliminate) {

                        mListener.showStatusSnackBar(R.string.conversation_ticket_closed);


                    } else if ("On Hold".equalsIgnoreCase(statusType) && !shouldEliminate) {

                        mListener.showStatusSnackBar(R.string.conversation_ticket_on_hold);


                    } else if (!shouldEliminate) {

                        mListener.showStatusSnackBar(R.string.conversation_ticket_opened);
                    }
                    // Notifies observers in every status case so list screens re-query after
                    // relations change.
                    AppConstants.appContext.getContentResolver().notifyChange(ZohoSupportContract.SupportRequestDataEntity.CONTENT_URI, null);
                    break;

                case AGENT_UPDATE:
                    // Reads the signed-in agent's id stored for this department and compares it
                    // with the new owner.
                    String myCurrentId = AppUtil.getSharedPreferences(deptId);
                    String agentInfo = jsonObject.optString("agent_id");

                    // Personal views drop the ticket when it is reassigned to someone else.
                    if (("My Open Requests".equals(customViewOriginalName) || "My Overdue Cases".equals(customViewOriginalName) || "My Cases".equals(customViewOriginalName)) && !myCurrentId.equals(agentInfo)) {
                        deleteListRelationData(customViewId, ticketId, deptId);

                        shouldEliminate = true;
                    } else if ("Unassigned Open Requests".equals(customViewOriginalName) && !"null".equals(agentInfo)) {
                        deleteListRelationData(customViewId, ticketId, deptId);
                        shouldEliminate = true;
                    }

                    if (!shouldEliminate) {
                        mListener.showStatusSnackBar(R.string.action_ticket_agent_updated);
                    }
                    AppConstants.appContext.getContentResolver().notifyChange(ZohoSupportContract.SupportRequestDataEntity.CONTENT_URI, null);
                    break;
            }
        }

    }

    /**
     * When the stored "requestDepartmentID" is "0", relations are deleted under department "0"
     * rather than the ticket's own department. Example: with "0" stored, ticket 42 in dept 7 is
     * removed using dept "0".
     */
    private void deleteListRelationData(String customViewId, String ticketId, String deptId) {
        String the_shared_Pref = AppUtil.getSharedPreferences("requestDepartmentID");

        if (the_shared_Pref.equals("0")) {
            TicketsListUtil.deleteRequestListRelation(customViewId, ticketId, "0");
            TicketsListUtil.deleteQueueListRelation(customViewId, ticketId, "0");
        } else {
            TicketsListUtil.deleteRequestListRelation(customViewId, ticketId, deptId);
            TicketsListUtil.deleteQueueListRelation(customViewId, ticketId, deptId);
        }
    }

    /**
     * Lazily creates the handler with the application content resolver and this instance as
     * listener.
     */
    private ZohoSupportAsyncQueryHandler getQueryHandler() {
        if (mQueryHandler == null) {
            mQueryHandler = new ZohoSupportAsyncQueryHandler(AppConstants.appContext.getContentResolver(), this);
        }
        return mQueryHandler;
    }

    /**
     * Copies owner and team details from the intent extras into the cookie args. The cookie lets
     * onQueryComplete decide whether the reassigned ticket leaves the view, and the same args go
     * to offline action "3".
     */
    public void sendUpdateOwnerChangesToServer(Intent updateOwnerIntent, TicketDetailsDataHelper.TicketDetailsId id) {
        JSONObject args = new JSONObject();
        try {
            args.put("portal_id", id.mPortalId);
            args.put("dept_id", updateOwnerIntent.getStringExtra("departmentid"));
            args.put("case_id", id.mCaseId);
            args.put("agent_id", updateOwnerIntent.getStringExtra("SMOWNERID"));
            args.put("agent_name", updateOwnerIntent.getStringExtra("Case Owner"));
            args.put("agent_email", updateOwnerIntent.getStringExtra("owneremail"));
            args.put("team_id", updateOwnerIntent.getStringExtra("teamId"));
            args.put("team_name", updateOwnerIntent.getStringExtra("teamName"));
            args.put("custom_view_id", id.mCustomViewId);
            args.put("CustomViewOriginalName", id.mCustomViewOriginalName);
        } catch (JSONException ignored) {
        }
        ContentValues ticketValues = new ContentValues();

        // A missing extra and the string "null" both clear the owner id and name together.
        if (updateOwnerIntent.getStringExtra("SMOWNERID") != null && !updateOwnerIntent.getStringExtra("SMOWNERID").equals("null")) {
            ticketValues.put("CASEOWNERID", updateOwnerIntent.getStringExtra("SMOWNERID"));
            ticketValues.put("CASE_OWNER", updateOwnerIntent.getStringExtra("Case Owner"));
        } else {
            ticketValues.putNull("CASEOWNERID");
            ticketValues.putNull("CASE_OWNER");
        }

        // Team columns follow the same rule independently of the owner, so a ticket can keep a
        // team with no agent.
        if (updateOwnerIntent.getStringExtra("teamId") != null && !updateOwnerIntent.getStringExtra("teamId").equals("null")) {
            ticketValues.put("TEAM_ID", updateOwnerIntent.getStringExtra("teamId"));
            ticketValues.put("TEAM_NAME", updateOwnerIntent.getStringExtra("teamName"));
        } else {
            ticketValues.putNull("TEAM_ID");
            ticketValues.putNull("TEAM_NAME");
        }
        String[] selArgs = {id.mCaseId};

        getQueryHandler().startUpdate(AGENT_UPDATE, args, ZohoSupportContract.SupportRequestDataEntity.CONTENT_URI, ticketValues, "CASEID =  ? ", selArgs);
        OfflineActionUtil.performAction("DESK", "3", id.mCaseId, args);
    }

    /**
     * The priority text is stored unchanged and queued as action 4.
     */
    public void postPriorityToDB(String priority, int ticketPosition, TicketDetailsDataHelper.TicketDetailsId id) {

        ContentValues priorityValue = new ContentValues();
        priorityValue.put("PRIORITY", priority);
        String[] selArgs = {id.mCaseId};
        getQueryHandler().startUpdate(ZohoSupportContract.SupportRequestDataEntity.CONTENT_URI, priorityValue, "CASEID =  ? ", selArgs);
        postPriorityOrDueDateChangesToServer("priority", priority, ticketPosition, 4, id);

    }

    /**
     * Status change flow: all context needed after completion is packed into args, because
     * onQueryComplete only sees the cookie.
     */
    public void updateStatusInfo(String currentStatus, String newStatus, int ticketPosition, TicketDetailsDataHelper.TicketDetailsId id, String customViewOriginalName, String layoutId, boolean isDeleteQueueTicketMapping) {

        JSONObject args = new JSONObject();

        try {
            args.put("portal_id", id.mPortalId);
            args.put("dept_id", id.mDeptId);
            args.put("custom_view_id", id.mCustomViewId);
            args.put("case_id", id.mCaseId);
            args.put("current_status", currentStatus);
            args.put("new_status", newStatus);
            args.put("ticket_position", ticketPosition);
            args.put("layoutId", layoutId);
            args.put("isDeleteQueueTicketMapping", isDeleteQueueTicketMapping);
            args.put("CustomViewOriginalName", customViewOriginalName);

        } catch (JSONException ignored) {
        }
        ContentValues statusValue = new ContentValues();
        statusValue.put("STATUS", newStatus);
        // The status type is resolved per department and layout, and that type, not the raw
        // status, drives the closed-time stamp and the removal from views.
        String statusType = TicketUtility.getMappingValueForStatus(newStatus, id.mDeptId, layoutId);

        statusValue.put("STATUS_TYPE", statusType);
        // Reopening a ticket leaves any existing CLOSEDTIME untouched; the stamp is only written
        // on a transition to "Closed".
        if ("Closed".equals(statusType)) {
            statusValue.put("CLOSEDTIME", DateTimeUtil.getLocalTimeInGMT());
        }
        Uri uri = ZohoSupportContract.SupportRequestDataEntity.CONTENT_URI;
        String[] selArgs = {id.mCaseId};
        getQueryHandler().startUpdate(STATUS_UPDATE, args, uri, statusValue, "CASEID=? ", selArgs);
        // Queued as action "0" right after the local update has been started, without waiting for
        // it to finish.
        OfflineActionUtil.performAction("DESK", "0", id.mCaseId, args);
    }

    /**
     * Sends a direct POST to the API URL for id 321, with id, isSpam and orgId as query
     * parameters. The bundle repeats the same values for the request object.
     */
    public void markSpam(String ticketId, String orgId, boolean isSpam) {
        String url = (new ZSupportAPICallHandler()).getUrl(321);
        String sURL = Uri.parse(url).buildUpon().appendQueryParameter("id", ticketId).appendQueryParameter("isSpam", isSpam ? "true" : "false").appendQueryParameter("orgId", orgId).build().toString();
        Bundle bundle = new Bundle();
        bundle.putString("id", ticketId);
        bundle.putString("orgId", orgId);
        bundle.putBoolean("isSpam", isSpam);

        TicketDetailThreadsRequest request = new TicketDetailThreadsRequest(Request.Method.POST, sURL, response -> {
            // The error message depends on the isSpam flag returned in the response. A null
            // response is treated as success and resets the loader.
            if (response != null && response.getBoolean("isError")) {
                mListener.showStatusSnackBar((response.getBoolean("isSpam")) ? R.string.common_error_while_marking_ticket_as_spam : R.string.common_error_while_marking_ticket_as_not_spam);
                mListener.onErrorResetLoader(ticketId);
            } else {
                mListener.onSuccessResetCaseIdInLoader(ticketId);
            }
        }, error -> {
            // A 401 goes to the global invalid-ticket handling without a snackbar. The loader is
            // reset on every error path.
            if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                AppUtil.handleInvalidTicket(401);
            } else {
                mListener.showStatusSnackBar((isSpam) ? R.string.common_error_while_marking_ticket_as_spam : R.string.common_error_while_marking_ticket_as_not_spam);
            }
            mListener.onErrorResetLoader(ticketId);
        }, "markAsSpam", bundle) {
            // Adds the auth header map so the request is authenticated.
            @Override
            public Map<String, String> getHeaders() {
                return TicketDetailsDataHelper.getHeaderMapWithAuth();
            }
        };
        // Nothing happens until the shared Volley queue dispatches the request; callbacks arrive
        // later through mListener.
        VolleySingleton.getInstance().getRequestQueue().add(request);
    }

    /**
     * Implemented by the screen that triggers quick actions, to show messages and refresh loaders
     * for a ticket id.
     */
    public interface TicketQuickActionHelper {
        void showStatusSnackBar(int info);

        void onSuccessResetCaseIdInLoader(String ticketId);

        void onErrorResetLoader(String ticketId);
    }
}

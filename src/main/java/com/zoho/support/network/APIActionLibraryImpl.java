/*
 * Replays stored ticket actions. invoke receives an action type code and a JSON object of stored
 * fields, switches on the code from NetworkConstants and hands each case to a private method. Each
 * method reads its fields from the JSON with the NetworkConstants keys, builds a TicketDetailsId
 * and calls the matching NetworkHelper request method, which only enqueues background work.
 * Unknown codes return false, and every handler returns true, including when it catches an
 * exception.
 */
package com.zoho.support.network;

import com.zoho.support.module.tickets.details.TicketDetailsDataHelper.TicketDetailsId;
import com.zoho.evvevel.offline.APIActionInterface;

import org.json.JSONObject;

import static com.zoho.support.network.NetworkConstants.ACTION_ASSIGN_AGENT;
import static com.zoho.support.network.NetworkConstants.ACTION_CLOSE_OR_OPEN_TICKET;
import static com.zoho.support.network.NetworkConstants.ACTION_DELETE_TICKET;
import static com.zoho.support.network.NetworkConstants.ACTION_DUE_DATE_CHANGE;
import static com.zoho.support.network.NetworkConstants.ACTION_MOVE_TICKET;
import static com.zoho.support.network.NetworkConstants.ACTION_PRIORITY_CHANGE;
import static com.zoho.support.network.NetworkConstants.AGENT_ID;
import static com.zoho.support.network.NetworkConstants.AGENT_NAME;
import static com.zoho.support.network.NetworkConstants.CASE_ID;
import static com.zoho.support.network.NetworkConstants.CURRENT_STATUS;
import static com.zoho.support.network.NetworkConstants.CUSTOM_VIEW_ID;
import static com.zoho.support.network.NetworkConstants.DATA;
import static com.zoho.support.network.NetworkConstants.DEPARTMENT_ID;
import static com.zoho.support.network.NetworkConstants.FEED_ADD_COMMENT;
import static com.zoho.support.network.NetworkConstants.FEED_KEY;
import static com.zoho.support.network.NetworkConstants.LABEL;
import static com.zoho.support.network.NetworkConstants.NEW_STATUS;
import static com.zoho.support.network.NetworkConstants.PORTAL_ID;
import static com.zoho.support.network.NetworkConstants.TARGET_DEPARTMENT_ID;
import static com.zoho.support.network.NetworkConstants.TEAM_ID;
import static com.zoho.support.network.NetworkConstants.TEAM_NAME;
import static com.zoho.support.network.NetworkConstants.TICKET_POSITION;
import static com.zoho.support.network.NetworkConstants.TYPE_OF_FEED;
import static com.zoho.support.network.NetworkConstants.VALUE;

/**
 * Holds no per-action state beyond the shared helper, so one instance can replay any number of
 * actions through invoke.
 */
public class APIActionLibraryImpl implements APIActionInterface {

    /**
     * The NetworkHelper singleton that every action method sends its request through.
     */
    private NetworkHelper mNetworkHelper = null;

    public APIActionLibraryImpl() {
        // getInstance creates the helper on first use, so this object and every other caller share
        // one helper, its result handling and its lazily built query handler.
        mNetworkHelper = NetworkHelper.getInstance();
    }

    /**
     * Which invokes the appropriate method based on type
     *
     * @param actionName - name of the action
     * @param actionType - type of the action
     * @param actionId   - action id
     * @param data       - json object pojo
     */
    @Override
    public boolean invoke(String actionName, String actionType, String actionId, JSONObject data) {

        // Stays false only when the type matches no case, which tells the caller the action was
        // not run.
        boolean isExecuted = false;

        // actionType arrives as a string and is parsed here; non-numeric text makes parseInt throw
        // NumberFormatException, which nothing in invoke catches. Example: "3" parses to 3 and
        // selects ACTION_ASSIGN_AGENT.
        switch (Integer.parseInt(actionType)) {
            case ACTION_CLOSE_OR_OPEN_TICKET:
                isExecuted = closeOrOpenTicket(actionId, data);
                break;

            case ACTION_DELETE_TICKET:
                isExecuted = deleteTicket(actionId, data);
                break;

            case ACTION_MOVE_TICKET:
                isExecuted = moveTicket(actionId, data);
                break;

            case ACTION_ASSIGN_AGENT:
                isExecuted = assignAgent(actionId, data);
                break;

            case ACTION_PRIORITY_CHANGE:
                isExecuted = priorityChange(actionId, data);
                break;

            case ACTION_DUE_DATE_CHANGE:
                isExecuted = dueDateChange(actionId, data);
                break;

            // Feed comments are the one case that does not pass actionId; their ids come only from
            // the JSON.
            case FEED_ADD_COMMENT:
                isExecuted = addFeedComment(data);
                break;

            // Any other code, such as 7, leaves isExecuted false.
            default:
                break;
        }

        return isExecuted;
    }

    /**
     * which invoke the close or open ticket action
     *
     * @param actionId - action id
     * @param data     - json object pojo
     */
    private boolean closeOrOpenTicket(String actionId, JSONObject data) {
        boolean isExecuted = false;
        try {

            // The five-argument TicketDetailsId takes portal, department, custom view, a null
            // fourth value and the case id. optString returns an empty string for an absent key,
            // so missing ids do not throw here.
            TicketDetailsId ticketDetailsId = new TicketDetailsId(
                    data.optString(PORTAL_ID),
                    data.optString(DEPARTMENT_ID),
                    data.optString(CUSTOM_VIEW_ID),
                    null,
                    data.optString(CASE_ID));

            // Unlike the opt calls, getString("layoutId") throws JSONException when the key is
            // absent, so the request is then never enqueued and control goes to the catch block.
            mNetworkHelper.closeOrOpenTicket(
                    data.optString(CURRENT_STATUS),
                    data.optString(NEW_STATUS),
                    data.optInt(TICKET_POSITION),
                    ticketDetailsId,
                    data.getString("layoutId"));

            isExecuted = true;

        } catch (Exception e) {
            e.printStackTrace();
            // A caught exception still returns true, so the caller sees a malformed action the
            // same way as one that was enqueued.
            isExecuted = true;

        }

        return isExecuted;

    }

    /**
     * which invoke the delete ticket action
     *
     * @param actionId - action id
     * @param data     - json object pojo
     */

    private boolean deleteTicket(String actionId, JSONObject data) {
        boolean isExecuted = false;
        try {
            // The three-argument TicketDetailsId carries portal, department and case id, with no
            // custom view id.
            TicketDetailsId ticketDetailsId = new TicketDetailsId(
                    data.optString(PORTAL_ID),
                    data.optString(DEPARTMENT_ID),
                    data.optString(CASE_ID));

            // optInt returns 0 when ticket_position is absent, so a missing position becomes index
            // 0.
            mNetworkHelper.deleteTicket(
                    data.optInt(TICKET_POSITION),
                    ticketDetailsId);

            isExecuted = true;

        } catch (Exception e) {
            e.printStackTrace();
            isExecuted = true;

        }
        return isExecuted;
    }

    /**
     * which invoke the move ticket action
     *
     * @param actionId - action id
     * @param data     - json object pojo
     */

    private boolean moveTicket(String actionId, JSONObject data) {
        boolean isExecuted = false;
        try {

            TicketDetailsId ticketDetailsId = new TicketDetailsId(
                    data.optString(PORTAL_ID),
                    data.optString(DEPARTMENT_ID),
                    data.optString(CUSTOM_VIEW_ID),
                    null,
                    data.optString(CASE_ID));

            // The target department and the "slotId" key are read with optString, so absent keys
            // pass empty strings into the request instead of failing.
            mNetworkHelper.moveTicket(
                    data.optInt(TICKET_POSITION),
                    data.optString(TARGET_DEPARTMENT_ID),
                    ticketDetailsId,
                    data.optString("slotId")
            );
            isExecuted = true;

        } catch (Exception e) {
            e.printStackTrace();
            isExecuted = true;

        }
        return isExecuted;
    }

    /**
     * which invoke the assign agent action
     *
     * @param actionId - action id
     * @param data     - json object pojo
     */

    private boolean assignAgent(String actionId, JSONObject data) {
        boolean isExecuted = false;
        try {
            TicketDetailsId ticketDetailsId = new TicketDetailsId(
                    data.optString(PORTAL_ID),
                    data.optString(DEPARTMENT_ID),
                    data.optString(CASE_ID));

            // Agent and team values are passed as four separate strings; NetworkHelper sends them
            // as the SMOWNERID, Case Owner, teamId and teamName extras.
            mNetworkHelper.assignAgent(
                    data.optInt(TICKET_POSITION),
                    data.optString(AGENT_ID),
                    data.optString(AGENT_NAME),
                    data.optString(TEAM_ID),
                    data.optString(TEAM_NAME),
                    ticketDetailsId);
            isExecuted = true;
        } catch (Exception e) {
            e.printStackTrace();
            isExecuted = true;

        }
        return isExecuted;
    }

    /**
     * which invoke the priority change action
     *
     * @param actionId - action id
     * @param data     - json object pojo
     */

    private boolean priorityChange(String actionId, JSONObject data) {
        boolean isExecuted = false;
        try {
            TicketDetailsId ticketDetailsId = new TicketDetailsId(
                    data.optString(PORTAL_ID),
                    data.optString(DEPARTMENT_ID),
                    data.optString(CASE_ID));

            // A priority change is sent as a single-field update: LABEL names the field and DATA,
            // stored under the key "xml", holds its new value.
            mNetworkHelper.updateTicket(
                    data.optInt(TICKET_POSITION),
                    data.optString(LABEL),
                    data.optString(DATA),
                    ticketDetailsId);
            isExecuted = true;
        } catch (Exception e) {
            e.printStackTrace();
            isExecuted = true;

        }
        return isExecuted;
    }

    /**
     * which invoke the due date change action
     *
     * @param actionId - action id
     * @param data     - json object pojo
     */

    private boolean dueDateChange(String actionId, JSONObject data) {
        boolean isExecuted = false;
        try {
            TicketDetailsId ticketDetailsId = new TicketDetailsId(
                    data.optString(PORTAL_ID),
                    data.optString(DEPARTMENT_ID),
                    data.optString(CASE_ID));

            // The same single-field update as a priority change; only the stored label and value
            // tell the two actions apart.
            mNetworkHelper.updateTicket(
                    data.optInt(TICKET_POSITION),
                    data.optString(LABEL),
                    data.optString(DATA),
                    ticketDetailsId);
            isExecuted = true;
        } catch (Exception e) {
            e.printStackTrace();
            isExecuted = true;

        }
        return isExecuted;
    }

    /**
     * which invoke the add feed comment action
     *
     * @param data - json object pojo
     */
    private boolean addFeedComment(JSONObject data) {
        boolean isExecuted = false;
        try {
            // The case id is null here, and NetworkHelper.addFeedComment reads only the portal and
            // department ids from this object.
            TicketDetailsId ticketDetailsId = new TicketDetailsId(
                    data.optString(PORTAL_ID),
                    data.optString(DEPARTMENT_ID),
                    null);

            // FEED_KEY, VALUE and TYPE_OF_FEED become the FDK, Comment and type extras of the
            // request.
            mNetworkHelper.addFeedComment(
                    ticketDetailsId,
                    data.optString(FEED_KEY),
                    data.optString(VALUE),
                    data.optString(TYPE_OF_FEED));
            isExecuted = true;

        } catch (Exception e) {
            e.printStackTrace();
            isExecuted = true;

        }
        return isExecuted;

    }
}

/*
 * Holds shared integer codes and JSON key strings: the ACTION_ codes and FEED_ADD_COMMENT are the
 * case labels APIActionLibraryImpl.invoke switches on, and the string keys name the fields it
 * reads from each stored action's JSON.
 */
package com.zoho.support.network;

public class NetworkConstants {

    /**
     * Network classes numbered 0 to 3, from WiFi down to slow.
     */
    public static final int NETWORK_TYPE_WIFI = 0;
    public static final int NETWORK_TYPE_FAST = 1;
    public static final int NETWORK_TYPE_MEDIUM = 2;
    public static final int NETWORK_TYPE_SLOW = 3;

    // THIS CONSTANTS ARE USE FOR OFFLINE ACTION ONLY -START
    public static final String PORTAL_ID = "portal_id";
    public static final String DEPARTMENT_ID = "dept_id";
    public static final String CUSTOM_VIEW_ID = "custom_view_id";
    public static final String CASE_ID = "case_id";
    public static final String TICKET_POSITION = "ticket_position";
    public static final String CURRENT_STATUS = "current_status";
    public static final String NEW_STATUS = "new_status";
    public static final String TARGET_DEPARTMENT_ID = "target_department_id";
    public static final String AGENT_EMAIL = "agent_email";
    public static final String AGENT_ID = "agent_id";
    public static final String CONTACT_ID = "contact_id";
    public static final String LABEL = "label";
    /**
     * Keys must match the names used when the action JSON was written; note that DATA is the key
     * "xml".
     */
    public static final String DATA = "xml";
    public static final String AGENT_NAME = "agent_name";
    public static final String TEAM_ID = "team_id";
    public static final String TEAM_NAME = "team_name";
    public static final String VALUE = "value";
    public static final String FEED_KEY = "feed_key";
    public static final String TYPE_OF_FEED = "feed_type";
    // THIS CONSTANTS ARE USE FOR OFFLINE ACTION ONLY -END


    public static final int ACTION_CLOSE_OR_OPEN_TICKET = 0;
    public static final int ACTION_DELETE_TICKET = 1;
    public static final int ACTION_MOVE_TICKET = 2;
    public static final int ACTION_ASSIGN_AGENT = 3;
    public static final int ACTION_PRIORITY_CHANGE = 4;
    public static final int ACTION_DUE_DATE_CHANGE = 5;
    public static final int FEED_ADD_COMMENT = 6;

}

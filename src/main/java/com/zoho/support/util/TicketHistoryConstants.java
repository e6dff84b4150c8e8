/*
 * Holds the action-name strings of ticket history events, maps each one to the id of a string
 * resource used as its title, and keeps three id-to-name caches for teams, users and departments.
 * The static initializer fills all of it once, when the class is first loaded: the titles first,
 * then the caches, which are read through the app's ContentResolver, so AppConstants.appContext
 * must already be set by then. Any exception while the caches load is caught and printed, which
 * leaves them empty or partly filled and does not stop the class from loading. getUserName queries
 * the users table on every call, while isUserMapped and isTeamMapped only read the caches that
 * were loaded.
 */
package com.zoho.support.util;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.zoho.support.R;
import com.zoho.support.provider.ZohoSupportContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Constants and lookup maps used for ticket history.
 */
public class TicketHistoryConstants {

    public static final String NEWLINE = "\n";
    /**
     * COLON has a space on each side, so a label and a value joined with it need no extra spacing.
     */
    public static final String COLON = " : ";
    /**
     * These are plain key strings, and a lookup must use the value rather than the constant name;
     * for example, ACTIONNAME holds "name".
     */
    public static final String OLD_VALUE = "oldValue";
    public static final String NEWVALUE = "newValue";
    public static final String FIELD = "field";
    public static final String ACTIONNAME = "name";
    public static final String AGENTNAME = "agentName";
    public static final String EVENTTIME = "eventTime";
    public static final String CHANGES = "changes";


    //Actions
    public static final HashMap<String, String> OPERATION_NAMES = new HashMap<>();
    /**
     * Maps an action name to the string resource id shown as its title, and is filled in the
     * static block. get returns null for an unknown name, so unboxing that result straight into an
     * int throws a NullPointerException.
     */
    public static final HashMap<String, Integer> ACTION_TITLE_STRING_ID= new HashMap<>();

    /**
     * The 16 is only an initial capacity: the list starts with size 0, and get(0) throws until
     * something adds a set.
     */
    public static final ArrayList<HashSet<String>> HISTORY_TYPE_SEPARATE= new ArrayList<>(16);

    /**
     * Display-style labels with spaces and an ampersand, unlike the underscore-separated N_ action
     * names below.
     */
    public static final String MAIL_RECEIVED_CLOSED = "Mail Received & Closed";
    public static final String PORTAL_REPLY_CLOSED = "Portal Reply & Closed";
    public static final String NEW_CASE_API = "New Case via API";
    public static final String CASE_MASS_UPDATE_OPERATION = "Mass_Update";
    /**
     * Each value is an exact, case-sensitive key into ACTION_TITLE_STRING_ID. A constant's name
     * and its value need not match: N_FOLLOWERD_ADDED holds "Followers_Added" and
     * N_TASK_COMMENT_ADDED holds "Task_Comment_Created".
     */
    public static final String N_TICKET_CREATED = "Ticket_Created";
    public static final String N_TICKET_CREATED_MAIL = "Ticket_Created_Mail";
    public static final String N_TICKET_CREATED_WEBFORM = "Ticket_Created_Webform";
    public static final String N_TICKET_CREATED_PORTAL = "Ticket_Created_Portal";
    public static final String N_TICKET_CREATED_CUSTOMERFORUM = "Ticket_Created_CustomerForum";
    public static final String N_TICKET_CREATED_CHAT = "Ticket_Created_Chat";
    public static final String N_TICKET_CREATED_OFFLINECHAT = "Ticket_Created_Offlinechat";
    public static final String N_TICKET_CREATED_TWITTER = "Ticket_Created_Twitter";
    public static final String N_TICKET_CREATED_FACEBOOK = "Ticket_Created_Facebook";
    public static final String N_TICKET_CREATED_FEEDBACK = "Ticket_Created_FeedBack";
    public static final String N_TICKET_CREATED_FORUM = "Ticket_Created_Forum";
    public static final String N_TICKET_CREATED_SPLIT = "Ticket_Created_Split";
    public static final String N_TICKET_SPLITED = "Ticket_Splited";
    public static final String N_TICKET_MERGED = "Ticket_Merged";
    public static final String N_TICKETS_MERGED = "Tickets_Merged";
    public static final String N_ASSIGNRULE_UPDATED_TICKET = "Assignrule_Updated_Ticket";
    public static final String N_WORKFLOW_UPDATED_TICKET = "Workflow_Updated_Ticket";
    public static final String N_WORKFLOW_UPDATED_TASK = "Workflow_Updated_Task";
    public static final String N_WORKFLOW_ALERTMAIL_SENT = "Workflow_AlertMail_Sent";
    public static final String N_TIMEBASEDACTION_UPDATED_TICKET = "TimeBasedAction_Updated_Ticket";
    public static final String N_TIMEBASEDACTION_UPDATED_TASK = "TimeBasedAction_Updated_Task";
    public static final String N_TIMEBASEACTION_ALERTMAIL_SENT = "TimebaseAction_AlertMail_Sent";
    public static final String N_MACRO_UPDATED_TICKET = "Macro_Updated_Ticket";
    public static final String N_MACRO_UPDATED_TASK = "Macro_Updated_Task";
    public static final String N_MACRO_ALERTMAIL_SENT = "Macro_AlertMail_Sent";
    public static final String N_SLA_UPDATED_TICKET = "Sla_Updated_Ticket";
    public static final String N_SLA_ESCALATED_TICKET = "Sla_Escalated_Ticket";
    public static final String N_APPROVAL_SENT = "Approval_Sent";
    public static final String N_APPROVAL_APPROVED = "Approval_Approved";
    public static final String N_APPROVAL_DENIED = "Approval_Denied";
    public static final String N_CUSTOMFUNCTION_TRIGGERED = "CustomFunction_Triggered";
    public static final String N_ROUNROBIN_UPDATED_TICKET = "RoundRobin_Updated_Ticket";
    public static final String N_DEPARTMENT_MOVED = "Department_Moved";
    public static final String N_NOTIFICATIONRULE_APPLIED = "NotificationRule_Applied";
    public static final String N_CHAT_RESPONSE_RECEIVED = "Chat_Response_Received";
    public static final String N_OFFLINECHAT_RESPONSE_RECEIVED = "Offlinechat_Response_Received";
    public static final String N_TWITTER_RESPONSE_RECEIVED = "Twitter_Response_Received";
    public static final String N_TWITTER_RESPONSE_SENT = "Twiiter_Response_Sent";
    public static final String N_FACEBOOK_RESPONSE_RECEIVED = "Facebook_Response_Received";
    public static final String N_FACEBOOK_RESPONSE_SENT = "Facebook_Response_Sent";
    public static final String N_FORUM_RESPONSE_RECEIVED = "Forum_Response_Received";
    public static final String N_FORUM_RESPONSE_SENT = "Forum_Response_Sent";
    public static final String N_PORTAL_RESPONSE_RECEIVED = "Portal_Response_Received";
    public static final String N_MAIL_RESPONSE_RECEIVED = "Mail_Response_Received";
    public static final String N_MAIL_RESPONSE_SENT = "Mail_Response_Sent";
    public static final String N_MAIL_RESPONSE_RESENT = "Mail_Response_Resent";
    public static final String N_MAIL_SENT_FAILED = "Mail_Sent_Failed";
    public static final String N_COMMENT_CREATED = "Comment_Created";
    public static final String N_COMMENT_DELETED = "Comment_Deleted";
    public static final String N_COMMENT_UPDATED = "Comment_Updated";
    public static final String N_TIMEENTRY_CREATED = "TimeEntry_Created";
    public static final String N_TIMEENTRY_DELETED = "TimeEntry_Deleted";
    public static final String N_TIMEENTRY_UPDATED = "TimeEntry_Updated";
    public static final String N_TIMEENTRY_RESTORED = "TimeEntry_Restored";
    public static final String N_ATTACHMENT_CREATED = "Attachment_Created";
    public static final String N_ATTACHMENT_DELETED = "Attachment_Deleted";
    public static final String N_RECYCLEBIN_ATTACHMENT_DELETED = "RecycleBin_Attachment_Deleted"; // No I18N
    public static final String N_ATTACHMENT_RESTORED = "Attachment_Restored";
    public static final String N_ATTACHMENT_UPDATED = "Attachment_Updated";
    public static final String N_TICKET_RESTORED = "Ticket_Restored";
    public static final String N_TICKET_UPDATED = "Ticket_Updated";
    public static final String N_TICKET_DELETED = "Ticket_Deleted";
    public static final String N_TICKET_UPDATED_MAIL = "Ticket_Updated_Mail";
    public static final String N_TICKET_UPDATED_CUSTOMERRATING = "Ticket_Updated_CustomerRating";
    public static final String N_DRAFT_SAVED = "Draft_Saved";
    public static final String N_PORTAL_DRAFT_SAVED = "Portal_Draft_Saved";
    public static final String N_DRAFT_DISCARDED = "Draft_Discarded";
    public static final String N_TAG_CREATED = "Tag_Created";
    public static final String N_TAG_DELETED = "Tag_Deleted";
    public static final String N_CUSTOMERRATING_RECEIVED = "CustomerRating_Received";
    public static final String N_MAIL_RESPONSE_FORWARD = "Mail_Response_Forward";
    public static final String N_ZPROJECT_BUG_CREATED = "ZProject_Bug_Created"; // No I18N
    public static final String N_JIRA_ISSUE_CREATED = "JIRA_Issue_Created"; // No I18N
    public static final String N_TASK_CREATED = "Task_Created";
    public static final String N_TASK_UPDATE = "Task_Update";
    public static final String N_TASK_DELETED = "Task_Deleted";
    public static final String N_TASK_RESTORED = "Task_Restored";
    public static final String N_FOLLOWERD_ADDED = "Followers_Added";
    public static final String N_FOLLOWERD_REMOVED = "Followers_Removed";
    public static final String N_RESOLUTION_CREATED = "Resolution_Created";
    public static final String N_RESOLUTION_UPDATED = "Resolution_Updated";
    public static final String N_RESOLUTION_DELETED = "Resolution_Deleted";
    public static final String N_RESOLUTION_NOTIFICATION_SENT = "Resolution_Notification_Sent";
    public static final String N_OVERSHOT_RESOLUTION_DUE_TIME = "Overshot_ResolutionDueTime";
    public static final String N_OVERSHOT_RESPONSE_DUE_TIME = "Overshot_ResponseDueTime";
    public static final String N_TASK_COMMENT_ADDED = "Task_Comment_Created";
    public static final String N_TASK_COMMENT_DELETED = "Task_Comment_Deleted";
    public static final String N_TASK_COMMENT_UPDATED = "Task_Comment_Updated";
    public static final String N_TICKET_CLONED = "Ticket_Cloned";

    /**
     * Id-to-name caches filled from the local provider at class load. They are not final, and this
     * class loads them only once, so rows inserted into the provider later are absent until code
     * elsewhere replaces or refills the maps.
     */
    public static HashMap<String, String> departmentNameMap= new HashMap<>();
    public static HashMap<String, String> userNameMap= new HashMap<>();
    public static HashMap<String, String> teamMap= new HashMap<>();

    public static final int HISTORY_JSON_RESPONSE_LIMIT = 25;

    static {
        // Titles are registered before the caches load, and outside the try, so every title is in
        // place even if a provider query below throws.
        ACTION_TITLE_STRING_ID.put(N_TASK_COMMENT_ADDED, R.string.support_request_history_task_commented_added);
        ACTION_TITLE_STRING_ID.put(N_TASK_COMMENT_DELETED, R.string.support_request_history_task_commented_deleted);
        ACTION_TITLE_STRING_ID.put(N_TASK_COMMENT_UPDATED, R.string.support_request_history_task_commented_edited);
        ACTION_TITLE_STRING_ID.put(N_APPROVAL_APPROVED, R.string.support_request_history_approval_accepted);
        ACTION_TITLE_STRING_ID.put(N_APPROVAL_DENIED, R.string.support_request_history_approval_rejected);
        ACTION_TITLE_STRING_ID.put(N_APPROVAL_SENT, R.string.support_request_history_sent_approval);
        ACTION_TITLE_STRING_ID.put(N_ASSIGNRULE_UPDATED_TICKET, R.string.support_request_history_assign_rule_updated_ticket);
        ACTION_TITLE_STRING_ID.put(N_TICKET_CREATED, R.string.support_request_history_new_request);
        ACTION_TITLE_STRING_ID.put(N_SLA_UPDATED_TICKET, R.string.support_request_history_sla_applied);
        ACTION_TITLE_STRING_ID.put(N_TICKET_MERGED, R.string.support_request_history_merge_with);
        ACTION_TITLE_STRING_ID.put(N_TICKET_CREATED_SPLIT, R.string.support_request_history_split_from);
        ACTION_TITLE_STRING_ID.put(N_TICKET_SPLITED, R.string.support_request_history_split_to);
        ACTION_TITLE_STRING_ID.put(N_TICKET_UPDATED_MAIL, R.string.support_label_mail_updated_ticket);
        // Some action names here and below are given the plain integer 1 instead of an R.string
        // id, so a lookup for them returns 1.
        ACTION_TITLE_STRING_ID.put(N_TICKET_UPDATED_CUSTOMERRATING, 1);
        ACTION_TITLE_STRING_ID.put(N_TICKET_UPDATED, R.string.support_request_history_update_request);
        ACTION_TITLE_STRING_ID.put(N_CHAT_RESPONSE_RECEIVED, R.string.support_request_history_new_chat_response_received);
        ACTION_TITLE_STRING_ID.put(N_COMMENT_CREATED, R.string.support_request_history_commented_added);
        ACTION_TITLE_STRING_ID.put(N_COMMENT_DELETED, R.string.support_request_history_commented_deleted);
        ACTION_TITLE_STRING_ID.put(N_COMMENT_UPDATED, R.string.support_request_history_commented_edited);
        ACTION_TITLE_STRING_ID.put(N_CUSTOMFUNCTION_TRIGGERED, R.string.support_history_operation_label_customFunctionExecuted);
        ACTION_TITLE_STRING_ID.put(N_DEPARTMENT_MOVED, R.string.support_label_department_changed);
        ACTION_TITLE_STRING_ID.put(N_DRAFT_DISCARDED, R.string.support_history_operation_label_draft_deleted_by);
        ACTION_TITLE_STRING_ID.put(N_SLA_ESCALATED_TICKET, R.string.support_request_history_escalation_update);
        ACTION_TITLE_STRING_ID.put(N_FACEBOOK_RESPONSE_RECEIVED, R.string.support_request_history_new_facebook_response_received);
        ACTION_TITLE_STRING_ID.put(N_FACEBOOK_RESPONSE_SENT, R.string.support_request_history_new_facebook_response_sent);
        ACTION_TITLE_STRING_ID.put(N_CUSTOMERRATING_RECEIVED, R.string.support_request_history_feedback_added);
        ACTION_TITLE_STRING_ID.put(N_ATTACHMENT_CREATED, R.string.support_request_history_file_attached);
        ACTION_TITLE_STRING_ID.put(N_ATTACHMENT_DELETED, R.string.support_request_history_files_deleted);
        ACTION_TITLE_STRING_ID.put(N_RECYCLEBIN_ATTACHMENT_DELETED, R.string.support_request_history_file_deleted_from_recyclebin);
        ACTION_TITLE_STRING_ID.put(N_ATTACHMENT_RESTORED, R.string.support_request_history_file_restored);
        ACTION_TITLE_STRING_ID.put(N_ATTACHMENT_UPDATED, R.string.support_request_history_file_updated);
        ACTION_TITLE_STRING_ID.put(N_FORUM_RESPONSE_RECEIVED, R.string.support_request_history_new_forum_response_received);
        ACTION_TITLE_STRING_ID.put(N_TICKET_CREATED_CUSTOMERFORUM, R.string.support_request_history_new_forum_request);
        ACTION_TITLE_STRING_ID.put(N_FORUM_RESPONSE_SENT, R.string.support_request_history_new_forum_response_sent);
        ACTION_TITLE_STRING_ID.put(N_TICKET_CREATED_FORUM, R.string.support_request_history_new_customer_forum_request);
        ACTION_TITLE_STRING_ID.put(N_MAIL_RESPONSE_FORWARD, R.string.support_request_history_mail_respone_forward);
        ACTION_TITLE_STRING_ID.put(N_MACRO_ALERTMAIL_SENT, R.string.support_request_history_macroalert_applied);
        ACTION_TITLE_STRING_ID.put(N_MACRO_UPDATED_TICKET, R.string.support_request_history_macro_update);
        ACTION_TITLE_STRING_ID.put(N_MACRO_UPDATED_TASK, R.string.support_request_history_macrotask_applied);
        ACTION_TITLE_STRING_ID.put(N_MAIL_SENT_FAILED, 1);
        ACTION_TITLE_STRING_ID.put(N_MAIL_RESPONSE_RECEIVED, R.string.support_request_history_mail_received);
        ACTION_TITLE_STRING_ID.put(N_MAIL_RESPONSE_RESENT, 1);
        ACTION_TITLE_STRING_ID.put(N_MAIL_RESPONSE_SENT, R.string.support_request_history_mail_sent);
        ACTION_TITLE_STRING_ID.put(N_TICKET_CREATED_CHAT, R.string.support_livechat_history_new_chat);
        ACTION_TITLE_STRING_ID.put(N_TICKET_CREATED_FACEBOOK, R.string.support_request_history_new_facebook);
        ACTION_TITLE_STRING_ID.put(N_TICKET_CREATED_FEEDBACK, R.string.support_request_history_new_feedbackwidget_request);
        ACTION_TITLE_STRING_ID.put(N_TICKET_CREATED_MAIL, R.string.support_request_history_new_mail_received);
        ACTION_TITLE_STRING_ID.put(N_TICKET_CREATED_OFFLINECHAT, R.string.support_livechat_history_new_offlinechat);
        ACTION_TITLE_STRING_ID.put(N_TICKET_CREATED_PORTAL, R.string.support_request_history_new_portal_request);
        ACTION_TITLE_STRING_ID.put(N_TICKET_CREATED_TWITTER, R.string.support_request_history_new_twitter);
        ACTION_TITLE_STRING_ID.put(N_TICKET_CREATED_WEBFORM, R.string.support_request_history_new_webform_request);
        ACTION_TITLE_STRING_ID.put(N_NOTIFICATIONRULE_APPLIED, R.string.support_request_history_nfrule_applied);
        ACTION_TITLE_STRING_ID.put(N_OFFLINECHAT_RESPONSE_RECEIVED, R.string.support_request_history_new_offline_chat_response_received);
        ACTION_TITLE_STRING_ID.put(N_PORTAL_RESPONSE_RECEIVED, R.string.support_request_history_portal_reply);
        ACTION_TITLE_STRING_ID.put(N_DRAFT_SAVED, R.string.support_history_operation_label_draft_by);
        // Portal drafts share the title resource of ordinary drafts.
        ACTION_TITLE_STRING_ID.put(N_PORTAL_DRAFT_SAVED, R.string.support_history_operation_label_draft_by);
        ACTION_TITLE_STRING_ID.put(N_ROUNROBIN_UPDATED_TICKET, R.string.support_label_round_robin_updated_ticket);
        ACTION_TITLE_STRING_ID.put(N_TAG_CREATED, R.string.support_request_tagAdded);
        ACTION_TITLE_STRING_ID.put(N_TAG_DELETED, R.string.support_request_tagDeleted);
        ACTION_TITLE_STRING_ID.put(N_TASK_CREATED, R.string.support_request_history_task_added);
        ACTION_TITLE_STRING_ID.put(N_TASK_DELETED, R.string.support_request_history_task_deleted);
        ACTION_TITLE_STRING_ID.put(N_TASK_UPDATE, R.string.support_request_history_task_modified);
        ACTION_TITLE_STRING_ID.put(N_TASK_RESTORED, R.string.support_request_history_task_restored);
        ACTION_TITLE_STRING_ID.put(N_TIMEBASEDACTION_UPDATED_TICKET, R.string.support_request_history_timebased_update);
        ACTION_TITLE_STRING_ID.put(N_TIMEBASEDACTION_UPDATED_TASK, R.string.support_request_history_tbtask_applied);
        ACTION_TITLE_STRING_ID.put(N_TIMEBASEACTION_ALERTMAIL_SENT, R.string.support_request_history_tbalert_applied);
        ACTION_TITLE_STRING_ID.put(N_TIMEENTRY_CREATED, R.string.support_request_history_timeentry_added);
        ACTION_TITLE_STRING_ID.put(N_TIMEENTRY_DELETED, R.string.support_request_history_timeentry_deleted);
        ACTION_TITLE_STRING_ID.put(N_TIMEENTRY_UPDATED, R.string.support_request_history_timeentry_modified);
        ACTION_TITLE_STRING_ID.put(N_TIMEENTRY_RESTORED, R.string.support_request_history_timeentry_restored);
        ACTION_TITLE_STRING_ID.put(N_TWITTER_RESPONSE_RECEIVED, R.string.support_request_history_twitter_reply);
        ACTION_TITLE_STRING_ID.put(N_TWITTER_RESPONSE_SENT, R.string.support_request_history_new_twitter_response_sent);
        ACTION_TITLE_STRING_ID.put(N_WORKFLOW_UPDATED_TASK, R.string.support_request_history_wftask_applied);
        ACTION_TITLE_STRING_ID.put(N_WORKFLOW_UPDATED_TICKET, R.string.support_request_history_workflow_update);
        ACTION_TITLE_STRING_ID.put(N_WORKFLOW_ALERTMAIL_SENT, R.string.support_request_history_wfalert_applied);
        ACTION_TITLE_STRING_ID.put(N_ZPROJECT_BUG_CREATED, 1);
        ACTION_TITLE_STRING_ID.put(N_JIRA_ISSUE_CREATED, 1);
        ACTION_TITLE_STRING_ID.put(N_FOLLOWERD_ADDED, R.string.support_label_followers_added);
        ACTION_TITLE_STRING_ID.put(N_FOLLOWERD_REMOVED, R.string.support_label_followers_removed);
        ACTION_TITLE_STRING_ID.put(N_RESOLUTION_CREATED, R.string.support_request_history_resolution_added);
        ACTION_TITLE_STRING_ID.put(N_RESOLUTION_UPDATED, R.string.support_request_history_resolution_updated);
        ACTION_TITLE_STRING_ID.put(N_RESOLUTION_DELETED, R.string.support_request_history_resolution_deleted);
        ACTION_TITLE_STRING_ID.put(N_TICKET_DELETED, R.string.support_request_history_ticket_deleted);
        ACTION_TITLE_STRING_ID.put(N_TICKET_RESTORED, R.string.support_request_history_ticket_restored);
        // N_TICKET_UPDATED_MAIL was already put above with a different id; put replaces the
        // earlier value, so this resource is what lookups return.
        ACTION_TITLE_STRING_ID.put(N_TICKET_UPDATED_MAIL, R.string.support_request_history_ticket_updated_mail);
        ACTION_TITLE_STRING_ID.put(N_RESOLUTION_NOTIFICATION_SENT, R.string.support_history_resolution_notification_sent);
        ACTION_TITLE_STRING_ID.put(N_OVERSHOT_RESOLUTION_DUE_TIME, R.string.support_request_history_overshot_resolution_due_time);
        ACTION_TITLE_STRING_ID.put(N_OVERSHOT_RESPONSE_DUE_TIME, R.string.support_request_history_response_due_time_overshot);
        ACTION_TITLE_STRING_ID.put(N_TICKET_CLONED, R.string.support_ticket_cloned);

        // The three loaders run in this order inside one try, so if one throws, the ones after it
        // are skipped and their maps stay as they were. A null AppConstants.appContext at class
        // load also ends up here, as a NullPointerException.
        try {
            setTeamMap();
            setUserMap();
            setDepartmentNameMap();
        } catch (Exception e) {
            // Only the exception is printed and the class still loads, so later lookups see
            // whatever the maps held when the failure happened.
            DebugUtils.printException(e);
        }
    }

    /**
     * Reads every row of the teams table and stores TEAM_ID mapped to TEAM_NAME. A duplicate id
     * keeps the last row read, and a null cursor leaves the map unchanged.
     */
    private static void setTeamMap() {
        Cursor cursor = AppConstants.appContext.getContentResolver().query(ZohoSupportContract.TeamsListDataEntity.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            // Calling moveToPosition with each index visits every row once, from 0 to getCount() -
            // 1; an empty cursor skips the loop and is still closed.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                // Column names are resolved by name on every row and must match the provider's
                // column names exactly.
                String teamId = cursor.getString(cursor.getColumnIndex("TEAM_ID"));
                String teamName = cursor.getString(cursor.getColumnIndex("TEAM_NAME"));
                teamMap.put(teamId, teamName);
            }
            cursor.close();
        }
    }

    /**
     * Builds a display name for each user row and caches it under that row's USER_ID.
     */
    private static void setUserMap() {
        // Unlike the team and department loaders, this one creates a new map before filling it, so
        // a reference held to the old map no longer sees the loaded entries.
        userNameMap= new HashMap<>();
        Cursor cursor = AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportUsersListDataEntity.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String userId = cursor.getString(cursor.getColumnIndex("USER_ID"));
                // Name rule: first and last name are joined with a space, the email id is used
                // only when both are null, and the result is trimmed. For example, first "Ana"
                // with last null gives "Ana " and then "Ana"; first null with last "Lee" gives
                // "Lee"; all three null gives "".
                String fullName = "";
                String firstName = cursor.getString(cursor.getColumnIndex("FIRST_NAME"));
                String lastName = cursor.getString(cursor.getColumnIndex("LAST_NAME"));
                String emailId = cursor.getString(cursor.getColumnIndex("EMAIL_ID"));
                if (firstName != null) {
                    fullName = firstName + " ";
                }
                if (lastName != null) {
                    fullName += lastName;
                }
                // An empty first or last name is not null, so it does not trigger the email
                // fallback: first "" with last "" gives " ", which trims to "".
                if (firstName == null && lastName == null) {
                    fullName = emailId != null ? emailId : "";
                }
                fullName = fullName.trim();
                // A repeated USER_ID overwrites the earlier entry, and a null id is stored like
                // any other key, since HashMap accepts null keys.
                userNameMap.put(userId, fullName);
            }
            cursor.close();
        }
    }

    /**
     * Same pattern as setTeamMap, keyed by DEPARTMENTID with DEPARTMENT_NAME as the value. It adds
     * to the existing map rather than replacing it.
     */
    private static void setDepartmentNameMap() {
        Cursor cursor = AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportDepartmentDataEntity.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String departmentId = cursor.getString(cursor.getColumnIndex("DEPARTMENTID"));
                String departmentName = cursor.getString(cursor.getColumnIndex("DEPARTMENT_NAME"));
                // A null id or name is stored as it is, because HashMap accepts null keys and
                // values.
                departmentNameMap.put(departmentId, departmentName);
            }
            cursor.close();
        }
    }

    /**
     * get a user name from the given id
     * @param userId
     * @param portalId
     * @return the users name, or "User" if no such user is stored
     */
    public static String getUserName(String userId, String portalId) {
        // keep a null portal id as SQL null, as plain concatenation did
        String escapedPortalId = portalId == null ? "null" : DatabaseUtils.sqlEscapeString(portalId);
        // sqlEscapeString wraps each value in quotes and escapes quote characters, so they stay
        // inside the literal. When portalId is null the clause becomes PORTALID = null, which SQL
        // never evaluates as true, so no row matches and the method returns "User".
        String selection = "USER_ID=" + DatabaseUtils.sqlEscapeString(userId)+ " AND PORTALID = "+escapedPortalId;
        // This is a fresh provider query on every call that fetches only the two name columns; it
        // does not consult userNameMap.
        Cursor userCursor = AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportUsersListDataEntity.CONTENT_URI, new String[]{"FIRST_NAME", "LAST_NAME"}, selection, null, null);
        // A null cursor and a cursor with zero rows both give the fixed fallback "User", and the
        // cursor is closed first when it exists.
        if (userCursor == null || userCursor.getCount() == 0) {
            if (userCursor != null)
                userCursor.close();
            return "User";
        }
        // When several rows match, only the first is read.
        userCursor.moveToFirst();
        String name;
        String firstName = userCursor.getString(userCursor.getColumnIndex("FIRST_NAME"));
        String lastName = userCursor.getString(userCursor.getColumnIndex("LAST_NAME"));
        // The cursor is closed as soon as both columns are read, because the rest of the method
        // needs only the two strings.
        userCursor.close();
        // For example, "Ana" and "Lee" give "Ana Lee", "Ana" and null give "Ana", and null and
        // "Lee" give "Lee". If both columns are null the method returns null rather than "User",
        // and unlike setUserMap there is no email fallback or trimming.
        if (firstName == null) {
            name = lastName;
        } else {
            if (lastName == null)
                name = firstName;
            else
                name = firstName + " " + lastName;
        }
        return name;
    }

    /**
     * Checks only the cache loaded at class initialization, never the provider, so a user added
     * after loading reports false. The null check is there because the field is not final and can
     * be reassigned.
     */
    public static boolean isUserMapped(String userId) {
        if(userNameMap!=null) {
            return userNameMap.containsKey(userId);
        } else {
            return false;
        }
    }

    /**
     * The same cache-only check for team ids: it returns false for a team added after loading, or
     * when teamMap is null.
     */
    public static boolean isTeamMapped(String teamId) {
        if(teamMap!=null){
            return teamMap.containsKey(teamId);
        } else {
            return false;
        }
    }
}

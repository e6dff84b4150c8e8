package com.zoho.support.util;

/**
 * Holds fixed, human-readable labels as string constants. The outer class lists action and screen
 * names, and the nested interface lists group names, many of them the same actions with a Ticket
 * prefix. The values are plain text rather than keys, so editing one changes the exact string that
 * any code reading it will see.
 */
public class JAnalyticsConstants {
    public static final String ADD_COMMENT = "Add Comment";
    public static final String REPLY = "Reply";
    public static final String REPLY_ALL = "Reply All";
    public static final String FORWARD = "Forward";
    public static final String ADD_ATTACHMENT = "Add Attachment";
    public static final String STATUS_UPDATE = "Status Update";
    public static final String ASSIGN = "Assign";
    public static final String PICKUP = "Pickup";
    public static final String SPAM = "Spam";
    public static final String MERGE = "Merge";
    public static final String MOVE = "Move";
    public static final String SHARE_URL = "Share Url";
    public static final String EDIT = "Edit";
    public static final String APPROVAL_ACTIONS = "Approval Actions";
    public static final String FOLLOWERS_VIEW = "Followers View";
    public static final String TICKET_CLASSIC_LIST = "Ticket Classic List";
    public static final String DELETE = "Delete";
    /**
     * Some fields are declared final static and others static final; the modifier order has no
     * effect in Java.
     */
    public final static String TICKET_FIELD_UPDATE = "Ticket Field Update";
    public final static String TICKET_DETAIL_VIEW = "Ticket Detail View";
    public final static String TICKET_DETAIL_THREAD = "Ticket Detail Thread";
    public final static String TICKET_DETAIL_INFO = "Ticket Detail Info";
    public final static String TICKET_DETAIL_MORE = "Ticket Detail More";
    public final static String TICKET_DETAIL_MODULES = "Ticket Detail Modules";
    public final static String VIEW_DETAILS = "View Details";
    public static final String CONTACT_TICKET_LIST = "Contact Ticket List";
    public final static String TIME_ENTRY_LIST = "Time Entry List";
    public final static String ADD_TIME_ENTRY = "Add Time Entry";
    public final static String EDIT_TIME_ENTRY = "Edit Time Entry";
    public static final String TICKET_SEARCH_LIST = "Ticket Search List";
    public static final String SEARCH_TICKETS = "Search Tickets";
    public static final String TICKET_ATTACHMENT_LIST = "Ticket Attachment List";
    public static final String ADD_TICKET_ATTACHMENT = "Add Ticket Attachment";
    public static final String MY_OPEN_TICKETS = "My Open Tickets";
    public static final String ADD_TICKET = "Add Ticket";
    public static final String EDIT_ATTACHMENT = "Edit Attachment";
    public static final String DELETE_ATTACHMENT = "Delete Attachment";
    public static final String TICKET_QUEUE_LIST = "Ticket Queue List";
    public static final String UNDO_ACTION = "Undo Action";
    public static final String EDIT_COMMENT = "Edit Comment";
    public static final String ADD_RESOLUTION = "Add Resolution";
    public static final String DELETE_RESOLUTION = "Delete Resolution";
    public final static String DRAFT = "Draft";
    public static final String RESET = "Reset";
    /**
     * The trailing space is part of the value, so text appended straight after it stays separated
     * by one space, e.g. FROM + "x" gives "From x".
     */
    public static final String FROM = "From ";
    public final static String START_TIMER = "Start Timer";
    public final static String STOP_TIMER = "Stop Timer";
    public final static String RESET_TIMER = "Reset Timer";
    public final static String PAUSE_TIMER = "Pause Timer";
    public final static String RESUME_TIMER = "Resume Timer";
    public final static String ADD_FEED_STATUS = "Add Feed Status";
    public final static String BLUEPRINT_TRANSITION = "Blueprint Transition";
    public final static String SYNCHRONISE_TRACKING_PREFERENCES = "Synchronise Tracking Preferences";
    public static final String METADATA_REFRESH = "Metadata Refresh";

    /**
     * Fields declared in an interface are implicitly public, static and final, so entries with and
     * without those modifiers behave the same. Code can read them as JAnalyticsGroupConstants.NAME
     * without implementing the interface.
     */
    public interface JAnalyticsGroupConstants {

        public static final String TICKET_PICKUP = "Ticket Pickup";
        /**
         * Group names here mostly put a Ticket prefix before an outer action name: TICKET_REPLY is
         * "Ticket Reply" against REPLY's "Reply".
         */
        String TICKET_REPLY = "Ticket Reply";
        /**
         * This value uses ReplyAll without a space, unlike REPLY_ALL in the outer class, so the
         * two strings are not equal.
         */
        String TICKET_REPLY_ALL = "Ticket ReplyAll";
        String TICKET_ADD_COMMENT = "Ticket Add Comment";
        String TICKET_RESOLUTION = "Ticket Resolution";
        String TICKET_STATUS_UPDATE = "Ticket Status Update";
        String TICKET_ASSIGN = "Ticket Assign";
        String TICKET_SPAM = "Ticket Spam";
        String TICKET_MERGE = "Ticket Merge";
        String TICKET_MOVE = "Ticket Move";
        /**
         * URL is upper case here while SHARE_URL in the outer class uses Url; string comparisons
         * are case sensitive.
         */
        String TICKET_SHARE_URL = "Ticket Share URL";
        String TICKET_EDIT = "Ticket Edit";
        String TICKET_VIEW_DETAILS = "Ticket View Details";
        String TICKET_DELETE = "Ticket Delete";
        String TICKET_FOLLOWERS = "Ticket Followers";
        String TICKET_FORWARD = "Ticket Forward";
        String TICKET_ATTACHMENT = "Ticket Attachment";
        String TICKET_TIME_ENTRY = "Ticket Time Entry";
        String TIME_ENTRY_ADD = "Time Entry Add";
        String TIME_ENTRY_EDIT = "Time Entry Edit";
        String DEEPLINKING_ACTION_CALLED = "DeepLinking Action Called";
        String AUTO_TIMER_ENTRY_EVENT = "Auto Timer Entry Event";
        public static final String AUTO_TIMER_ACTIONS = "Auto Timer Actions";
        public static final String MANUAL_TIMER_ACTIONS = "Manual Timer Actions";
        public static final String SETTING_ACTIONS = "Setting Actions";
        public static final String SYNC_ACTIONS = "Sync Actions";
        public static final String SHORTCUT_ACTIONS = "Shortcut Actions";
    }
}

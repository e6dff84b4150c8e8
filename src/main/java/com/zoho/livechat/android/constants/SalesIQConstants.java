/*
 * Shared string constants for the chat library, grouped as top-level keys, broadcast message keys
 * and chat component identifiers. They hold no logic. Code that uses them matches the string
 * values exactly, so renaming a value cuts off anything already stored or registered under the old
 * string.
 */
package com.zoho.livechat.android.constants;

public final class SalesIQConstants {

    public final static String FLOATING_CHAT_VIEW = "chatbutton";
    public final static String FLOATING_CHAT_BADGE = "chatbadge";
    public final static String CHAT_RECEIVER = "receivelivechat";
    public final static String ARTICLES_RECEIVER = "receivearticles";
    /**
     * The preference-store names and the database file name below identify data kept on the
     * device, so changing one makes data saved under the old name unreachable.
     */
    public final static String SIQ_OPERATIONS_PREFS = "siq_session";
    public final static String SIQ_PERMISSION_PREFS = "siq_permission";
    public final static String SIQ_DBNAME = "siq_mobilisten.db";
    public final static String TEMP_CHID = "temp_chid";
    public final static String FETCH_MESSAGES = "fetch_messages";

    /**
     * Keys that tag broadcast messages. The sender and the receiver must use the same constant for
     * a message to be matched.
     */
    public static final class BroadcastMessage {
        public final static String TYPING = "ontyping";
        public final static String CHECK_SHARE_SCREENSHOT = "checkandshareScreenshot";
        public final static String CLOSE_UI = "closeui";
        public final static String REFRESH_CHAT = "refreshchat";
        public final static String CHAT_TIMER_START = "chattimerstart";
        public final static String CHAT_TIMER_END = "endchattimer";
        public final static String REFRESH_CHAT_LIST = "refreshchatlist";
        public final static String DEPARTMENTS = "depts";
        public final static String ARTICLES_VOTE = "articles_vote";
        public final static String ARTICLES = "articles";
        public final static String SEARCH_ARTICLES = "search_articles";
        public final static String SYNC_CONVERSATION = "sync_conv";
        public final static String G_TRANSLATE = "g_translate";
    }

    /**
     * Identifiers for parts of the chat screen, kept together so that every caller uses the same
     * strings.
     */
    public static final class ChatComponents {
        public final static String OPERATOR_IMAGE = "component_operator_image";
        public final static String FEEDBACK = "component_feedback";
        public final static String RATING = "component_rating";
    }
}

/*
 * Names the three filter taps on the ticket detail conversation switch, for conversation, threads
 * and comments. All of them share the ticket_detail_conversation_switch category, and INSTANCE's
 * getters return them.
 */
package app.tracking;

public final class ConversationFilterEvents {
    public static final int VERSION = 8;
    public static final ConversationFilterEvents INSTANCE = new ConversationFilterEvents();
    private static String conversationFilterClick = "conversation_filter_click-ticket_detail_conversation_switch";
    private static String threadsFilterClick = "threads_filter_click-ticket_detail_conversation_switch";
    private static String commentsFilterClick = "comments_filter_click-ticket_detail_conversation_switch";

    private ConversationFilterEvents() {}

    public final String getConversationFilterClick() {
        return conversationFilterClick;
    }

    public final String getThreadsFilterClick() {
        return threadsFilterClick;
    }

    public final String getCommentsFilterClick() {
        return commentsFilterClick;
    }

}

/*
 * Groups the fixed vocabularies that describe an event: its kind, the screen it happened on, the
 * action taken and where it came from. Each is a plain enum whose constants pass their own names
 * in lower case to the constructor. Reordering or inserting constants changes their ordinal()
 * values and the order values() returns, so new constants are best added at the end.
 */
package com.zoho.deskportalsdk.android.util;

public class ZDeskEvents {

     /**
      * The kind of event: a launch, an automatic navigation or a click.
      */
     public enum Event {
        LAUNCH("launch"),
        AUTO_NAVIGATE("auto_navigate"),
        CLICK("click");

        Event(String value) {
        }

    }


     /**
      * Screens an event can occur on. TICKET_REPLY and TICKET_COMMENT also exist in
      * SourceOfTheEvent as constants of another type, so references need the enum name.
      */
     public enum ScreenName {
        DASHBOARD("dashboard"),
        SUBMIT_TICKET("submit_ticket"),
        MY_TICKETS("my_tickets"),
        LIVE_CHAT("live_chat"),
        KB_CATEGORIES("kb_categories"),
        KB_SUB_CATEGORIES("kb_sub_categories"),
        KB_ARTICLE_DETAILS("kb_article_details"),
        KB_FEEDBACK("kb_feedback"),
        COMMUNITY_CATEGORIES("community_categories"),
        COMMUNITY_TOPICS_LIST("community_topics_list"),
        COMMUNITY_TOPICS_DETAILS("community_topics_details"),
        COMMUNITY_NEW_TOPIC("community_new_topic"),
        COMMUNITY_TOPIC_REPLY("community_topic_reply"),
        TICKET_DETAILS("ticket_details"),
        TICKET_REPLY("ticket_reply"),
        TICKET_COMMENT("ticket_comment");

        ScreenName(String value) {
        }
    }

     /**
      * The first five constants are clicks on the top-level areas named in them. The rest, after
      * the blank line, are actions taken inside those areas.
      */
     public enum ActionName {
        KB_CLICK("kb_click"),
        COMMUNITY_CLICK("community_click"),
        SUBMIT_TICKET_CLICK("submit_ticket_click"),
        MY_TICKETS_CLICK("my_tickets_click"),
        LIVE_CHAT_CLICK("live_chat_click"),

        KB_CATEGORY_CLICK("kb_category_click"),
        KB_SUB_CATEGORY_CLICK("kb_sub_category_click"),
        KB_ARTICLE_CLICK("kb_article_click"),
        KB_ARTICLE_UP_VOTE("kb_article_up_vote"),
        KB_ARTICLE_DOWN_VOTE("kb_article_down_vote"),
        KB_ARTICLE_FEEDBACK_SUBMIT("kb_article_feedback_submit"),
        KB_ARTICLE_FEEDBACK_SKIP("kb_article_feedback_skip"),
        COMMUNITY_CATEGORY_CLICK("community_category_click"),
        COMMUNITY_TOPIC_LIST_CLICK("community_topic_list_click"),
        COMMUNITY_SUB_CATEGORY_CHANGE("community_sub_category_change"),
        COMMUNITY_TOPIC_LIST_FILTER_CHANGE("community_topic_list_filter_change"),
        COMMUNITY_NEW_TOPIC_CLICK("community_new_topic_click"),
        COMMUNITY_REPLY_CLICK("community_reply_click"),
        COMMUNITY_FOLLOW("community_follow"),
        COMMUNITY_LIKE("community_like"),
        COMMUNITY_TOPIC_DELETE("community_topic_delete"),
        COMMUNITY_TOPIC_EDIT("community_topic_edit"),
        /**
         * From here the constants come in cancel and submit pairs for a new topic, a community
         * reply, a ticket comment and a ticket reply.
         */
        COMMUNITY_ADD_TOPIC_CANCEL("community_add_topic_cancel"),
        COMMUNITY_REPLY_CANCEL("community_reply_cancel"),
        TICKET_COMMENT_CANCEL("ticket_comment_cancel"),
        TICKET_REPLY_CANCEL("ticket_reply_cancel"),
        COMMUNITY_ADD_TOPIC_SUBMIT("community_add_topic_submit"),
        COMMUNITY_REPLY_SUBMIT("community_reply_submit"),
        TICKET_REPLY_SUBMIT("ticket_reply_submit"),
        TICKET_COMMENT_SUBMIT("ticket_comment_submit");

        ActionName(String value) {
        }
    }



    // Source of the event.
    public enum SourceOfTheEvent {
        /**
         * FROM_SEARCH is general, and the rest name a list, a search or a launch path. Articles
         * and topics each have two launch forms: by perma link or by id.
         */
        FROM_SEARCH("from_search"),
        KB_CATEGORIES_LIST("kb_categories_list"),
        KB_SUB_CATEGORIES_LIST("kb_sub_categories_list"),
        ARTICLES_LIST("articles_list"),
        KB_SEARCH("kb_search"),
        KB_RELATED_ARTICLES("kb_related_articles"),
        KB_LAUNCH_WITH_PERMA_LINK("kb_launch_with_perma_link"),
        KB_LAUNCH_WITH_ARTICLE_ID("kb_launch_with_article_id"),
        COMMUNITY_ADD_TOPIC("community_add_topic"),
        COMMUNITY_EDIT_TOPIC("community_edit_topic"),
        TICKET_REPLY("ticket_reply"),
        TICKET_COMMENT("ticket_comment"),
        TICKET_COMMENT_EDIT("ticket_comment_edit"),
        TICKET_REPLY_EDIT("ticket_reply_edit"),
        COMMUNITY_SEARCH("community_search"),
        TOPICS_LIST("topics_list"),
        TOPIC_LAUNCH_WITH_TOPIC_ID("topic_launch_with_topic_id"),
        TOPIC_LAUNCH_WITH_PERMA_LINK("topic_launch_with_perma_link");

        SourceOfTheEvent(String value) {
        }

    }
}

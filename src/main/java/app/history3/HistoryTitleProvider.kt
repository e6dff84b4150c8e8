/*
 * Supplies the history screen with localized titles for history action keys and reports no filter
 * options. On every call, buildActionTitles resolves string resources through the held Context and
 * returns a new map from action key to display title. The map passed in is never read. Both filter
 * getters return null, so callers have to handle the case where no filters exist.
 */
package app.history3

import android.content.Context
import com.zoho.support.R
import history.ActionTitleSource
import history.HistoryFilterSource
import historyui.HistoryFilterOption
import historyui.HistoryPicklistOption

/**
 * Because it holds a Context, titles resolve against that context's current resources each time
 * buildActionTitles runs.
 */
class HistoryTitleProvider(private val context: Context): HistoryFilterSource, ActionTitleSource {

    /**
     * This returns null rather than an empty list, so callers must null-check before iterating.
     */
    override fun getHistoryFilters(): ArrayList<HistoryFilterOption>? = null

    override fun getFilterOptions(orgId: Long): ArrayList<HistoryPicklistOption>? = null

    /**
     * Keys not listed below are absent from the result, so a lookup for any other action yields
     * null.
     */
    override fun buildActionTitles(actionTitleStrings: HashMap<String, String>): HashMap<String, String> {

        val hashMap= hashMapOf<String,String>()

        // Creation events get one key per channel the request arrived through, each with its own
        // title.
        hashMap["Ticket_Created"] = context.getString(R.string.support_request_history_new_request)
        hashMap["Ticket_Created_Mail"] = context.getString(R.string.support_request_history_new_mail_received)
        hashMap["Ticket_Created_Portal"] = context.getString(R.string.support_request_history_new_portal_request)
        hashMap["Ticket_Created_Facebook"] = context.getString(R.string.support_request_history_new_facebook)
        hashMap["Ticket_Created_Twitter"] = context.getString(R.string.support_request_history_new_x)
        hashMap["Ticket_Created_Chat"] = context.getString(R.string.support_livechat_history_new_chat)
        hashMap["Ticket_Created_CustomerForum"] = context.getString(R.string.support_request_history_new_forum_request)
        hashMap["Ticket_Created_Webform"] = context.getString(R.string.support_request_history_new_webform_request)
        // Comment edits, additions and deletions.
        hashMap["Comment_Updated"] = context.getString(R.string.support_request_history_commented_edited)
        hashMap["Comment_Created"] = context.getString(R.string.support_request_history_commented_added)
        hashMap["Comment_Deleted"] = context.getString(R.string.support_request_history_commented_deleted)
        hashMap["Mail_Response_Forward"] = context.getString(R.string.customer_history_mail_response_forwarded)
        hashMap["CustomerRating_Received"] = context.getString(R.string.customer_history_customer_rating_received)
        // Every _Response_Received key in this map, starting here, resolves this same resource, so
        // different channels show the same title.
        hashMap["Portal_Response_Received"] = context.getString(R.string.customer_history_portal_response_received)
        hashMap["Ticket_Created_FeedBack"] = context.getString(R.string.support_request_history_new_feedbackwidget_request)
        hashMap["Mail_Response_Sent"] = context.getString(R.string.customer_history_mail_response_sent)
        hashMap["Mail_Response_Received"] = context.getString(R.string.customer_history_portal_response_received)
        // Every _Response_Sent key except Mail_Response_Sent resolves this one shared resource.
        hashMap["Facebook_Response_Sent"] = context.getString(R.string.customer_history_facebook_response_sent)
        hashMap["Facebook_Response_Received"] = context.getString(R.string.customer_history_portal_response_received)
        hashMap["Twitter_Response_Received"] = context.getString(R.string.customer_history_portal_response_received)
        hashMap["Twitter_Response_Sent"] = context.getString(R.string.customer_history_facebook_response_sent)
        hashMap["Chat_Response_Received"] = context.getString(R.string.customer_history_portal_response_received)
        hashMap["Offlinechat_Response_Received"] = context.getString(R.string.customer_history_portal_response_received)
        hashMap["Forum_Response_Received"] = context.getString(R.string.customer_history_portal_response_received)
        hashMap["Forum_Response_Sent"] = context.getString(R.string.customer_history_facebook_response_sent)

        // A fresh map is returned on each call, so callers may modify it without affecting later
        // calls.
        return hashMap
    }

}

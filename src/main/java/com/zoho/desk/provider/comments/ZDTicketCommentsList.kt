/*
 * Holds the parsed "data" array of ticket conversation comments, which starts empty until Gson
 * fills it.
 */
package com.zoho.desk.provider.comments

import com.zoho.desk.provider.threads.ZDTicketConversationComment
import com.google.gson.annotations.SerializedName

/**
 * @suppress
 */
open class ZDTicketCommentsList {
    @SerializedName("data")
    var data : ArrayList<ZDTicketConversationComment> = arrayListOf()
}

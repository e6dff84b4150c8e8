package com.zoho.desk.provider.comments

import com.zoho.desk.provider.threads.ZDTicketConversationComment
import qd.c_2

/**
 * @suppress
 */
open class ZDTicketCommentsList {
    /**
     * Starts empty, not null, so a new instance holds no comments.
     */
    @c_2("data")
    var data : ArrayList<ZDTicketConversationComment> = arrayListOf()
}

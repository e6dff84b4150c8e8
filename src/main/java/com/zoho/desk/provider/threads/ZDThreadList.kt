package com.zoho.desk.provider.threads

import qd.c_2

/**
 * wrapper used when fetching thread list.
 */
open class ZDThreadList {
    /**
     * containing the threads
     */
    @c_2("data")
    var data: ArrayList<ZDTicketConversationThread> = ArrayList()
}

package com.zoho.desk.asap.common.utils

/**
 * Ids of the portal modules (as the menus, the home screen and the search scopes name them) and
 * the bundle keys that pickers hand their selection back under.
 */
object ZDPCommonConstants {
    const val KB_ID = "Solutions"
    const val COMMUNITY_ID = "Community"
    const val TICKETS_ID = "tickets"
    const val SUBMIT_TICKET_ID = "submitTicket"
    const val ADD_TOPIC_ID = "addTopic"
    const val LIVE_CHAT_ID = "liveChat"
    const val GC_ID = "gc"
    const val ALL_ID = "All"
    const val ATTACHMENTS_ID = "attachments"

    const val BUNDLE_KEY_SELECTED_ID = "selectedId"
    const val BUNDLE_KEY_SELECTED_VAL = "selectedVal"
    const val BUNDLE_KEY_IS_GLOBAL_SEARCH = "isGlobalSearch"
}

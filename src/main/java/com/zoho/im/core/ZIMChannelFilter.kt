package com.zoho.im.core

/**
 * Filter type to fetch the channel list.
 */
enum class ZIMChannelFilter {
    /**
     * fetches all the channels
     */
    ALL,

    /**
     * fetches only the active channels
     */
    ONLY_ACTIVE
}

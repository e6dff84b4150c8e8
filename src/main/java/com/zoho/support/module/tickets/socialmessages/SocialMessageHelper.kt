package com.zoho.support.module.tickets.socialmessages

/**
 * Channels whose replies go through the social compose screen; the direct-message ones among them
 * are messaging channels.
 */
class SocialMessageHelper {
    companion object {
        private val SOCIAL_CHANNELS = setOf("TWITTER", "TWITTER_DM", "FACEBOOK", "FACEBOOK_DM", "INSTAGRAM", "INSTAGRAM_DM")

        fun isSocialChannel(channel: String?): Boolean = channel in SOCIAL_CHANNELS

        fun isMessagingChannel(channel: String?): Boolean = isSocialChannel(channel) && channel!!.endsWith("_DM")
    }
}

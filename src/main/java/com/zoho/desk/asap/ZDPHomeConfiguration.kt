/*
 * Each Builder method sets one field and returns the same builder through apply, so calls chain.
 * build passes the builder to the private constructor, which copies every value into read-only
 * properties once, so later builder changes don't reach a built configuration.
 */
package com.zoho.desk.asap

/**
 * What the portal home screen shows: which modules it offers (all on unless turned off), its
 * brand icon and its greeting. Built with [Builder] and handed to ZDPortalHome.setConfiguration.
 */
class ZDPHomeConfiguration private constructor(builder: Builder) {

    val isKBEnabled: Boolean = builder.kbEnabled
    val isMyTicketsEnabled: Boolean = builder.myTicketsEnabled
    val isCommunityEnabled: Boolean = builder.communityEnabled
    val isLiveChatEnabled: Boolean = builder.liveChatEnabled
    val isChatBotEnabled: Boolean = builder.chatBotEnabled
    val isSubmitTicketEnabled: Boolean = builder.submitTicketEnabled
    val isAddTopicEnabled: Boolean = builder.addTopicEnabled
    val isAnswerBotEnabled: Boolean = builder.answerBotEnabled
    val isBMEnabled: Boolean = builder.bmEnabled
    /**
     * 0 unless setBrandIcon was called; 0 is no valid Android resource id.
     */
    val brandIcon: Int = builder.brandIcon
    val isBrandLogoClickEnabled: Boolean = true
    val isHeaderLogoEnabled: Boolean = true
    /**
     * Null unless setGreetMessage gave a message; passing null to it also clears an earlier one.
     */
    val greetMessage: String? = builder.greetMessage
    val introMessage: String? = builder.introMessage

    class Builder {
        internal var kbEnabled = true
        internal var myTicketsEnabled = true
        internal var communityEnabled = true
        internal var liveChatEnabled = true
        internal var chatBotEnabled = true
        internal var submitTicketEnabled = true
        internal var addTopicEnabled = true
        internal var answerBotEnabled = true
        internal var bmEnabled = true
        internal var brandIcon = 0
        internal var greetMessage: String? = null
        internal var introMessage: String? = null

        /**
         * The builder methods share the getters' names but take the new value; each affects only
         * the builder until build runs.
         */
        fun isKBEnabled(enabled: Boolean) = apply { kbEnabled = enabled }
        fun isMyTicketsEnabled(enabled: Boolean) = apply { myTicketsEnabled = enabled }
        fun isCommunityEnabled(enabled: Boolean) = apply { communityEnabled = enabled }
        fun isLiveChatEnabled(enabled: Boolean) = apply { liveChatEnabled = enabled }
        fun isChatBotEnabled(enabled: Boolean) = apply { chatBotEnabled = enabled }
        fun isSubmitTicketEnabled(enabled: Boolean) = apply { submitTicketEnabled = enabled }
        fun isAddTopicEnabled(enabled: Boolean) = apply { addTopicEnabled = enabled }
        fun setBrandIcon(iconRes: Int) = apply { brandIcon = iconRes }
        fun setGreetMessage(message: String?) = apply { greetMessage = message }

        /**
         * The only way to get a configuration, since the constructor is private; each call makes a
         * new object from the builder's current values.
         */
        fun build() = ZDPHomeConfiguration(this)
    }
}

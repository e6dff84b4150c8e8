/*
 * Decides which reply editor tools to show from the ticket's channel, the mail configuration and
 * the reply action. Most checks rest on isEmailReply, which rules out integration channels, the
 * Facebook and Twitter channels, and forum tickets whose topic still exists. getPermission runs
 * every check and stores each result in a ZDTicketReplyEditorAbilities. The checks share no state,
 * so the order they run in does not matter.
 */
package com.zoho.desk.provider.utils

import com.zoho.desk.provider.channels.ZDChannel
import com.zoho.desk.provider.mail.ZDMailConfigurations
import com.zoho.desk.provider.threads.ZDThreadDetail
import com.zoho.desk.provider.tickets.ZDTicketDetail
import extensions.orFalse
import extensions.orTrue

/**
 * The channel type value that sends attachment and rich text checks to the channel's reply
 * configuration instead of its code.
 */
const val ZD_INTEGRATION: String = "INTEGRATION"

object ZDTicketReplyEditorPermissionUtil {

    /**
     * For a forum, missing channel info counts as a deleted topic, so the reply is treated as
     * email. Example: a forum ticket whose topic is not deleted gets false.
     */
    private fun isEmailReply(ticketDetail: ZDTicketDetail, threadDetail: ZDThreadDetail?, channel: ZDChannel) : Boolean = channel.type != ZD_INTEGRATION && channel.code != ZDTicketChannel.FACEBOOK.channel && channel.code != ZDTicketChannel.FACEBOOK_DM.channel && channel.code != ZDTicketChannel.TWITTER.channel && channel.code != ZDTicketChannel.TWITTER_DM.channel && (channel.code != ZDTicketChannel.FORUM.channel || ticketDetail.channelRelatedInfo?.isTopicDeleted.orTrue())

    /*
     * The address bar for To, CC, BCC
     * is shown only for email replies
     */
    fun canEnableAddressBar(ticketDetail: ZDTicketDetail, threadDetail: ZDThreadDetail?, channel: ZDChannel): Boolean = isEmailReply(ticketDetail, threadDetail, channel)


    /*
    * If the channel type is integration
    * then attachments are allowed only when
    * the reply configuration accepts them
    */
    fun canEnableAttachmentAction(ticketDetail: ZDTicketDetail, threadDetail: ZDThreadDetail?, channel: ZDChannel) : Boolean {
        // For integration channels a missing reply config counts as no attachments; forum
        // attachments follow the same deleted-topic rule as isEmailReply.
        return if (channel.type == ZD_INTEGRATION)
            channel.replyConfig?.acceptsAttachments.orFalse()
        else if (channel.code == ZDTicketChannel.FORUM.channel)
            ticketDetail.channelRelatedInfo?.isTopicDeleted.orTrue()
        else
            channel.code != ZDTicketChannel.FACEBOOK.channel && channel.code != ZDTicketChannel.FACEBOOK_DM.channel && channel.code != ZDTicketChannel.TWITTER.channel && channel.code != ZDTicketChannel.TWITTER_DM.channel
    }

    // private replies need the private thread configuration and an email reply
    fun canEnablePrivateReplyAction(ticketDetail: ZDTicketDetail, threadDetail: ZDThreadDetail?, mailConfigurations: ZDMailConfigurations, channel: ZDChannel): Boolean = mailConfigurations.privateThreadConfig && isEmailReply(ticketDetail, threadDetail, channel)

    /**
     * Same as canEnablePrivateReplyAction, except that it is false when editing a draft or
     * forwarding a ticket.
     */
    fun canEnablePrivateReplyClickAction(threadAction: ZDReplyAction, ticketDetail: ZDTicketDetail, threadDetail: ZDThreadDetail?, mailConfigurations: ZDMailConfigurations, channel: ZDChannel): Boolean = mailConfigurations.privateThreadConfig && isEmailReply(ticketDetail, threadDetail, channel) && threadAction != ZDReplyAction.EDIT_DRAFT && threadAction != ZDReplyAction.TICKET_FORWARD



    /*
     * If the configuration contains content type as html
     * then the Rich Text Operations are enabled
     * otherwise disabled
     * not enabled for FB or twitter
    */
    fun canEnableRichText(ticketDetail: ZDTicketDetail, threadDetail: ZDThreadDetail?, channel: ZDChannel) : Boolean {
        return if (channel.type == ZD_INTEGRATION)
            // A missing reply config or content type list gives false. Non-integration forums
            // always get rich text, even when their topic is live.
            channel.replyConfig?.contentTypes?.contains("text/html").orFalse()
        else
            channel.code != ZDTicketChannel.FACEBOOK.channel && channel.code != ZDTicketChannel.FACEBOOK_DM.channel && channel.code != ZDTicketChannel.TWITTER.channel && channel.code != ZDTicketChannel.TWITTER_DM.channel
    }

    /**
     * True for email replies and for every forum ticket. So a live forum topic gets snippets and
     * templates even though it has no address bar or private reply.
     */
    fun canEnableSnippetAction(ticketDetail: ZDTicketDetail, threadDetail: ZDThreadDetail?, channel: ZDChannel): Boolean = if (isEmailReply(ticketDetail, threadDetail, channel))
        true
    else
        channel.code == ZDTicketChannel.FORUM.channel



    fun canEnableTemplateAction(ticketDetail: ZDTicketDetail, threadDetail: ZDThreadDetail?, channel: ZDChannel): Boolean = if (isEmailReply(ticketDetail, threadDetail, channel))
        true
    else channel.code == ZDTicketChannel.FORUM.channel



    /**
     * Each flag comes from its own check with the same inputs. A flag left unset here keeps its
     * default of false.
     */
    fun getPermission(threadAction : ZDReplyAction, ticketDetail: ZDTicketDetail, threadDetail: ZDThreadDetail?, channel: ZDChannel, mailConfigurations: ZDMailConfigurations): ZDTicketReplyEditorAbilities {
        var ability = ZDTicketReplyEditorAbilities()
        ability.enablePrivateReplyAction = canEnablePrivateReplyAction(ticketDetail, threadDetail, mailConfigurations, channel)
        ability.enablePrivateReplyClickAction = canEnablePrivateReplyClickAction(threadAction, ticketDetail, threadDetail, mailConfigurations, channel)
        ability.enableAddressBar = canEnableAddressBar(ticketDetail, threadDetail, channel)
        ability.enableSnippetAction = canEnableSnippetAction(ticketDetail, threadDetail, channel)
        ability.enableTemplateAction = canEnableTemplateAction(ticketDetail, threadDetail, channel)
        ability.enableAttachmentAction = canEnableAttachmentAction(ticketDetail, threadDetail, channel)
        ability.enableRichText = canEnableRichText(ticketDetail, threadDetail, channel)

        return ability
    }
}

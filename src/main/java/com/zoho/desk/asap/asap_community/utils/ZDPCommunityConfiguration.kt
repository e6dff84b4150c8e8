package com.zoho.desk.asap.asap_community.utils

/**
 * What the community screens allow on replies (all on unless turned off); handed to
 * ZDPortalCommunity.setConfiguration.
 */
class ZDPCommunityConfiguration(
    val isReplyAllowed: Boolean = true,
    val isReplyEditAllowed: Boolean = true,
    val isReplyDeleteAllowed: Boolean = true
)

package com.zoho.desk.asap.asap_community.utils

/**
 * The community topic types that ZDPortalCommunity.showTopics can open a list of; the name is
 * the type code the server uses.
 */
enum class ZDTopicType {
    ANNOUNCEMENT,
    DISCUSSION,
    IDEA,
    QUESTION,
    PROBLEM
}

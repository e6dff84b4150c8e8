package com.zoho.desk.constants

/**
 * Indicates the source in which the action has been performed on the article
 */
enum class ArticleActionSource {
    /**
     * Carries no API string; name() and ordinal() follow these identifiers and their order.
     */
    AGENT_VIEW,
    HELPCENTER,
    ASAP_WEB,
    ASAP_SDK,
    ALL
}

package com.zoho.desk.constants

/**
 * Indicates the source in which the action has been performed on the article
 */
enum class ArticleActionASAPSDK {
    /**
     * Carries no API string; name() and ordinal() follow these identifiers and their order.
     */
    ASAP_ANDROID,
    ASAP_IOS
}

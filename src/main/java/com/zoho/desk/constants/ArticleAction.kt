package com.zoho.desk.constants

/**
 * Indicates the actions to be performed on an Article
 */
enum class ArticleAction {
    /**
     * Carries no API string; name() and ordinal() follow these identifiers and their order.
     */
    VIEW,
    LIKE,
    DISLIKE
}

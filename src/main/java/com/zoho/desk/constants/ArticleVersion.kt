package com.zoho.desk.constants

/**
 * Indicates the versions for an article
 */
enum class ArticleVersion(private val apiValue: String) {
    /**
     * The value is lower-case "published", unlike ArticleStatus.PUBLISHED's "Published".
     */
    PUBLISHED("published"),
    LATEST("latest");

    fun getApiValue(): String {
        return apiValue
    }
}

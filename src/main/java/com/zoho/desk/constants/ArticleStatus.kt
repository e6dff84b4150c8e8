/*
 * Maps each article status to its capitalized text from getApiValue; for example, DRAFT gives
 * Draft.
 */
package com.zoho.desk.constants

/**
 * Indicates the status for an article
 */
enum class ArticleStatus(private val apiValue: String) {
    PUBLISHED("Published"),
    DRAFT("Draft"),
    REVIEW("Review"),
    EXPIRED("Expired"),
    UNPUBLISHED("Unpublished"),
    OUTDATED("Outdated");

    fun getApiValue(): String {
        return apiValue
    }
}

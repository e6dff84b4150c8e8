/*
 * Each vote has two strings: getApiValue gives like or dislike, and getDbValue gives liked or
 * disliked.
 */
package com.zoho.desk.constants

/**
 * Indicates the vote of an article
 */
enum class ArticleVote(private val apiValue: String, private val dbValue: String) {
    LIKE("like", "liked"),
    DISLIKE("dislike", "disliked");

    fun getApiValue(): String {
        return apiValue
    }

    fun getDbValue(): String {
        return dbValue
    }
}

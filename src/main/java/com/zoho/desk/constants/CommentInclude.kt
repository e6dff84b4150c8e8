package com.zoho.desk.constants

/**
 * Indicates the values that can be included in a comment
 */
enum class CommentInclude(private val apiValue: String) {
    /**
     * getApiValue() returns "ticket", the only include value.
     */
    TICKET("ticket");

    fun getApiValue(): String {
        return apiValue
    }
}

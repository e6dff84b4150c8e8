package com.zoho.desk.constants

/**
 * Indicates the values that can be included in a feedback
 */
enum class FeedbackInclude(private val apiValue: String) {
    /**
     * API values are the lower-case forms of the constant names.
     */
    CONTACT("contact"),
    TICKET("ticket"),
    RESOLUTION("resolution");

    fun getApiValue(): String {
        return apiValue
    }
}

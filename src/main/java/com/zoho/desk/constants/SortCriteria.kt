package com.zoho.desk.constants

/**
 * Indicates the criteria by which results have to be sorted
 */
enum class SortCriteria(private val apiValue: String) {
    /**
     * Send getApiValue(), so CREATED_TIME goes out as "createdTime".
     */
    CREATED_TIME("createdTime"),
    MODIFIED_TIME("modifiedTime");

    fun getApiValue(): String {
        return apiValue
    }
}

package com.zoho.desk.constants

/**
 * Indicates the order in which the categories have to be sorted
 */
enum class CategorySortOrder(private val apiValue: String) {
    /**
     * API values are the lower-case forms of the constant names.
     */
    NAME("name"),
    ORDER("order");

    fun getApiValue(): String {
        return apiValue
    }
}

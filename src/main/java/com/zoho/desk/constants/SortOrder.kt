package com.zoho.desk.constants

/**
 * Indicates the order in which items have to be sorted
 */
enum class SortOrder {
    /**
     * Carries no API string; reordering changes each constant's ordinal().
     */
    ASCENDING,
    DESCENDING
}

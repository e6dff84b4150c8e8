package com.zoho.support.common.sort

/**
 * This model class contains Sort order as enum
 */
enum class SortOrder {
    /**
     * Direction only; label pairs such as Old/Latest live in SortOrderType.
     */
    ASCENDING,DESCENDING
}

package com.zoho.support.common.sort

/**
 * This model class contains sort order type as enum
 * @use To manage sort order types for various things
 * [ASC_DESC] Ascending/Descending
 * [OLD_LATEST] Old/Latest
 * [FIRST_LAST] First/Last
 */
enum class SortOrderType {
    /**
     * Each type names a two-sided label pair matching the two SortOrder values.
     */
    ASC_DESC,OLD_LATEST,FIRST_LAST
}

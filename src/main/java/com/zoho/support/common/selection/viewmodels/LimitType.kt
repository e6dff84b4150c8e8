package com.zoho.support.common.selection.viewmodels

/**
 * Defines the scope in which selection limits are applied
 */
enum class LimitType {
    /**
     * Each field maintains its own independent limit
     */
    PER_FIELD,

    /**
     * All fields share a combined limit across all selections
     */
    CUMULATIVE
}

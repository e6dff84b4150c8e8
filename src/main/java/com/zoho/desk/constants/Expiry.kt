package com.zoho.desk.constants

/**
 * Indicates the expiry period
 */
enum class Expiry {
    /**
     * Carries no API string; reordering changes each constant's ordinal().
     */
    TODAY,
    NEXT_7_DAYS,
    NEXT_30_DAYS
}

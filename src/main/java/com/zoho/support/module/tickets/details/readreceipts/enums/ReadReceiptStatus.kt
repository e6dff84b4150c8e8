package com.zoho.support.module.tickets.details.readreceipts.enums

/**
 * Represents the various read receipt statuses.
 * */
enum class ReadReceiptStatus {
    /**
     * Declaration order fixes each constant's ordinal, so reordering changes ordinal values and
     * comparisons.
     */
    SENT,
    DELIVERED,
    READ_BY_TO,
    READ_BY_CCS,
    READ_BY_ALL,
    FAILED,
    BOUNCED,
    READ
}

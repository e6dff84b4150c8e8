package com.zoho.desk.constants

/**
 * Indicates the different types of content
 */
enum class ContentType {
    /**
     * Carries no API string; reordering changes each constant's ordinal().
     */
    PLAIN_TEXT,
    RICH_TEXT
}

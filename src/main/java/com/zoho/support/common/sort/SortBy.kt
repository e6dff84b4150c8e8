package com.zoho.support.common.sort

/**
 * This model class contains sort by field as enum
 * @use To manage sort by fields for each different module
 */
enum class SortBy {
    /**
     * One enum serves every module, so a given module may use only some values.
     */
    TICKET_ID, RECENT_THREAD, RESPONSE_DUE_DATE, ACTIVITY_TIME, START_TIME, SUBJECT, CATEGORY, DUE_DATE,
    STATUS, PRIORITY, CREATED_TIME, MODIFIED_TIME, FIRST_NAME, LAST_NAME,ACCOUNT_NAME,NAME
}

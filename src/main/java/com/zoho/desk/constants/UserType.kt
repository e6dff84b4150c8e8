package com.zoho.desk.constants

/**
 * Indicates the different types of user
 */
enum class UserType {
    /**
     * Carries no API string; reordering changes each constant's ordinal().
     */
    AGENTS,
    REGISTERED_USERS,
    PUBLIC_USERS
}

package com.zoho.desk.constants

/**
 * Indicates the permission to access a resource
 */
enum class Permission(private val apiValue: String) {
    AGENTS("AGENTS"),
    ALL("ALL"),
    /**
     * The API string drops the underscore, so REGISTERED_USERS is sent as "REGISTEREDUSERS".
     */
    REGISTERED_USERS("REGISTEREDUSERS");

    fun getApiValue(): String {
        return apiValue
    }
}

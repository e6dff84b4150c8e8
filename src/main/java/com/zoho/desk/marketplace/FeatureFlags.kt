/*
 * Holds one constant: a comma-separated list of five flag names, returned by getValue.
 */
package com.zoho.desk.marketplace

enum class FeatureFlags(private var value: String) {
    TICKET_DETAIL_FEATURE_FLAGS("multiLayout,ticketTeam,spamDetails,Blueprint,sharedDepartments");

    fun getValue(): String = value

}

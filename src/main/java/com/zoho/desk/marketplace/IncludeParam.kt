/*
 * Holds comma-separated include lists for ticket detail and agent detail, each returned by
 * getValue.
 */
package com.zoho.desk.marketplace

enum class IncludeParam(private val value: String) {

    TICKET_DETAIL("contacts,products,assignee,departments,team"), AGENT_DETAIL("profile,role,associatedDepartments,associatedChatDepartments");

    fun getValue(): String {
        return value
    }
}

/*
 * Lists the modules the desk package works with, each paired with a private display name, usually
 * the plural title-cased form, as TIME_ENTRY with "Time Entries".
 */
package com.zoho.appx.peldevo.desk

enum class ZDModule(private val moduleName: String) {
    TICKET("Tickets"),
    COMMENTS("Comments"),
    THREADS("Threads"),
    TASKS("Tasks"),
    TIME_ENTRY("Time Entries"),
    CONTACTS("Contacts"),
    ACCOUNTS("Accounts"),
    PRODUCTS("Products"),
    TAGS("Tags"),
    EVENTS("Events"),
    ACTIVITY("Activities"),
    EMAIL_TEMPLATES("Email Templates"),
    AGENTS("Agents"),
    TEAMS("Teams"),
    CUSTOM_MODULE("Custom Module"),
    SNIPPETS("Snippets"),
    CALLS("Calls")
}

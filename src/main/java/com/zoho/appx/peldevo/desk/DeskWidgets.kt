/*
 * The nine desk-specific widget kinds, such as thread, agent, status and due-date views.
 */
package com.zoho.appx.peldevo.desk

enum class DeskWidgets {
    LAST_THREAD_ACTION_ICON,
    THREAD_COUNT_ICON,
    CONTACT_META_VIEW,
    BLUEPRINT_ICON,
    AGENT_ICON,
    AGENT_WITH_NAME_VIEW,
    HAPPINESS_RATING_ICON,
    STATUS_VIEW,
    DUE_DATE_ICON
}

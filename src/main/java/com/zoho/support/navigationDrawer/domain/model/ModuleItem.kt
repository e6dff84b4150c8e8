/*
 * Maps each navigation module to a title string resource, an icon drawable and a numeric string id
 * from "0" to "11"; getTitleRes exposes the title.
 */
package com.zoho.support.navigationDrawer.domain.model

import com.zoho.support.R

enum class ModuleItem (
    private val displayString: Int,
    private val icon: Int,
    val id: String
){
    FEEDS(R.string.title_feeds, R.drawable.ic_nav_feeds, "0"),
    TICKETS(R.string.title_tickets, R.drawable.ic_nav_ticket, "1"),
    CONTACTS(R.string.title_contacts, R.drawable.ic_nav_contact, "2"),
    ACCOUNTS(R.string.title_accounts, R.drawable.ic_nav_accounts, "3"),
    IM(R.string.title_im, R.drawable.ic_nav_im, "4"),
    CUSTOMMODULE(R.string.custom_module, R.drawable.ic_nav_ticket, "5"),
    /**
     * ACTIVITY and ACTIVITIES share the same title and icon, so only their id tells them apart.
     */
    ACTIVITY(R.string.common_activities, R.drawable.activities, "6"),
    ACTIVITIES(R.string.common_activities, R.drawable.activities, "7"),
    CALLS(R.string.common_calls, R.drawable.ic_call, "8"),
    TASKS(R.string.common_all_tasks, R.drawable.ic_task, "9"),
    EVENTS(R.string.common_all_events, R.drawable.ic_event, "10"),
    KNOWLEDGE_BASE(R.string.knowledge_base, R.drawable.ic_article, "11");

    fun getTitleRes(): Int = displayString
}

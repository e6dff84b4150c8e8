/*
 * Lists app modules and resolves a title string resource for each one through the navigation
 * drawer's ModuleItem.
 */
package com.zoho.support.coroutinebase.domain.model

import com.zoho.support.R
import com.zoho.support.navigationDrawer.domain.model.ModuleItem

enum class Module {
    TICKETS, COMMENTS, THREADS, TASKS, TIME_ENTRY, CONTACTS, ACCOUNTS, PRODUCTS, TAGS, EVENTS, ACTIVITY, EMAIL_TEMPLATES, AGENTS, TEAMS, CUSTOM_MODULE, ARTICLES,SNIPPETS, CALLS, DEPARTMENTS, IM , KNOWLEDGE_BASE;

    /**
     * Looks up the ModuleItem whose name matches this constant. If valueOf finds no such entry it
     * throws, and the title falls back to R.string.title_views.
     */
    fun getTitleRes() = try {
        ModuleItem.valueOf(this.name).getTitleRes()
    } catch (e: Exception) {
        R.string.title_views
    }
}

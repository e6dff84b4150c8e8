/*
 * Maps a related module name to the drawable shown when that module has no records, returning the
 * generic custom-module image for any other or differently cased name.
 */
package com.zoho.support.util

import com.zoho.support.R

object EmptyStateImages {

    @JvmStatic
    fun getEmptyStateDrawable(relatedModuleName: String): Int {
        return when (relatedModuleName) {
            "accounts" -> R.drawable.ic_no_accounts
            "tickets" -> R.drawable.ic_no_tickets
            "events" -> R.drawable.ic_no_event
            "contacts" -> R.drawable.ic_no_contacts
            "calls" -> R.drawable.ic_no_call
            "tasks" -> R.drawable.ic_no_task
            "activities" -> R.drawable.ic_no_activity
            else -> R.drawable.no_custom_module_img
        }
    }
}

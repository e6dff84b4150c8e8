/*
 * Pushes every list emitted by allPreferencesFlow into the activity's list adapter as a fresh
 * ArrayList copy, and does nothing while the RecyclerView has no adapter.
 */
package com.zoho.support.module.notification.notificationPreferences.ui

import app.notifications2.NotificationPreferenceItem
import kotlinx.coroutines.flow.FlowCollector

class PreferencesCollector(
    private val activity: NotificationPreferencesActivity
) : FlowCollector<List<NotificationPreferenceItem>> {

    override suspend fun emit(value: List<NotificationPreferenceItem>) {
        (activity.notificationList.adapter as NotificationPreferencesAdapter?)
            ?.updateDepartments(ArrayList(value))
    }
}

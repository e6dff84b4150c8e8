/*
 * Converts notification preferences between the stored item and the model in both directions,
 * copying the org id, the department id and both preference flags.
 */
package app.notifications

import app.notifications2.NotificationPreferenceItem

/**
 * Conversions between stored notification preference items and NotificationPreferences.
 */

// ============ Entity to Model ============

fun NotificationPreferenceItem.fromEntity(): NotificationPreferences {
    // The item's org and department names are dropped, because the model has no fields for them.
    return NotificationPreferences(
        orgId = this.orgId,
        departmentId = this.departmentId,
        newTicketPreference = this.newTicketPreference,
        taskReminderPreference = this.taskReminderPreference
    )
}

// ============ Model to Entity ============

fun NotificationPreferences.toEntity(): NotificationPreferenceItem {
    // Names are set empty because the model carries none, so a round trip loses them.
    return NotificationPreferenceItem(
        orgId = this.orgId,
        orgName = "",
        departmentId = this.departmentId,
        departmentName = "",
        newTicketPreference = this.newTicketPreference,
        taskReminderPreference = this.taskReminderPreference
    )
}

/*
 * Room entity holding two notification switches per organization and department; ORG_ID plus
 * DEPARTMENT_ID form the composite key, so each pair has at most one row.
 */
package app.notifications

import ai.result.EntityBase
import androidx.room.ColumnInfo
import androidx.room.Entity
import kotlinx.parcelize.Parcelize

@Entity(
  tableName = "MobileNotificationPreferences",
  primaryKeys = ["ORG_ID", "DEPARTMENT_ID"],
)
@Parcelize
data class NotificationPreferences(
    @ColumnInfo(name = "ORG_ID") val orgId: String,
    @ColumnInfo(name = "DEPARTMENT_ID") val departmentId: String,
    @ColumnInfo(name = "ON_EVERY_REQUEST_CREATE") val newTicketPreference: Boolean,
    @ColumnInfo(name = "ON_TASK_REMINDER") val taskReminderPreference: Boolean,
) : EntityBase(0L)

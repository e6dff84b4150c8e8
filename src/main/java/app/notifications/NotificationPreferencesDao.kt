package app.notifications

import ai.result.EntityBase
import app.data3.DocumentRepository

/**
 * The Room DAO of the MobileNotificationPreferences table: one row per org and department, with
 * the new-ticket and task-reminder flags. NotificationPreferencesDaoImpl implements it; the
 * DocumentRepository writes map onto these calls (upsert, insert all, insert, delete, update).
 */
interface NotificationPreferencesDao : DocumentRepository<NotificationPreferences> {

    /** Inserts the row, or replaces the row of the same org and department. */
    suspend fun upsert(entity: NotificationPreferences)

    /** Sets the new-ticket flag of one org and department; a missing row is not created. */
    suspend fun updateNewTicketPreference(orgId: String, departmentId: String, enabled: Boolean)

    /** Sets the task-reminder flag of one org and department; a missing row is not created. */
    suspend fun updateTaskReminderPreference(orgId: String, departmentId: String, enabled: Boolean)

    /** Writes all rows in one transaction, replacing rows of the same org and department. */
    suspend fun insertOrReplaceAll(entity: Iterable<NotificationPreferences>)

    suspend fun update(entity: NotificationPreferences)

    suspend fun delete(entity: NotificationPreferences)

    /** Every stored row. */
    suspend fun getAll(): List<NotificationPreferences>

    override suspend fun sendRequest(request: EntityBase) = upsert(request as NotificationPreferences)

    override suspend fun saveAll(listData: Iterable<NotificationPreferences>) = insertOrReplaceAll(listData)

    override suspend fun fetchItem(request: EntityBase) = insertOrReplaceAll(listOf(request as NotificationPreferences))

    override suspend fun deleteItem(request: EntityBase) = delete(request as NotificationPreferences)

    override suspend fun updateItem(item: EntityBase) = update(item as NotificationPreferences)
}

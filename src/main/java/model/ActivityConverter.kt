package model

import app.activity2.ActivityRecord
import com.zoho.support.util.OrgPermissionCache
import permissions.AccessContext

/**
 * The permission checks of the activity list on one record, from the cached profile permissions of
 * the record's org on its module (a "Calls" or "Tasks" record, else events). While no permissions
 * are cached for the org nothing is restricted.
 */
object ActivityConverter {

    private fun has(record: ActivityRecord, bits: Int): Boolean {
        val module = when (record.activityType) {
            "Calls" -> "calls"
            "Tasks" -> "tasks"
            else -> "events"
        }
        return OrgPermissionCache.getProfilePermissions(record.orgId)?.hasPermission(module, bits) ?: true
    }

    private fun isAssigned(record: ActivityRecord) = !record.ownerId.isNullOrEmpty() || !record.teamId.isNullOrEmpty()

    /** The record's module may be edited. */
    @JvmStatic
    fun isEditable(record: ActivityRecord): Boolean = has(record, AccessContext.EDIT)

    /** A record assigned to a team whose module may be edited. */
    @JvmStatic
    fun isEditableTeam(record: ActivityRecord): Boolean = !record.teamId.isNullOrEmpty() && has(record, AccessContext.EDIT)

    /** An unassigned record whose owner may not be set (no "change owner of unassigned" permission). */
    @JvmStatic
    fun isAssignRestricted(record: ActivityRecord): Boolean =
        !isAssigned(record) && !has(record, AccessContext.UNASSIGNED_CHANGE_OWNER)

    /** An assigned record whose owner may not be changed (no "change owner" permission). */
    @JvmStatic
    fun isReassignRestricted(record: ActivityRecord): Boolean = isAssigned(record) && !has(record, AccessContext.CHANGE_OWNER)
}

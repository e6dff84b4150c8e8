/*
 * Holds one activity row as a data class, so its equality, hash code and copy cover all 28
 * properties.
 */
package app.mapping

/**
 * The var properties are part of equals and hashCode, so changing one changes how the entity
 * compares and hashes.
 */
data class ActivityListEntity(
    val subject: String,
    val contactId: String?,
    var completedTime: String?,
    val departmentId: String,
    val creatorId: String,
    var teamId: String?,
    var teamName: String?,
    var ownerId: String?,
    val createdTime: String,
    val isSpam: Boolean,
    val isCompleted: Boolean,
    val category: String?,
    val activityType: String,
    val activityId: String,
    val direction: String?,
    val activityTime: String?,
    val ticketId: String?,
    var status: String,
    val priority: String,
    var statusType: String?,
    var layoutId: String,
    var duration: String?,
    var modifiedTime: String?,
    var ownerName: String?,
    var ownerPhotoUrl: String?,
    var modifiedBy: String?,
    var ticketNumber: String?,
    var accountId: String?,
) {

    /**
     * The empty companion lets extension functions be declared on ActivityListEntity itself.
     */
    companion object
}

/*
 * Holds one task as thirty constructor properties plus five body fields for attached JSON, tags
 * and remarks, and hands the numeric task id to EntityId. equals, hashCode and toString cover only
 * the constructor properties, so models that differ only in body fields compare equal and print
 * alike. A one-argument constructor builds a placeholder from an id alone.
 */
package app.task2

import app.base.EntityId
import org.json.JSONObject

/**
 * taskId must parse as a Long for the EntityId superclass, or construction throws
 * NumberFormatException; this holds for the placeholder constructor too.
 */
class TaskBaseModel (
    val taskId: String, var subject: String, var ticketId: String?, var ownerId: Long?, val creatorId: Long,
    val creatorName: String?, var teamId: Long?, var contactId: Long?, val orgId: String, var departmentId: String,
    var layoutId: String, val modifiedTime: String?, val completedTime: String?, var dueDate: String?,
    var description: String?, var priority: String?, val isCommented: Boolean, val createdTime: String?,
    var category: String?, var status: String, val statusType: String, val isCompleted: Boolean,
    val modifiedBy: String?, var ownerName: String?, var ownerPhotoUrl: String?, var teamName: String?,
    val isSpam: Boolean, var reminder: String?, val ticketJson: String?, val accountId: Long?
): EntityId(taskId.toLong()) {
    /**
     * The five body fields start null or empty, are set after construction, and stay out of
     * equals, hashCode and toString; TaskRecordMapper copies all of them except extraJson.
     */
    var metadataJson: JSONObject? = null
    /**
     * Element type is unchecked here; TaskRecordMapper casts it to List<Any>? when copying.
     */
    var tags: List<*>? = null
    var historyJson: JSONObject? = null
    var remarks: String = ""
    var extraJson: JSONObject? = null

    /**
     * Placeholder values: nullable text gets empty strings, not null; ownerId, ticketJson and
     * accountId are null; creatorId, teamId and contactId are 0; all four flags are false. Empty
     * and null differ under equals, so a placeholder does not equal a model holding null in those
     * fields.
     */
    constructor(taskId: String) : this(taskId, "", "", null, 0,
        "", 0, 0, "", "", "", "",
        "", "", "", "", false,
        "", "", "", "", false,
        "", "", "", "", false,
        "", null, null
    )

    /**
     * Compares all thirty constructor properties by value. Most are var, so mutating a model held
     * in a HashSet or used as a HashMap key changes its equality and hash and can hide it from
     * lookups.
     */
    override fun equals(other: Any?) = if (this === other) true else if (other is TaskBaseModel) taskId == other.taskId &&
            subject == other.subject && ticketId == other.ticketId && ownerId == other.ownerId &&
            creatorId == other.creatorId && creatorName == other.creatorName && teamId == other.teamId &&
            contactId == other.contactId && orgId == other.orgId && departmentId == other.departmentId &&
            layoutId == other.layoutId && modifiedTime == other.modifiedTime && completedTime == other.completedTime &&
            dueDate == other.dueDate && description == other.description && priority == other.priority &&
            isCommented == other.isCommented && createdTime == other.createdTime && category == other.category &&
            status == other.status && statusType == other.statusType && isCompleted == other.isCompleted &&
            modifiedBy == other.modifiedBy && ownerName == other.ownerName && ownerPhotoUrl == other.ownerPhotoUrl &&
            teamName == other.teamName && isSpam == other.isSpam && reminder == other.reminder &&
            ticketJson == other.ticketJson && accountId == other.accountId else false

    /**
     * Folds the same properties as equals with h = 31*h + field, innermost first: h starts at
     * taskId's hash, subject is added after one multiply, and accountId is added last without a
     * multiply. For taskId "a" (97) and subject "b" (98) this starts at 31*97 + 98 = 3105. Nulls
     * give 0, including priority and accountId through the null-safe hashCode() extension; Int
     * overflow wraps.
     */
    override fun hashCode() = accountId.hashCode().plus(
        (ticketJson?.hashCode() ?: 0).plus(
            (reminder?.hashCode() ?: 0).plus(
                isSpam.hashCode().plus(
                    (teamName?.hashCode() ?: 0).plus(
                        (ownerPhotoUrl?.hashCode() ?: 0).plus(
                            (ownerName?.hashCode() ?: 0).plus(
                                (modifiedBy?.hashCode() ?: 0).plus(
                                    isCompleted.hashCode().plus(
                                        statusType.hashCode().plus(
                                            status.hashCode().plus(
                                                (category?.hashCode() ?: 0).plus(
                                                    (createdTime?.hashCode() ?: 0).plus(
                                                        isCommented.hashCode().plus(
                                                            priority.hashCode().plus(
                                                                (description?.hashCode() ?: 0).plus(
                                                                    (dueDate?.hashCode() ?: 0).plus(
                                                                        (completedTime?.hashCode() ?: 0).plus(
                                                                            (modifiedTime?.hashCode() ?: 0).plus(
                                                                                layoutId.hashCode().plus(
                                                                                    departmentId.hashCode().plus(
                                                                                        orgId.hashCode().plus(
                                                                                            (contactId?.hashCode() ?: 0).plus(
                                                                                                (teamId?.hashCode() ?: 0).plus(
                                                                                                    (creatorName?.hashCode() ?: 0).plus(
                                                                                                        creatorId.hashCode().plus(
                                                                                                            (ownerId?.hashCode() ?: 0).plus(
                                                                                                                (ticketId?.hashCode() ?: 0).plus(
                                                                                                                    subject.hashCode().plus(taskId.hashCode() * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31) * 31)

    /**
     * Prints the constructor properties in declaration order with nulls shown as null; body fields
     * are omitted, matching equals.
     */
    override fun toString() = "TaskBaseModel(taskId=$taskId, subject=$subject, ticketId=$ticketId, ownerId=$ownerId, " +
            "creatorId=$creatorId, creatorName=$creatorName, teamId=$teamId, contactId=$contactId, orgId=$orgId, " +
            "departmentId=$departmentId, layoutId=$layoutId, modifiedTime=$modifiedTime, completedTime=$completedTime, " +
            "dueDate=$dueDate, description=$description, priority=$priority, isCommented=$isCommented, " +
            "createdTime=$createdTime, category=$category, status=$status, statusType=$statusType, " +
            "isCompleted=$isCompleted, modifiedBy=$modifiedBy, ownerName=$ownerName, ownerPhotoUrl=$ownerPhotoUrl, " +
            "teamName=$teamName, isSpam=$isSpam, reminder=$reminder, ticketJson=$ticketJson, accountId=$accountId)"
}

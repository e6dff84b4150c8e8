package app.content

import ai.result.EntityBase
import com.zoho.support.util.putNullableJson
import org.json.JSONException
import org.json.JSONObject

/**
 * The taskId must parse as a Long because the base id is derived from it; otherwise construction
 * throws NumberFormatException.
 */
class TaskModel(
    /** Unique identifier of the Task */
    val taskId: String,
    /** Subject of the Task */
    val subject: String,
    /** Id of the Ticket that the Task is created under */
    val ticketId: String?,
    /** Id of the Agent the Task is assigned to */
    val ownerId: Long?,
    /** Id of the creator of the Task */
    val creatorId: Long,
    /** Name of the creator of the Task */
    val creatorName: String?,
    /** Id of the Team the Task is shared to*/
    var teamId: Long?,
    /** Id of the Contact of the Task */
    val contactId: Long?,
    /** Id of the Organization */
    val orgId: String,
    /** Id of the Department */
    val departmentId: String,
    /** Layout id of the Task */
    val layoutId: String,
    /** Time at which the Task was last modified */
    val modifiedTime: String?,
    /** Time at which the Task is completed */
    val completedTime: String?,
    /** Due date of the Task */
    val dueDate: String?,
    /** Description present in the Task */
    val description: String?,
    /** Priority of the Task */
    val priority: String?,
    /** Indicates whether the Task has comments */
    val isCommented: Boolean,
    /** Time at which the Task was created */
    val createdTime: String?,
    /** Category of the Task */
    val category: String?,
    /** Status of the Task */
    val status: String,
    /** Type of the status of the Task */
    val statusType: String,
    /** Indicates if the Task is completed/ closed */
    val isCompleted: Boolean,
    /** Id of the one who has modified the Task at last */
    val modifiedBy: String?,
    /** Name of the owner of the Task */
    var ownerName: String?,
    /** Photo URL of the Owner */
    var ownerPhotoUrl: String?,
    /** Name of the Team the Task is shared to */
    var teamName: String?,
    /** Indicates whether the Task is flagged as spam */
    val isSpam: Boolean,
    /** The date and time when reminder should be given for the Task */
    val reminder: String?,
    /** JSON of the Ticket the Task is related to */
    val ticketJson: String?,
    /** Id of the account */
    val accountId: Long?
) : EntityBase(taskId.toLong()) {

    var subtasks: List<Any>? = null

    var lastAction: String? = null

    var extraJson: JSONObject? = null

    /**
     * Custom fields, written into the JSON by [toJson]
     */
    var customFields: JSONObject? = null

    /**
     * Compares every constructor field, including the mutable teamId, ownerName, ownerPhotoUrl and
     * teamName; subtasks, lastAction, extraJson and customFields are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TaskModel) return false

        if (taskId != other.taskId) return false
        if (subject != other.subject) return false
        if (ticketId != other.ticketId) return false
        if (ownerId != other.ownerId) return false
        if (creatorId != other.creatorId) return false
        if (creatorName != other.creatorName) return false
        if (teamId != other.teamId) return false
        if (contactId != other.contactId) return false
        if (orgId != other.orgId) return false
        if (departmentId != other.departmentId) return false
        if (layoutId != other.layoutId) return false
        if (modifiedTime != other.modifiedTime) return false
        if (completedTime != other.completedTime) return false
        if (dueDate != other.dueDate) return false
        if (description != other.description) return false
        if (priority != other.priority) return false
        if (isCommented != other.isCommented) return false
        if (createdTime != other.createdTime) return false
        if (category != other.category) return false
        if (status != other.status) return false
        if (statusType != other.statusType) return false
        if (isCompleted != other.isCompleted) return false
        if (modifiedBy != other.modifiedBy) return false
        if (ownerName != other.ownerName) return false
        if (ownerPhotoUrl != other.ownerPhotoUrl) return false
        if (teamName != other.teamName) return false
        if (isSpam != other.isSpam) return false
        if (reminder != other.reminder) return false
        if (ticketJson != other.ticketJson) return false
        if (accountId != other.accountId) return false

        return true
    }

    /**
     * Uses the same fields as equals, with null fields contributing 0. For two fields this would
     * be 31 * taskId.hashCode() + subject.hashCode(). Changing a var field changes the hash, so a
     * Task should not be mutated while it is a key in a hash-based collection.
     */
    override fun hashCode(): Int {
        var result = taskId.hashCode()
        result = 31 * result + subject.hashCode()
        result = 31 * result + (ticketId?.hashCode() ?: 0)
        result = 31 * result + (ownerId?.hashCode() ?: 0)
        result = 31 * result + creatorId.hashCode()
        result = 31 * result + (creatorName?.hashCode() ?: 0)
        result = 31 * result + (teamId?.hashCode() ?: 0)
        result = 31 * result + (contactId?.hashCode() ?: 0)
        result = 31 * result + orgId.hashCode()
        result = 31 * result + departmentId.hashCode()
        result = 31 * result + layoutId.hashCode()
        result = 31 * result + (modifiedTime?.hashCode() ?: 0)
        result = 31 * result + (completedTime?.hashCode() ?: 0)
        result = 31 * result + (dueDate?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (priority?.hashCode() ?: 0)
        result = 31 * result + isCommented.hashCode()
        result = 31 * result + (createdTime?.hashCode() ?: 0)
        result = 31 * result + (category?.hashCode() ?: 0)
        result = 31 * result + status.hashCode()
        result = 31 * result + statusType.hashCode()
        result = 31 * result + isCompleted.hashCode()
        result = 31 * result + (modifiedBy?.hashCode() ?: 0)
        result = 31 * result + (ownerName?.hashCode() ?: 0)
        result = 31 * result + (ownerPhotoUrl?.hashCode() ?: 0)
        result = 31 * result + (teamName?.hashCode() ?: 0)
        result = 31 * result + isSpam.hashCode()
        result = 31 * result + (reminder?.hashCode() ?: 0)
        result = 31 * result + (ticketJson?.hashCode() ?: 0)
        result = 31 * result + (accountId?.hashCode() ?: 0)
        return result
    }

    /**
     * Convert the Task back to JSON
     */
    fun toJson(): JSONObject {
        // Only the eleven fields below and the custom fields are written; ticketId, orgId,
        // departmentId, layoutId, statusType and the creator and modification details, among
        // others, are left out.
        val taskJsonObject = JSONObject()
        // A JSONException is swallowed, so the returned object holds only the keys written before
        // the failure.
        try {
            // Cannot fail here, since the constructor already parsed taskId as a Long.
            taskJsonObject.putNullableJson(key= "id", value= taskId.toLong())
            taskJsonObject.putNullableJson(key="subject" , value= subject)
            taskJsonObject.putNullableJson(key="contactId" , value= contactId)
            taskJsonObject.putNullableJson(key="ownerId" , value= ownerId)
            taskJsonObject.putNullableJson(key="teamId" , value= teamId)
            taskJsonObject.putNullableJson(key="status" , value= status)
            taskJsonObject.putNullableJson(key="priority" , value= priority)
            taskJsonObject.putNullableJson(key="description" , value= description)
            taskJsonObject.putNullableJson(key="dueDate" , value= dueDate)
            taskJsonObject.putNullableJson(key="completedTime" , value= completedTime)
            taskJsonObject.putNullableJson(key="category" , value= category)
            // A null or empty customFields object is passed as a null value under the
            // "customFields" key.
            if (customFields == null || customFields!!.length() <= 0) {
                taskJsonObject.putNullableJson(key="customFields" , value= null)
            } else {
                // Each custom field is merged into the top level rather than nested, and no
                // "customFields" key is written. A custom key equal to one above, such as
                // "status", replaces that value.
                val customFieldJson = customFields
                val keys = customFieldJson!!.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = customFieldJson.get(key)
                    taskJsonObject.putNullableJson(key= key, value= value)
                }
            }
        } catch (ignore: JSONException) {
        }
        return taskJsonObject
    }

    /**
     * Lists the constructor fields only; subtasks, lastAction, extraJson and customFields are
     * omitted.
     */
    override fun toString(): String {
        return "Task(taskId=$taskId, subject=$subject, ticketId=$ticketId, ownerId=$ownerId, " +
                "creatorId=$creatorId, creatorName=$creatorName, teamId=$teamId, " +
                "contactId=$contactId, orgId=$orgId, departmentId=$departmentId, " +
                "layoutId=$layoutId, modifiedTime=$modifiedTime, completedTime=$completedTime, " +
                "dueDate=$dueDate, description=$description, priority=$priority, isCommented=$isCommented, " +
                "createdTime=$createdTime, category=$category, status=$status, statusType=$statusType, " +
                "isCompleted=$isCompleted, modifiedBy=$modifiedBy, ownerName=$ownerName, " +
                "ownerPhotoUrl=$ownerPhotoUrl, teamName=$teamName, isSpam=$isSpam, " +
                "reminder=$reminder, ticketJson=$ticketJson, accountId=$accountId)"
    }
}

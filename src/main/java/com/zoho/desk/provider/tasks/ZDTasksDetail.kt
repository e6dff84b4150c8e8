package com.zoho.desk.provider.tasks

import com.zoho.desk.provider.search.ZDSearch
import com.google.gson.annotations.SerializedName

/**
 * Object representing TasksDetail
 */
open class ZDTasksDetail : ZDSearch() {
    /**
     * * Category of the task
     */
    @SerializedName("category")
    var category: String? = null

    /**
     * Custom fields
     */
    @Deprecated(message = "This property will be deprecated soon", replaceWith = ReplaceWith("cf"), level = DeprecationLevel.WARNING)
    @SerializedName("customFields")
    var customFields: HashMap<String, Any>? = null

    /**
     * Custom fields, replacing customFields
     */
    @SerializedName("cf")
    var cf: HashMap<String, Any>? = null

    /**
     * Starts false. Unlike ZDTask, most fields here are non-null with empty-string defaults. Only
     * category, customFields, cf, ticketId and ticket.contact can be null.
     */
    @SerializedName("isCommented")
    var isCommented: Boolean = false

    /**
     * Nullable, while departmentId and the other ids below start as empty strings. Check for null
     * before use.
     */
    @SerializedName("ticketId")
    var ticketId: String? = null
    /**
     * The Department id of the record
     */
    @SerializedName("departmentId")
    var departmentId: String = ""

    /**
     * The title of the task
     */
    @SerializedName("subject")
    var subject: String = ""

    /**
     * Due date of the task
     */
    @SerializedName("dueDate")
    var dueDate: String = ""

    /**
     * ID of the user who owns the record
     */
    @SerializedName("ownerId")
    var ownerId: String = ""

    /**
     * Non-null and preset to an empty ZDTaskTicketsDetail, so reads need no null check, whereas
     * ZDTask.ticket is nullable. The nested contact may still be null.
     */
    @SerializedName("ticket")
    var ticket: ZDTaskTicketsDetail = ZDTaskTicketsDetail()

    /**
     * Status of the task
     */
    @SerializedName("status")
    var status: String = ""

    /**
     * Priority of the task
     */
    @SerializedName("priority")
    var priority: String = ""

    /**
     * Task description
     */
    @SerializedName("description")
    var description: String = ""

    /**
     * Created time of the resource.
     */
    @SerializedName("createdTime")
    var createdTime: String = ""

    /**
     * Modified time of the resource.
     */
    @SerializedName("modifiedTime")
    var modifiedTime: String = ""

    /**
     * ID of the user who created the record.
     */
    @SerializedName("creatorId")
    var creatorId: String = ""

    /**
     * Completed Time
     */
    @SerializedName("completedTime")
    var completedTime: String = ""

    /**
     * ID of the task
     */
    @SerializedName("id")
    var id: String = ""
}

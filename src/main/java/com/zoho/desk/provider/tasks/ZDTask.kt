package com.zoho.desk.provider.tasks

import com.google.gson.annotations.SerializedName

/**
 * Object representing a task
 */
open class ZDTask {
    /**
     * * Category of the task
     */
    @SerializedName("category")
    var category: String? = null

    /**
     * Completed Time
     */
    @SerializedName("completedTime")
    var completedTime: String? = null

    /**
     * Task description
     */
    @SerializedName("description")
    var description: String? = null

    /**
     * Due date of the task
     */
    @SerializedName("dueDate")
    var dueDate: String? = null

    /**
     * Starts false, unlike the nullable fields above, which start null.
     */
    @SerializedName("isCommented")
    var isCommented: Boolean = false

    /**
     * Nullable here, while ZDTasksDetail.ticket is non-null with an empty default. Code that
     * handles both types must check this one for null.
     */
    @SerializedName("ticket")
    var ticket: ZDTaskTicketsDetail? = null

    /**
     * Nullable String, unlike the id fields below, which start as empty strings. Check for null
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
     * ID of the user who owns the record
     */
    @SerializedName("ownerId")
    var ownerId: String = ""

    /**
     * ID of the user who created the record.
     */
    @SerializedName("creatorId")
    var creatorId: String = ""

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
     * ID of the task
     */
    @SerializedName("id")
    var id: String = ""


}

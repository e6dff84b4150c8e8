/*
 * Holds one set of sharing permissions: plain boolean action flags plus four nullable strings that
 * act as name lists. Read checks on sub-entities use readableSubEntities as an allow-list, while
 * write checks and the followers and tags reads use deny-lists. "ALL" in any list stands for every
 * name. The object travels through an Android Parcel, so the Parcel constructor must read fields
 * in exactly the order writeToParcel writes them.
 */
package app.sharing

import android.os.Parcel
import android.os.Parcelable

/**
 * The string lists are never parsed. Each check is a substring search, so a name matches anywhere
 * inside the raw text. allowedIntegratedActions is private and leaves the object only through the
 * parcel.
 */
data class SharedAccessDetails(
        val forwardReply: Boolean,
        val move: Boolean,
        val markSpam: Boolean,
        private val allowedIntegratedActions: Boolean,
        val delete: Boolean,
        val unWritableProperties: String?,
        val split: Boolean,
        val readableSubEntities: String?,
        val merge: Boolean,
        val unReadableProperties: String?,
        val printThread: Boolean,
        val publicComment: Boolean,
        val sendReply: Boolean,
        val unWritableSubEntities: String?
) : Parcelable {

    /**
     * The `!!` throws NullPointerException when the list is null, so every check here needs its
     * string set. For example, "attachments,history" gives false because neither "ALL" nor
     * "approvals" occurs in it.
     */
    fun canReadApprovals(): Boolean {
        return "ALL" in readableSubEntities!! || "approvals" in readableSubEntities
    }

    /**
     * Deny-list logic: an empty string allows the write. For example, "calls" still gives true
     * here, since neither token it tests occurs.
     */
    fun canWriteApprovals(): Boolean {
        return "ALL" !in unWritableSubEntities!!
                && "approvals" !in unWritableSubEntities
    }

    fun canReadAttachments(): Boolean {
        return "ALL" in readableSubEntities!! || "attachments" in readableSubEntities
    }

    fun canWriteAttachments(): Boolean {
        return "ALL" !in unWritableSubEntities!!
                && "attachments" !in unWritableSubEntities
    }

    fun canReadCalls(): Boolean {
        return "ALL" in readableSubEntities!! || "calls" in readableSubEntities
    }

    // True only when neither "calls" nor "ALL" is listed.
    fun canWriteCalls(): Boolean {
        return "ALL" !in unWritableSubEntities!!
                && "calls" !in unWritableSubEntities
    }

    /**
     * Comments have a write check only. There is no matching read method.
     */
    fun canWriteComments(): Boolean {
        return "ALL" !in unWritableSubEntities!!
                && "comments" !in unWritableSubEntities
    }

    /**
     * Due date, status, assignee, tags and shared departments are properties, so they are tested
     * against unWritableProperties rather than the sub-entity list.
     */
    fun canWriteDueDate(): Boolean {
        return "ALL" !in unWritableProperties!!
                && "dueDate" !in unWritableProperties
    }

    fun canReadEvents(): Boolean {
        return "ALL" in readableSubEntities!! || "events" in readableSubEntities
    }

    // True only when neither "events" nor "ALL" is listed.
    fun canWriteEvents(): Boolean {
        return "ALL" !in unWritableSubEntities!!
                && "events" !in unWritableSubEntities
    }

    /**
     * Unlike the sub-entity reads, this read uses a deny-list. An empty unReadableProperties
     * string therefore allows it.
     */
    fun canReadFollowers(): Boolean {
        return "ALL" !in unReadableProperties!!
                && "followers" !in unReadableProperties
    }

    fun canWriteSharedDepartments(): Boolean {
        return "ALL" !in unWritableProperties!!
                && "sharedDepartments" !in unWritableProperties!!
    }

    fun canReadHistory(): Boolean {
        return "ALL" in readableSubEntities!! || "history" in readableSubEntities
    }

    /**
     * Tests the same "assigneeId" token as canWriteAssigneeId, so the two always return the same
     * result.
     */
    fun canWriteAssignee(): Boolean {
        return "ALL" !in unWritableProperties!!
                && "assigneeId" !in unWritableProperties
    }

    fun canWriteAssigneeId(): Boolean {
        return "ALL" !in unWritableProperties!!
                && "assigneeId" !in unWritableProperties
    }

    fun canReadResolution(): Boolean {
        return "ALL" in readableSubEntities!! || "resolution" in readableSubEntities
    }

    fun canWriteResolution(): Boolean {
        return "ALL" !in unWritableSubEntities!!
                && "resolution" !in unWritableSubEntities
    }

    fun canWriteStatus(): Boolean {
        return "ALL" !in unWritableProperties!!
                && "status" !in unWritableProperties
    }

    fun canReadTags(): Boolean {
        return "ALL" !in unReadableProperties!!
                && "tags" !in unReadableProperties
    }

    fun canEditTags(): Boolean {
        return "ALL" !in unWritableProperties!!
                && "tags" !in unWritableProperties
    }

    /**
     * Same test as canWriteSharedDepartments, so the two always agree.
     */
    fun canWriteSharedDepartmentsFlag(): Boolean {
        return "ALL" !in unWritableProperties!!
                && "sharedDepartments" !in unWritableProperties!!
    }

    fun canReadTasks(): Boolean {
        return "ALL" in readableSubEntities!! || "tasks" in readableSubEntities
    }

    // True only when neither "tasks" nor "ALL" is listed.
    fun canWriteTasks(): Boolean {
        return "ALL" !in unWritableSubEntities!!
                && "tasks" !in unWritableSubEntities
    }

    fun canReadTimeEntry(): Boolean {
        return "ALL" in readableSubEntities!! || "timeEntry" in readableSubEntities
    }

    fun canWriteTimeEntry(): Boolean {
        return "ALL" !in unWritableSubEntities!!
                && "timeEntry" !in unWritableSubEntities
    }

    /**
     * Booleans come back as ints, and any nonzero value reads as true. Reordering this list
     * without matching writeToParcel would shift every later field onto the wrong slot.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readString()) {
    }

    /**
     * Booleans are written as 1 or 0. The strings are written as nullable values, so null survives
     * a round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (forwardReply) 1 else 0)
        parcel.writeInt(if (move) 1 else 0)
        parcel.writeInt(if (markSpam) 1 else 0)
        parcel.writeInt(if (allowedIntegratedActions) 1 else 0)
        parcel.writeInt(if (delete) 1 else 0)
        parcel.writeString(unWritableProperties)
        parcel.writeInt(if (split) 1 else 0)
        parcel.writeString(readableSubEntities)
        parcel.writeInt(if (merge) 1 else 0)
        parcel.writeString(unReadableProperties)
        parcel.writeInt(if (printThread) 1 else 0)
        parcel.writeInt(if (publicComment) 1 else 0)
        parcel.writeInt(if (sendReply) 1 else 0)
        parcel.writeString(unWritableSubEntities)
    }

    /**
     * Returns 0 because no field needs special content flags.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion through the name CREATOR to rebuild instances. createFromParcel
     * delegates to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<SharedAccessDetails> {
        override fun createFromParcel(parcel: Parcel): SharedAccessDetails {
            return SharedAccessDetails(parcel)
        }

        /**
         * Returns an array of the requested size, with every slot null.
         */
        override fun newArray(size: Int): Array<SharedAccessDetails?> {
            return arrayOfNulls(size)
        }
    }

}

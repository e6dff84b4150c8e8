/*
 * Approvals carries one approval request on a ticket, with requester and approver details, and
 * travels between Android components as a Parcelable. The approvalId doubles as the BaseModel id.
 * Equality is decided by hashCode alone, which hashAll builds from approvalId, ticketId, status
 * and processedTime, so two objects that differ only in subject, names or photo URLs compare
 * equal. writeToParcel and ApprovalsCreator must keep the same thirteen-field order.
 */
package com.zoho.support.tickets.domain.model

import android.os.Parcel
import android.os.Parcelable
import base.BaseModel

class Approvals (
    val ticketId: Long,
    val approvalId: Long,
    val subject: String,
    val description: String,
    val status: String,
    val requestedTime: String,
    val processedTime: String,
    val requesterId: String,
    val requesterName: String,
    val requesterPhotoURL: String?,
    val approverId: String,
    val approverName: String,
    val approverPhotoURL: String?

)
    : BaseModel(approvalId), Parcelable
{
    // Builds a status-only record; every other string, the photo URLs included, becomes empty
    // rather than null.
    constructor(ticketId: Long,approvalId : Long, status :String) :
            this(ticketId, approvalId,"","",status,"","","","","","","","")


    override fun equals(other: Any?): Boolean {
        return other is Approvals && hashCode() == other.hashCode()
    }

    override fun hashCode(): Int {
        return hashAll(approvalId, ticketId, status, processedTime)
    }

    override fun toString(): String {
        return "Approvals(ticketId=$ticketId, approvalId=$approvalId, subject=$subject, description=$description, status=$status, requestedTime=$requestedTime, processedTime=$processedTime, requesterId=$requesterId, requesterName=$requesterName, requesterPhotoURL=$requesterPhotoURL, approverId=$approverId, approverName=$approverName, approverPhotoURL=$approverPhotoURL)"
    }

    class ApprovalsCreator : Parcelable.Creator<Approvals> {
        /**
         * Reads fields in writeToParcel's exact order; every string except the two photo URLs is
         * forced non-null with !!, so a parcel holding null in any of those positions throws.
         */
        override fun createFromParcel(parcel: Parcel) = Approvals(
            parcel.readLong(),
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()
        )

        override fun newArray(size: Int): Array<Approvals?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(ticketId)
        out.writeLong(approvalId)
        out.writeString(subject)
        out.writeString(description)
        out.writeString(status)
        out.writeString(requestedTime)
        out.writeString(processedTime)
        out.writeString(requesterId)
        out.writeString(requesterName)
        out.writeString(requesterPhotoURL)
        out.writeString(approverId)
        out.writeString(approverName)
        out.writeString(approverPhotoURL)
    }


    // CREATOR is exposed as a static field through @JvmField so the Android Parcel machinery can
    // find it by reflection.
    companion object
    {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<Approvals> = ApprovalsCreator()
    }
}

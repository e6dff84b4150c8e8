/*
 * Holds one recipient's read-receipt record for a ticket thread and makes it Parcelable.
 * writeToParcel writes the ticket id and then five strings in field order. createFromParcel reads
 * them back in that same order, so the two methods must change together. The ticket id is also
 * passed to EntityBase.
 */
package app.receipts

import android.os.Parcel
import android.os.Parcelable
import ai.result.EntityBase

data class ThreadReadReceipts(
    var ticketId: Long,
    var threadId: String,
    var recipientName: String,
    var recipientType: String,
    var recipientMail: String,
    var statusAndTime : String
): EntityBase(ticketId),Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(ticketId)
        parcel.writeString(threadId)
        parcel.writeString(recipientName)
        parcel.writeString(recipientType)
        parcel.writeString(recipientMail)
        parcel.writeString(statusAndTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ThreadReadReceipts> {
        override fun createFromParcel(parcel: Parcel): ThreadReadReceipts {
            // Each string read is asserted non-null with !!, so a parcel carrying a null string
            // makes this throw.
            return ThreadReadReceipts(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ThreadReadReceipts?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds one recipient's read status for a ticket thread and passes ticketId to BaseModel.
 * writeToParcel writes the ticket id as a long followed by five strings, and CREATOR reads them
 * back in exactly that order with readLong and then readString.
 */
package com.zoho.support.module.tickets.details.readreceipts.data.model

import android.os.Parcel
import android.os.Parcelable
import base.BaseModel

data class ThreadReadReceipts(
    val ticketId:Long,
    val threadId: String,
    val recipientName: String,
    val recipientType: String,
    val recipientMail: String,
    val statusAndTime: String
) : BaseModel(ticketId) {

    /**
     * Combines all six fields with the usual multiply-by-31 scheme, the same fields the generated
     * data-class equals compares, so equal receipts hash equally.
     */
    override fun hashCode(): Int {
        var result = ticketId.hashCode()
        result = 31 * result + threadId.hashCode()
        result = 31 * result + recipientName.hashCode()
        result = 31 * result + recipientType.hashCode()
        result = 31 * result + recipientMail.hashCode()
        result = 31 * result + statusAndTime.hashCode()
        return result
    }

    
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(ticketId)
        dest.writeString(threadId)
        dest.writeString(recipientName)
        dest.writeString(recipientType)
        dest.writeString(recipientMail)
        dest.writeString(statusAndTime)
    }

    companion object CREATOR : Parcelable.Creator<ThreadReadReceipts> {
        /**
         * Any null string read here makes its !! throw NullPointerException.
         */
        override fun createFromParcel(source: Parcel): ThreadReadReceipts = ThreadReadReceipts(
            source.readLong(),
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readString()!!
        )

        override fun newArray(size: Int): Array<ThreadReadReceipts?> = arrayOfNulls(size)
    }
}

/*
 * Holds one reply address of a department within an org and converts it to and from an Android
 * Parcel. writeToParcel and ReplyAddressCreator.createFromParcel must handle the fields in the
 * same order, and CREATOR gives the platform that creator.
 */
package app.db

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable

/**
 * The value passed to EntityBase is addressId read as a Long: "42" gives 42, and a non-numeric id
 * such as "a7" gives 0.
 */
data class MailReplyAddress(
    val orgId: Long,
    val departmentId: String,
    val addressId: String,
    val address: String,
    val displayName: String,
    val isVerified: Boolean,
    val isDepartmentDefault: Boolean,
    val isActive: Boolean,
) : EntityBase(addressId.toLongOrNull() ?: 0L) {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeLong(orgId)
            writeString(departmentId)
            writeString(addressId)
            writeString(address)
            writeString(displayName)
            // Booleans are written as 1 or 0, and the reader treats any non-zero int as true.
            writeInt(if (isVerified) 1 else 0)
            writeInt(if (isDepartmentDefault) 1 else 0)
            writeInt(if (isActive) 1 else 0)
        }
    }

    override fun describeContents() = 0

    class ReplyAddressCreator :
        Parcelable.Creator<MailReplyAddress> {
        override fun createFromParcel(parcel: Parcel): MailReplyAddress {
            val orgId = parcel.readLong()
            val departmentId = parcel.readString()!!
            val addressId = parcel.readString()!!
            val address = parcel.readString()!!
            val displayName = parcel.readString()!!
            val verified = parcel.readInt() != 0
            val departmentDefault = parcel.readInt() != 0
            val active = parcel.readInt() != 0
            return MailReplyAddress(
                orgId,
                departmentId,
                addressId,
                address,
                displayName,
                verified,
                departmentDefault,
                active
            )
        }

        override fun newArray(size: Int): Array<MailReplyAddress?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MailReplyAddress> = ReplyAddressCreator()
    }
}

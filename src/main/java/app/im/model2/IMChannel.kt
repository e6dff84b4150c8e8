/*
 * Holds one channel record as an immutable data class and carries it through a Parcel. The Parcel
 * holds two Longs, three strings and two Ints, and the secondary constructor reads them back in
 * that same order.
 */
package app.im.model2

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable

/**
 * The base id is channelId parsed as a Long: "1007" gives 1007, and a non-numeric id gives 0.
 */
data class IMChannel(
    val orgId: Long,
    val departmentId: Long,
    val channelId: String,
    val channelName: String?,
    val serviceType: String?,
    val isActive: Int,
    val isSandbox: Int
) : EntityBase(channelId.toLongOrNull() ?: 0), Parcelable {

    /**
     * The two trailing readInt calls must stay last so they match writeToParcel's final writeInt
     * calls.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(orgId)
        parcel.writeLong(departmentId)
        parcel.writeString(channelId)
        parcel.writeString(channelName)
        parcel.writeString(serviceType)
        parcel.writeInt(isActive)
        parcel.writeInt(isSandbox)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<IMChannel> {
        override fun createFromParcel(parcel: Parcel): IMChannel {
            return IMChannel(parcel)
        }

        override fun newArray(size: Int): Array<IMChannel?> {
            return arrayOfNulls(size)
        }
    }
}

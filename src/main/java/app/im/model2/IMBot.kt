/*
 * Holds one bot record as an immutable data class and carries it between Android components in a
 * Parcel. The secondary constructor rebuilds it by reading fields in the order writeToParcel
 * writes them, and the CREATOR companion exposes that constructor to the framework.
 */
package app.im.model2

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable

/**
 * The base id is botId parsed as a Long: "42" gives 42, while a non-numeric or out-of-range value
 * such as "b-42" gives 0.
 */
data class IMBot(
    val orgId: Long,
    val departmentId: String?,
    val botId: String,
    val deskBotId: String?,
    val name: String?,
    val type: String?,
    val status: String?,
    val description: String?,
    val createdBy: String?,
    val createdTime: String?
) : EntityBase(botId.toLongOrNull() ?: 0) {

    /**
     * Reads must follow writeToParcel's order exactly; the third string is asserted non-null
     * because it is botId, which is never null when written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(orgId)
        parcel.writeString(departmentId)
        parcel.writeString(botId)
        parcel.writeString(deskBotId)
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeString(status)
        parcel.writeString(description)
        parcel.writeString(createdBy)
        parcel.writeString(createdTime)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<IMBot> {
        override fun createFromParcel(parcel: Parcel): IMBot {
            return IMBot(parcel)
        }

        override fun newArray(size: Int): Array<IMBot?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds one agent's ticket counts, feedback percentages and timing text for an org and department,
 * and passes them between Android components as a Parcelable. writeToParcel and
 * AgentAnalyticsEntityCreator.createFromParcel must handle the fields in the same order. Each
 * nullable Int is written as a 0/1 flag, followed by the value only when it is present. CREATOR in
 * the companion is the field Android looks up to rebuild instances. The Percentage and Graph
 * getters expose existing fields under other names.
 */
package dalranor

import android.os.Parcel
import android.os.Parcelable

data class AgentAnalyticsEntity(
    val orgId: Long,
    val departmentId: Long,
    val agentId: Long,
    val openCount: Int?,
    val onHoldCount: Int?,
    val closedCount: Int?,
    val goodPercent: Int?,
    val badPercent: Int?,
    val okPercent: Int?,
    val channelCount: String?,
    val averageResponseTime: String?,
    val firstResponseTime: String?,
    val averageResolutionTime: String?
): Parcelable {
    /** The analytics screen's names: goodPercentage = goodPercent, ..., channelGraph = channelCount (a JSON array). */
    val goodPercentage: Int? get() = goodPercent
    val badPercentage: Int? get() = badPercent
    val okPercentage: Int? get() = okPercent
    val channelGraph: String? get() = channelCount

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(orgId)
        dest.writeLong(departmentId)
        dest.writeLong(agentId)
        // A null count writes only the flag 0, while a value of 5 writes 1 and then 5, so the
        // reader takes one or two ints per field. Dropping a flag or changing the order would
        // shift every later read.
        if (openCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(openCount)
        }
        if (onHoldCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(onHoldCount)
        }
        if (closedCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(closedCount)
        }
        if (goodPercent == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(goodPercent)
        }
        if (badPercent == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(badPercent)
        }
        if (okPercent == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(okPercent)
        }
        // Parcel.writeString accepts null, so the four text fields need no flag, and readString
        // returns the null.
        dest.writeString(channelCount)
        dest.writeString(averageResponseTime)
        dest.writeString(firstResponseTime)
        dest.writeString(averageResolutionTime)
    }

    internal class AgentAnalyticsEntityCreator : Parcelable.Creator<AgentAnalyticsEntity> {
        override fun createFromParcel(parcel: Parcel): AgentAnalyticsEntity? {
            // Arguments are evaluated left to right in write order, and for each nullable count
            // the flag that was read decides whether a second readInt happens.
            return AgentAnalyticsEntity(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AgentAnalyticsEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AgentAnalyticsEntity> = AgentAnalyticsEntityCreator()
    }
}

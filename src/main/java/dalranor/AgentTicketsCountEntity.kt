/*
 * Carries an agent's open, on-hold, closed and overdue ticket counts plus a nullable channel text
 * as a Parcelable, with equals, hashCode and toString written by hand to compare by value. The
 * four counts are non-null, so writeToParcel stores them as plain ints with no presence flags, and
 * createFromParcel reads them back in the same order.
 */
package dalranor

import android.os.Parcel
import android.os.Parcelable

class AgentTicketsCountEntity(val openCount: Int, val onHoldCount: Int, val closedCount: Int, val overDueCount: Int, val channelCount: String?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(openCount)
        dest.writeInt(onHoldCount)
        dest.writeInt(closedCount)
        dest.writeInt(overDueCount)
        dest.writeString(channelCount)
    }

    class AgentTicketsCountEntityCreator : Parcelable.Creator<AgentTicketsCountEntity> {
        override fun createFromParcel(parcel: Parcel): AgentTicketsCountEntity? {
            return AgentTicketsCountEntity(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AgentTicketsCountEntity?> {
            return arrayOfNulls(size)
        }
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AgentTicketsCountEntity> = AgentTicketsCountEntityCreator()
    }

    override fun toString(): String {
        return "AgentTicketsCountEntity(openCount=$openCount, onHoldCount=$onHoldCount, closedCount=$closedCount, overDueCount=$overDueCount, channelCount=$channelCount)"
    }

    /**
     * Two instances are equal when all five fields match, and channelCount compares with ==, so
     * two nulls count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AgentTicketsCountEntity) return false

        if (openCount != other.openCount) return false
        if (onHoldCount != other.onHoldCount) return false
        if (closedCount != other.closedCount) return false
        if (overDueCount != other.overDueCount) return false
        if (channelCount != other.channelCount) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the fields in the same order as equals with the multiplier 31, so equal objects
        // hash equally. For example, counts 1, 2, 3, 4 give ((1*31+2)*31+3)*31+4 = 31810, and a
        // null channelCount then gives 31810*31+0 = 986110.
        var result = openCount.hashCode()
        result = 31 * result + onHoldCount.hashCode()
        result = 31 * result + closedCount.hashCode()
        result = 31 * result + overDueCount.hashCode()
        result = 31 * result + (channelCount?.hashCode() ?: 0)
        return result
    }


}

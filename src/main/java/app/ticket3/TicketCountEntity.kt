/*
 * Holds ticket counts for one org, department and module, and makes them Parcelable by hand.
 * writeToParcel and the CREATOR's createFromParcel must use the same field order. Each nullable
 * count travels as a presence flag, followed by its value only when that value is present.
 */
package app.ticket3

import android.os.Parcel
import android.os.Parcelable
import app.base.EntityId

data class TicketCountEntity(
    var orgId: Long,
    var departmentId: Long,
    var module: String?,

    var entityId: Long,

    var allCount: Int?,

    var openCount: Int?,

    var onHoldCount: Int?,

    var overdueCount: Int?,

    var spamCount: Int?
) : EntityId(entityId) {

    // Parcelable implementation
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(orgId)
        dest.writeLong(departmentId)
        dest.writeString(module)
        dest.writeLong(entityId)
        // Copying the mutable property into a local lets the null check smart-cast it; for
        // allCount = 5 the parcel gets 1 then 5, and for null it gets only 0.
        val allCount = allCount
        dest.writeInt(if (allCount == null) 0 else {
            1
        })
        if (allCount != null) {
            dest.writeInt(allCount)
        }
        val openCount = openCount
        dest.writeInt(if (openCount == null) 0 else {
            1
        })
        if (openCount != null) {
            dest.writeInt(openCount)
        }
        val onHoldCount = onHoldCount
        dest.writeInt(if (onHoldCount == null) 0 else {
            1
        })
        if (onHoldCount != null) {
            dest.writeInt(onHoldCount)
        }
        val overdueCount = overdueCount
        dest.writeInt(if (overdueCount == null) 0 else {
            1
        })
        if (overdueCount != null) {
            dest.writeInt(overdueCount)
        }
        val spamCount = spamCount
        dest.writeInt(if (spamCount == null) 0 else {
            1
        })
        if (spamCount != null) {
            dest.writeInt(spamCount)
        }
    }

    companion object{
        internal class TicketCountEntityCreator : Parcelable.Creator<TicketCountEntity> {
            override fun createFromParcel(parcel: Parcel): TicketCountEntity {
                // Named arguments are evaluated in the order written, so each count's flag is read
                // before its value, matching writeToParcel; only a nonzero flag causes the
                // following int to be read.
                return TicketCountEntity(
                    orgId = parcel.readLong(),
                    departmentId = parcel.readLong(),
                    module = parcel.readString(),
                    entityId = parcel.readLong(),
                    allCount = if (parcel.readInt() == 0) null else parcel.readInt(),
                    openCount = if (parcel.readInt() == 0) null else parcel.readInt(),
                    onHoldCount = if (parcel.readInt() == 0) null else parcel.readInt(),
                    overdueCount = if (parcel.readInt() == 0) null else parcel.readInt(),
                    spamCount = if (parcel.readInt() == 0) null else parcel.readInt(),
                )
            }

            /**
             * Returns an array of nulls of the requested size for the framework to fill.
             */
            override fun newArray(size: Int): Array<TicketCountEntity?> = arrayOfNulls(size)
        }
        @JvmField
        val CREATOR: Parcelable.Creator<TicketCountEntity> = TicketCountEntityCreator()

    }

}

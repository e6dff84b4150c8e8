/*
 * Tag record tied to a portal, department and ticket that can be sent through an Android Parcel,
 * with tadId also passed to EntityBase. equals and hashCode use all six fields. writeToParcel
 * writes the fields in declaration order and TagsCreator reads them back in that same order, so
 * the two must always change together.
 */
package app.tags

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable

class Tags(val portalId: Long, val departmentId: Long, val tadId: Long,
val tagName: String, val tagType: String, val ticketId: Long) : EntityBase(tadId) {


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Tags> = TagsCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is Tags) return false
        // Fields are compared in declaration order, and the first one that differs gives false.
        return if (portalId != o.portalId) {
            false
        } else if (departmentId != o.departmentId) {
            false
        } else if (tadId != o.tadId) {
            false
        } else if (tagName != o.tagName) {
            false
        } else if (tagType != o.tagType) {
            false
        } else ticketId == o.ticketId
    }

    override fun hashCode(): Int {
        // Uses the standard multiply-by-31 combination over the same six fields as equals, so
        // equal tags hash equally.
        var result = portalId.hashCode()
        result = 31 * result + departmentId.hashCode()
        result = 31 * result + tadId.hashCode()
        result = 31 * result + tagName.hashCode()
        result = 31 * result + tagType.hashCode()
        result = 31 * result + ticketId.hashCode()
        return result
    }

    override fun toString(): String {
        return "Tags(portalId=$portalId, departmentId=$departmentId, tadId=$tadId, tagName=$tagName, tagType=$tagType, ticketId=$ticketId)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Written as three longs, two strings, then one long, and createFromParcel must read them
        // in exactly this order.
        dest.writeLong(portalId)
        dest.writeLong(departmentId)
        dest.writeLong(tadId)
        dest.writeString(tagName)
        dest.writeString(tagType)
        dest.writeLong(ticketId)
    }


    class TagsCreator : Parcelable.Creator<Tags> {
        override public fun createFromParcel(parcel: Parcel): Tags {
            return Tags(parcel.readLong(), parcel.readLong(), parcel.readLong(), parcel.readString(), parcel.readString(), parcel.readLong())
        }

        override fun newArray(size: Int): Array<Tags?> {
            // Returns a null-filled array for Parcel to fill with Tags.
            return arrayOfNulls<Tags?>(size)
        }

    }
}

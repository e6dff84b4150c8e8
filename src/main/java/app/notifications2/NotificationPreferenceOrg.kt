/*
 * Groups one organisation's department notification records for parcelling and uses the numeric
 * org id as its EntityId. The list is written as a count followed by each item's own fields, so
 * reading depends on NotificationPreferenceItem's field order.
 */
package app.notifications2

import android.os.Parcel
import android.os.Parcelable

import app.base.EntityId

import java.util.ArrayList

/**
 * orgId must parse as a Long, or construction throws NumberFormatException.
 */
data class NotificationPreferenceOrg(val orgId : String, val orgName : String, val deptList : ArrayList<NotificationPreferenceItem> = ArrayList()) : EntityId(orgId.toLong()), Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(orgId)
        dest.writeString(orgName)
        dest.writeInt(deptList.size)
        // Items are written inline without class names, so the creator reads them through the item
        // CREATOR instead of a generic parcelable read.
        deptList.forEach { item -> item.writeToParcel(dest, flags) }
    }

    class NotificationPreferenceOrgCreator : Parcelable.Creator<NotificationPreferenceOrg> {
        override fun createFromParcel(parcel: Parcel): NotificationPreferenceOrg {
            val orgId = parcel.readString()!!
            val orgName = parcel.readString()!!

            // With two departments, the parcel holds two strings, then 2, then two seven-field
            // item records. A count of 0 yields an empty list.
            val count = parcel.readInt()

            val deptList = ArrayList<NotificationPreferenceItem>(count)

            for (i in 0 until count) {
                val dept : NotificationPreferenceItem = NotificationPreferenceItem.CREATOR.createFromParcel(parcel)
                deptList.add(dept)
            }

            return NotificationPreferenceOrg(orgId, orgName, deptList)
        }

        override fun newArray(size: Int): Array<NotificationPreferenceOrg?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NotificationPreferenceOrg> = NotificationPreferenceOrgCreator()
    }
}

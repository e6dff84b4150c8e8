/*
 * Parcelable record of one department's notification settings: a preference id, org and department
 * ids and names, and two on/off preferences. NotificationPreferenceOrg writes these records
 * inline, one after another, so writeToParcel and the creator must keep the same order: a Long,
 * four strings, then two ints.
 */
package app.notifications2

import android.os.Parcel
import android.os.Parcelable

/**
 * preferenceId defaults to 0L when the caller does not give one.
 */
data class NotificationPreferenceItem(val preferenceId : Long = 0L, val orgId: String, var orgName : String, val departmentId : String, var departmentName : String, var newTicketPreference : Boolean, var taskReminderPreference : Boolean) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(preferenceId)
        dest.writeString(orgId)
        dest.writeString(orgName)
        dest.writeString(departmentId)
        dest.writeString(departmentName)
        // Each Boolean is stored as 1 or 0, and any non-zero int is read back as true.
        dest.writeInt(if (newTicketPreference) 1 else 0)
        dest.writeInt(if (taskReminderPreference) 1 else 0)
    }

    class NotificationPreferenceItemCreator : Parcelable.Creator<NotificationPreferenceItem> {
        override fun createFromParcel(parcel: Parcel): NotificationPreferenceItem {
            return NotificationPreferenceItem(
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<NotificationPreferenceItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NotificationPreferenceItem> = NotificationPreferenceItemCreator()
    }
}

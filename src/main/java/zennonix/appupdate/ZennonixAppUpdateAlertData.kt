/*
 * Carries the texts, timing values and type of an app-update alert and moves them between
 * components through a Parcel. Reading and writing rely on the same fixed field order.
 */
package zennonix.appupdate

import android.os.Parcel
import android.os.Parcelable

/**
 * option and alertType are mutable and still count in the data-class equals and hashCode.
 */
data class ZennonixAppUpdateAlertData(
    val updateId: String,
    val currentVersion: String,
    val featureTitle: String,
    val features: String,
    val remindMeLaterText: String,
    val updateNowText: String,
    val neverAgainText: String,
    var option: String,
    val reminderDays: String,
    val forceInDays: Int,
    var alertType: Int,
    val customStoreUrl: String
) :
    Parcelable {

    /**
     * Reads nine strings, two ints, then one string, matching writeToParcel; a null string in the
     * parcel makes the non-null assertion throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!, parcel.readString()!!,
        parcel.readString()!!, parcel.readString()!!,
        parcel.readString()!!, parcel.readString()!!,
        parcel.readString()!!, parcel.readString()!!,
        parcel.readString()!!, parcel.readInt(), parcel.readInt(),
        parcel.readString()!!
    )

    companion object CREATOR : Parcelable.Creator<ZennonixAppUpdateAlertData> {
        override fun createFromParcel(parcel: Parcel): ZennonixAppUpdateAlertData {
            return ZennonixAppUpdateAlertData(parcel)
        }

        override fun newArray(size: Int): Array<ZennonixAppUpdateAlertData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Any field added or moved here must be mirrored in the parcel constructor, or later values
     * land in the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(updateId)
        parcel.writeString(currentVersion)
        parcel.writeString(featureTitle)
        parcel.writeString(features)
        parcel.writeString(remindMeLaterText)
        parcel.writeString(updateNowText)
        parcel.writeString(neverAgainText)
        parcel.writeString(option)
        parcel.writeString(reminderDays)
        parcel.writeInt(forceInDays)
        parcel.writeInt(alertType)
        parcel.writeString(customStoreUrl)
    }

    override fun describeContents(): Int {
        return 0
    }
}

package com.zoho.desk.provider.contacts

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * this is indicating the ZDContactsHappiness
 */

open class ZDContactsHappiness() : Parcelable {

    /**
     * this is indicating the bad percentage of the ZDContactsHappiness
     */
    @SerializedName("badPercentage")
    var badPercentage : Int = 0

    /**
     * this is indicating the ok percentage of the ZDContactsHappiness
     */
    @SerializedName("okPercentage")
    var okPercentage : Int = 0

    /**
     * this is indicating the good percentage of the ZDContactsHappiness
     */
    @SerializedName("goodPercentage")
    var goodPercentage : Int = 0

    /**
     * Reads bad, ok and good in the same order writeToParcel writes them. The ints carry no names
     * in the parcel, so a change to one side alone would swap the percentages without any error.
     */
    constructor(parcel: Parcel) : this() {
        badPercentage = parcel.readInt()
        okPercentage = parcel.readInt()
        goodPercentage = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(badPercentage)
        parcel.writeInt(okPercentage)
        parcel.writeInt(goodPercentage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDContactsHappiness> {
        override fun createFromParcel(parcel: Parcel): ZDContactsHappiness {
            return ZDContactsHappiness(parcel)
        }

        override fun newArray(size: Int): Array<ZDContactsHappiness?> {
            return arrayOfNulls(size)
        }
    }
}

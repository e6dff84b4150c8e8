/*
 * Counts bad, ok and good ratings that Gson takes from JSON, and passes the three counts through
 * an Android Parcel as plain ints.
 */
package com.zoho.desk.provider.contacts

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDCustomerHappiness() : Parcelable {
    @SerializedName("badCount")
    var badCount = 0

    @SerializedName("okCount")
    var okCount = 0

    @SerializedName("goodCount")
    var goodCount = 0

    /**
     * Reads the three ints in the order writeToParcel writes them: bad, ok, good. Counts written
     * as 1, 2, 3 come back as bad 1, ok 2 and good 3 only while both sides keep this order.
     */
    constructor(parcel: Parcel) : this() {
        badCount = parcel.readInt()
        okCount = parcel.readInt()
        goodCount = parcel.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(badCount)
        parcel.writeInt(okCount)
        parcel.writeInt(goodCount)
    }

    companion object CREATOR : Parcelable.Creator<ZDCustomerHappiness> {
        override fun createFromParcel(parcel: Parcel): ZDCustomerHappiness {
            return ZDCustomerHappiness(parcel)
        }

        override fun newArray(size: Int): Array<ZDCustomerHappiness?> {
            return arrayOfNulls(size)
        }
    }
}

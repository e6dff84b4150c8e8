/*
 * Holds an id and a name mapped by Gson and made Parcelable; ZDAgentDetail uses it for
 * departments, role and profile. The Parcel constructor reads id then name, matching
 * writeToParcel, and turns a written null into an empty string.
 */
package com.zoho.desk.provider.agents

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ZDIdNamePair() : Parcelable {

    @SerializedName("id")
    var id: String = ""

    @SerializedName("name")
    var name: String = ""

    constructor(parcel: Parcel) : this() {
        id = parcel.readString() ?: ""
        name = parcel.readString() ?: ""
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<ZDIdNamePair> {
        override fun createFromParcel(parcel: Parcel): ZDIdNamePair {
            return ZDIdNamePair(parcel)
        }

        override fun newArray(size: Int): Array<ZDIdNamePair?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds a team id and name parsed by Gson, and a Parcel carries them with id written before name.
 */
package com.zoho.desk.provider.tickets

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

public open class ZDTeam() : Parcelable {

    @SerializedName("id")
    var id = ""

    @SerializedName("name")
    var name = ""


    constructor(parcel: Parcel) : this() {
        // Null strings from the parcel become empty strings, so both fields stay non-null after
        // reading.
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

    companion object CREATOR : Parcelable.Creator<ZDTeam> {
        override fun createFromParcel(parcel: Parcel): ZDTeam {
            return ZDTeam(parcel)
        }

        override fun newArray(size: Int): Array<ZDTeam?> {
            return arrayOfNulls(size)
        }
    }
}

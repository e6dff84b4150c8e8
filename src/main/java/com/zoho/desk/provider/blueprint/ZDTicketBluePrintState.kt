/*
 * Holds a ticket's current blueprint state. Gson fills it from JSON, and it can also be passed
 * through Android Parcels. The parcel constructor reads fields in exactly the order writeToParcel
 * writes them, so both must change together.
 */
package com.zoho.desk.provider.blueprint

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDTicketBluePrintState() : Parcelable {

    @SerializedName("name")
    var name: String = ""

    @SerializedName("id")
    var id: String = ""

    @SerializedName("type")
    var type: String = ""

    @SerializedName("dueDate")
    var dueDate: String? = null

    /**
     * Reads in the order dueDate, name, id, type. Swapping two reads would put, say, the id into
     * name. A null string read back becomes empty, except for dueDate, which may stay null.
     */
    constructor(parcel: Parcel) : this() {
        dueDate = parcel.readString()
        name = parcel.readString() ?: ""
        id = parcel.readString() ?: ""
        type = parcel.readString() ?: ""
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dueDate)
        parcel.writeString(name)
        parcel.writeString(id)
        parcel.writeString(type)
    }

    /**
     * As a named companion, this becomes the static CREATOR field that Android looks up when
     * unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<ZDTicketBluePrintState> {
        override fun createFromParcel(parcel: Parcel): ZDTicketBluePrintState {
            return ZDTicketBluePrintState(parcel)
        }

        override fun newArray(size: Int): Array<ZDTicketBluePrintState?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Adds name and id fields to ZDAuthor; Gson fills them and the class is Parcelable. The no-arg
 * constructor serves JSON parsing and direct creation. The parcel constructor reads the parent
 * fields through super, then firstName, lastName and id, which is the order writeToParcel uses.
 */
package com.zoho.desk.provider.tickets

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zoho.desk.provider.threads.ZDAuthor

public open class ZDResolutionAuthor: ZDAuthor, Parcelable {
    @SerializedName("firstName")
    var firstName: String? = null

    @SerializedName("lastName")
    var lastName: String? = null

    @SerializedName("id")
    var id = ""

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel) {
        firstName = parcel.readString()
        lastName = parcel.readString()
        // A null id reads back as an empty string, while both name fields stay nullable.
        id = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(id)
    }

    companion object CREATOR : Parcelable.Creator<ZDResolutionAuthor> {
        override fun createFromParcel(parcel: Parcel): ZDResolutionAuthor {
            return ZDResolutionAuthor(parcel)
        }

        override fun newArray(size: Int): Array<ZDResolutionAuthor?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Holds one id string that Gson fills from JSON, and carries it through an Android Parcel as a
 * single string.
 */
package com.zoho.desk.provider.contacts

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDZohoCRMAccount() : Parcelable {

    @SerializedName("id")
    var id: String = ""

    constructor(parcel: Parcel) : this() {
        // A null id read from the parcel becomes an empty string, so the field is not null after
        // unparceling.
        id = parcel.readString() ?: ""
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
    }

    companion object CREATOR : Parcelable.Creator<ZDZohoCRMAccount> {
        override fun createFromParcel(parcel: Parcel): ZDZohoCRMAccount {
            return ZDZohoCRMAccount(parcel)
        }

        override fun newArray(size: Int): Array<ZDZohoCRMAccount?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Identifies one conversation entry by its id and a nullable type, filled by Gson and parceled as
 * two strings in that order. ZDConversationsList holds a list of these under its "data" key.
 */
package com.zoho.desk.provider.threads

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDConversation() : Parcelable {
    @SerializedName("id")
    var id: String = ""

    @SerializedName("type")
    var type: String? = null

    constructor(parcel: Parcel) : this() {
        // A null id from the parcel becomes "", so id stays non-null, while type may remain null.
        id = parcel.readString() ?: ""
        type = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDConversation> {
        override fun createFromParcel(parcel: Parcel): ZDConversation {
            return ZDConversation(parcel)
        }

        override fun newArray(size: Int): Array<ZDConversation?> {
            return arrayOfNulls(size)
        }
    }
}

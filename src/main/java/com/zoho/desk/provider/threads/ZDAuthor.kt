/*
 * Holds an author's photo URL and email as nullable strings filled by Gson, and passes them
 * through a Parcel as two strings, photoURL first, then email. ZDScheduleInfo extends this class
 * and relies on these two values coming first in the parcel.
 */
package com.zoho.desk.provider.threads

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDAuthor() : Parcelable {

    @SerializedName("photoURL")
    var photoURL: String? = null

    @SerializedName("email")
    var email: String? = null

    /**
     * Reads in the same order writeToParcel writes. A subclass calls this before it reads its own
     * fields.
     */
    constructor(parcel: Parcel) : this() {
        photoURL = parcel.readString()
        email = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(photoURL)
        parcel.writeString(email)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDAuthor> {
        override fun createFromParcel(parcel: Parcel): ZDAuthor {
            return ZDAuthor(parcel)
        }

        override fun newArray(size: Int): Array<ZDAuthor?> {
            return arrayOfNulls(size)
        }
    }
}

package com.zoho.desk.provider.agents

import android.os.Parcel
import android.os.Parcelable
import qd.c_2

class ZDAuthor() : Parcelable {

    @c_2("firstName")
    var firstName: String? = null

    @c_2("lastName")
    var lastName: String = ""

    @c_2("photoURL")
    var photoURL: String? = null

    @c_2("id")
    var id: String = ""

    @c_2("email")
    var email: String? = null

    /**
     * Must read in the same order as writeToParcel. lastName and id fall back to "" if null was
     * written; firstName, photoURL and email stay nullable.
     */
    constructor(parcel: Parcel) : this() {
        firstName = parcel.readString()
        lastName = parcel.readString() ?: ""
        photoURL = parcel.readString()
        id = parcel.readString() ?: ""
        email = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(photoURL)
        parcel.writeString(id)
        parcel.writeString(email)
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

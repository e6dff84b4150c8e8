/*
 * Holds an author's name, photo URL, id and email as Gson maps them, and is a Parcelable so it can
 * be passed between Android components. The Parcel constructor reads the five fields in exactly
 * the order writeToParcel writes them, and CREATOR routes each incoming Parcel to that
 * constructor.
 */
package com.zoho.desk.provider.agents

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ZDAuthor() : Parcelable {

    @SerializedName("firstName")
    var firstName: String? = null

    @SerializedName("lastName")
    var lastName: String = ""

    @SerializedName("photoURL")
    var photoURL: String? = null

    @SerializedName("id")
    var id: String = ""

    @SerializedName("email")
    var email: String? = null

    /**
     * lastName and id fall back to an empty string when null was written, while the other three
     * stay nullable.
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

/*
 * Gson fills this assignee from JSON, and Android can pass it between components as a Parcel. It
 * extends ZDAuthor and writes its own fields after the parent's. Reading and writing must keep one
 * order: parent fields, then id, firstName and lastName.
 */
package com.zoho.desk.provider.tickets

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.zoho.desk.provider.threads.ZDAuthor

public open class ZDAssignee : ZDAuthor, Parcelable {
    @SerializedName("id")
    var id = ""

    @SerializedName("firstName")
    var firstName:String? = null


    @SerializedName("lastName")
    var lastName = ""


    /**
     * Reads the ZDAuthor fields through super first, then this class's fields in write order. A
     * null id or lastName becomes an empty string, while firstName may stay null.
     */
    constructor (parcel: Parcel) : super(parcel) {

        id = parcel.readString() ?: ""
        firstName = parcel.readString()
        lastName = parcel.readString() ?: ""
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Parent fields go first to match the super(parcel) read in the constructor.
        super.writeToParcel(parcel, flags)
        parcel.writeString(id)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
    }

    companion object CREATOR : Parcelable.Creator<ZDAssignee> {
        override fun createFromParcel(parcel: Parcel): ZDAssignee {
            return ZDAssignee(parcel)
        }

        override fun newArray(size: Int): Array<ZDAssignee?> {
            return arrayOfNulls(size)
        }
    }
}

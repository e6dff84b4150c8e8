/*
 * Wraps the field descriptions that Gson fills from a "fields" key and makes them Parcelable. It
 * writes the items as one Parcelable array and reads them back in the same order.
 */
package com.zoho.desk.provider.views

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

open class ZDAvailableFieldList() : Parcelable {

    @SerializedName("fields")
    var fields = arrayListOf<ZDAvailableFields>()

    /**
     * Any array element that is not a ZDAvailableFields is dropped silently instead of raising a
     * cast error.
     */
    constructor(parcel: Parcel) : this() {
        // The parcel hands back a plain Parcelable array, so the items are cast one by one.
        fields = (parcel.readParcelableArray(ZDAvailableFields::class.java.classLoader) as Array<Parcelable>)
                .filterIsInstanceTo(ArrayList<ZDAvailableFields>())
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flags are handed on to each item's own writeToParcel.
        parcel.writeParcelableArray(fields.toTypedArray(), flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDAvailableFieldList> {
        override fun createFromParcel(parcel: Parcel): ZDAvailableFieldList {
            return ZDAvailableFieldList(parcel)
        }

        override fun newArray(size: Int): Array<ZDAvailableFieldList?> {
            return arrayOfNulls(size)
        }
    }
}

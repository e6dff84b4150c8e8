/*
 * Models one stored entry with a key, a queriableValue string and a free-form JSON object value,
 * read by Gson and passed between Android components as a Parcelable. JsonObject is not
 * Parcelable, so value crosses the parcel as its JSON text and is parsed back with Gson on read.
 */
package com.zoho.desk.marketplace.extension

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

open class ZDExtensionStorage() : Parcelable {

    @SerializedName("queriableValue")
    var queriableValue: String = "";

    @SerializedName("key")
    var key: String = "";

    @SerializedName("value")
    var value = JsonObject();

    constructor(parcel: Parcel) : this() {
        queriableValue = parcel.readString() ?: ""
        key = parcel.readString() ?: ""
        // Mirrors the last writeString call in writeToParcel, which holds value as JSON text.
        value = Gson().fromJson(parcel.readString(), JsonObject::class.java) ?: JsonObject()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(queriableValue)
        parcel.writeString(key)
        // Written last as JSON text. On read, Gson parses it, and if Gson returns null, for
        // example for a null string, value falls back to a new empty JsonObject.
        parcel.writeString(value.toString())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDExtensionStorage> {
        override fun createFromParcel(parcel: Parcel): ZDExtensionStorage {
            return ZDExtensionStorage(parcel)
        }

        override fun newArray(size: Int): Array<ZDExtensionStorage?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * ZDWidgetData holds a widget message whose fields map to JSON keys through SerializedName, so
 * Gson can convert it. It is also Parcelable, so it can be passed between Android components. The
 * class is open for subclassing. Strings default to empty and both JSON objects to null.
 */
package com.zoho.desk.marketplace.utils

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.Gson
import com.google.gson.JsonObject

import com.google.gson.annotations.SerializedName

@Keep
open class ZDWidgetData() : Parcelable {

    @SerializedName("widgetId")
    var widgetId: String = ""

    @SerializedName("promiseId")
    var promiseId: String = ""

    @SerializedName("property")
    var property: String = ""

    @SerializedName("extensionId")
    var extensionId: String = ""

    @SerializedName("type")
    var type: String = ""

    @SerializedName("isMultipleProperty")
    var isMultipleProperty: Boolean = false

    @SerializedName("payLoad")
    var payLoad: JsonObject? = null

    @SerializedName("widgetName")
    var widgetName: String? = null

    @SerializedName("result")
    var result: Boolean = false

    @SerializedName("data")
    var data: JsonObject? = null

    /**
     * The read order (widgetId, promiseId, property, isMultipleProperty, extensionId, payLoad,
     * type, widgetName, result, data) differs from the declaration order but must match
     * writeToParcel exactly. A null string read for a non-null field becomes an empty string.
     */
    constructor(parcel: Parcel) : this() {
        widgetId = parcel.readString() ?: ""
        promiseId = parcel.readString() ?: ""
        property = parcel.readString() ?: ""
        isMultipleProperty = parcel.readByte() != 0.toByte()
        extensionId = parcel.readString() ?: ""
        // Both JSON objects cross the parcel as JSON text. A null object is written by Gson as the
        // text null and reads back as null.
        payLoad = Gson().fromJson(parcel.readString(), JsonObject::class.java)
        type = parcel.readString() ?: ""
        widgetName = parcel.readString()
        result = parcel.readByte() != 0.toByte()
        data = Gson().fromJson(parcel.readString(), JsonObject::class.java)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(widgetId)
        parcel.writeString(promiseId)
        parcel.writeString(property)
        parcel.writeByte( if (isMultipleProperty) 1 else 0)
        parcel.writeString(extensionId)
        parcel.writeString(Gson().toJson(payLoad))
        parcel.writeString(type)
        parcel.writeString(widgetName)
        parcel.writeByte( if (result) 1 else 0)
        parcel.writeString(Gson().toJson(data))
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDWidgetData> {
        override fun createFromParcel(parcel: Parcel): ZDWidgetData {
            return ZDWidgetData(parcel)
        }

        override fun newArray(size: Int): Array<ZDWidgetData?> {
            return arrayOfNulls(size)
        }
    }


}

/*
 * Describes how replies on a channel may be composed: allowed content types plus flags for record
 * updates, attachments and quoted messages. Gson fills it from JSON, and the Parcelable methods
 * pass it between components in the order writeToParcel fixes.
 */
package com.zoho.desk.provider.channels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Reply config details of a channel
 */
@Suppress("unused")
open class ZDReplyConfig() : Parcelable {

    @SerializedName("contentTypes")
    var contentTypes: ArrayList<String> = ArrayList()

    @SerializedName("updateRecords")
    var updateRecords: Boolean = false

    @SerializedName("acceptsAttachments")
    var acceptsAttachments: Boolean = false

    @SerializedName("includeQuotedMessage")
    var includeQuotedMessage: Boolean = false

    /**
     * Each Boolean comes back from one byte, nonzero meaning true; the three flags are read before
     * the string list, matching the write order.
     */
    constructor(parcel: Parcel) : this() {
        updateRecords = parcel.readByte() != 0.toByte()
        acceptsAttachments = parcel.readByte() != 0.toByte()
        includeQuotedMessage = parcel.readByte() != 0.toByte()
        // readStringList fills the list in place, which works because contentTypes already holds
        // an empty ArrayList from its initializer.
        parcel.readStringList(contentTypes)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Booleans are written as the bytes 1 or 0, which the reader compares against zero.
        parcel.writeByte(if (updateRecords) 1 else 0)
        parcel.writeByte(if (acceptsAttachments) 1 else 0)
        parcel.writeByte(if (includeQuotedMessage) 1 else 0)
        parcel.writeStringList(contentTypes)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDReplyConfig> {
        override fun createFromParcel(parcel: Parcel): ZDReplyConfig {
            return ZDReplyConfig(parcel)
        }

        override fun newArray(size: Int): Array<ZDReplyConfig?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Holds one ticket template's summary fields, filled from JSON by Gson through the serialized
 * names, and lets Android pass it between components as a Parcelable by writing and reading the
 * same four fields in a fixed order.
 */
package com.zoho.desk.provider.tickettemplate

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ZDTicketTemplateData():Parcelable {

    @SerializedName("ticketTemplateName")
    var ticketTemplateName: String = ""

    @SerializedName("id")
    var id: String = ""

    @SerializedName("layoutId")
    var layoutId: String = ""

    @SerializedName("showInCustomerPortal")
    var showInCustomerPortal: Boolean = false

    /**
     * Fields are read in the same order writeToParcel writes them: flag, name, id, layout id.
     * Changing one side without the other shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        // The flag travels as one byte, so any non-zero byte becomes true.
        showInCustomerPortal = parcel.readByte() != 0.toByte()
        // A null string in the parcel falls back to empty, which keeps the non-null String types
        // intact.
        ticketTemplateName = parcel.readString() ?: ""
        id = parcel.readString() ?: ""
        layoutId = parcel.readString() ?: ""
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (showInCustomerPortal) 1 else 0)
        parcel.writeString(ticketTemplateName)
        parcel.writeString(id)
        parcel.writeString(layoutId)
    }

    companion object CREATOR : Parcelable.Creator<ZDTicketTemplateData> {
        override fun createFromParcel(parcel: Parcel): ZDTicketTemplateData {
            return ZDTicketTemplateData(parcel)
        }

        override fun newArray(size: Int): Array<ZDTicketTemplateData?> {
            return arrayOfNulls(size)
        }
    }
}

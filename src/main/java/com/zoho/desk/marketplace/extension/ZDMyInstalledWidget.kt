/*
 * Adds installed-widget details on top of ZDExtensionWidget: id, sanitised name, position,
 * collapsed state and title. These values are parcelled after the superclass's own fields. Both
 * the writer and the Parcel constructor go through the superclass first, so these slots always
 * follow whatever ZDExtensionWidget writes. Their order here must stay the same in writeToParcel
 * and the constructor.
 */
package com.zoho.desk.marketplace.extension

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDMyInstalledWidget : ZDExtensionWidget {
    @SerializedName("widgetId") var widgetId: String = ""
    @SerializedName("sanitisedName") var sanitisedName: String = ""
    @SerializedName("position") var position: String = ""
    @SerializedName("isCollapsed") var isCollapsed: Boolean = false
    @SerializedName("title") var title: String? = null

    constructor() : super()

    // The superclass reads its own fields from the parcel first.
    constructor(parcel: Parcel) : super(parcel) {
        isCollapsed = parcel.readByte() != 0.toByte()
        widgetId = parcel.readString() ?: ""
        sanitisedName = parcel.readString() ?: ""
        // When position is read as null it becomes "0". The other non-null strings fall back to an
        // empty string, and title stays nullable.
        position = parcel.readString() ?: "0"
        title = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeByte(if (isCollapsed) 1 else 0)
        parcel.writeString(widgetId)
        parcel.writeString(sanitisedName)
        parcel.writeString(position)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDMyInstalledWidget> {
        override fun createFromParcel(parcel: Parcel): ZDMyInstalledWidget {
            return ZDMyInstalledWidget(parcel)
        }

        override fun newArray(size: Int): Array<ZDMyInstalledWidget?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds one log entry for an extension, parsed by Gson from the annotated keys and carried as a
 * Parcelable. All seven fields are non-null strings written and read in one fixed order, so the
 * Parcel constructor and writeToParcel must change together.
 */
package com.zoho.desk.marketplace.extension

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDExtensionLogs() : Parcelable {

    @SerializedName("parentLogId")
    var parentLogId = ""

    @SerializedName("extensionName")
    var extensionName = ""

    @SerializedName("description")
    var description = ""

    @SerializedName("logId")
    var logId = ""

    @SerializedName("installationId")
    var installationId = ""

    @SerializedName("title")
    var title = ""

    @SerializedName("logTime")
    var logTime = ""

    /**
     * Any string read back as null becomes "", so a restored entry never holds null fields.
     */
    constructor(parcel: Parcel) : this() {
        parentLogId = parcel.readString() ?: ""
        extensionName = parcel.readString() ?: ""
        description = parcel.readString() ?: ""
        logId = parcel.readString() ?: ""
        installationId = parcel.readString() ?: ""
        title = parcel.readString() ?: ""
        logTime = parcel.readString() ?: ""
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(parentLogId)
        parcel.writeString(extensionName)
        parcel.writeString(description)
        parcel.writeString(logId)
        parcel.writeString(installationId)
        parcel.writeString(title)
        parcel.writeString(logTime)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ZDExtensionLogs> {
            override fun createFromParcel(parcel: Parcel): ZDExtensionLogs {
                return ZDExtensionLogs(parcel)
            }

            override fun newArray(size: Int): Array<ZDExtensionLogs?> {
                return arrayOfNulls(size)
            }
        }
    }

}

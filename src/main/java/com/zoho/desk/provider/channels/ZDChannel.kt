/*
 * Holds one channel's details as Gson maps them from JSON and passes them between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must agree on field order,
 * and CREATOR rebuilds instances from that stream.
 */
package com.zoho.desk.provider.channels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Channel details
 */
@Suppress("unused")
open class ZDChannel() : Parcelable {

    @SerializedName("externalId")
    var externalId: String? = null

    @SerializedName("code")
    var code: String = ""

    @SerializedName("name")
    var name: String = ""

    @SerializedName("type")
    var type: String = ""

    @SerializedName("appName")
    var appName: String? = null

    @SerializedName("departmentId")
    var departmentId: String? = null

    @SerializedName("acceptsReplies")
    var acceptsReplies: Boolean = false

    @SerializedName("replyConfig")
    var replyConfig: ZDReplyConfig? = null

    @SerializedName("photoURL")
    var photoURL: String? = null

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a null appName or departmentId
     * comes back as an empty string, and a null replyConfig as a default ZDReplyConfig.
     */
    constructor(parcel: Parcel) : this() {
        with(parcel) {
            code = readString() ?: ""
            appName = readString() ?: ""
            departmentId = readString() ?: ""
            acceptsReplies = readByte() != 0.toByte()
            // The ZDReplyConfig class loader lets the platform locate that class when unparcelling
            // the nested object.
            replyConfig = readParcelable(ZDReplyConfig::class.java.classLoader) ?: ZDReplyConfig()
            photoURL = readString()
            name = readString() ?: ""
            type = readString() ?: ""
        }
    }

    /**
     * Any field added to this method must be read back at the same position in the Parcel
     * constructor, or every later field is misread.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(appName)
        parcel.writeString(departmentId)
        parcel.writeByte(if (acceptsReplies) 1 else 0)
        parcel.writeParcelable(replyConfig, flags)
        parcel.writeString(photoURL)
        parcel.writeString(name)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDChannel> {
        override fun createFromParcel(parcel: Parcel): ZDChannel {
            return ZDChannel(parcel)
        }

        override fun newArray(size: Int): Array<ZDChannel?> {
            return arrayOfNulls(size)
        }
    }
}

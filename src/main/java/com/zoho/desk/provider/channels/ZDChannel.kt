package com.zoho.desk.provider.channels

import android.os.Parcel
import android.os.Parcelable
import qd.c_2

/**
 * Channel details
 */
@Suppress("unused")
open class ZDChannel() : Parcelable {

    @c_2("externalId")
    var externalId: String? = null

    @c_2("code")
    var code: String = ""

    @c_2("name")
    var name: String = ""

    @c_2("type")
    var type: String = ""

    @c_2("appName")
    var appName: String? = null

    @c_2("departmentId")
    var departmentId: String? = null

    @c_2("acceptsReplies")
    var acceptsReplies: Boolean = false

    @c_2("replyConfig")
    var replyConfig: ZDReplyConfig? = null

    @c_2("photoURL")
    var photoURL: String? = null

    /**
     * Fields must be read in exactly the order writeToParcel writes them: code, appName,
     * departmentId, acceptsReplies, replyConfig, photoURL, name, type.
     */
    constructor(parcel: Parcel) : this() {
        with(parcel) {
            code = readString() ?: ""
            // A null appName or departmentId comes back as an empty string, while photoURL stays
            // null.
            appName = readString() ?: ""
            departmentId = readString() ?: ""
            // Any non-zero byte reads as true.
            acceptsReplies = readByte() != 0.toByte()
            // A null replyConfig is restored as a default ZDReplyConfig.
            replyConfig = readParcelable(ZDReplyConfig::class.java.classLoader) ?: ZDReplyConfig()
            photoURL = readString()
            name = readString() ?: ""
            type = readString() ?: ""
        }
    }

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

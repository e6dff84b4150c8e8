/*
 * Holds the same installed-extension fields as ZDInstalledExtension except the widgets list, fills
 * them through Gson using the @SerializedName keys, and converts them to and from an Android
 * Parcel. The Parcel constructor reads the fields in the same order that writeToParcel writes
 * them. Because the widgets array is absent, the byte layout differs from ZDInstalledExtension
 * after isAdminAuthorisationNeeded, so a parcel written by one class cannot be read by the other.
 */
package com.zoho.desk.marketplace.extension

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDInstalledExtensionDetails(): Parcelable {
    @SerializedName("isAdminConfigurationNeeded")
    var isAdminConfigurationNeeded: Boolean = false
    @SerializedName("extensionName")
    var extensionName: String = ""
    /**
     * Gson maps the lowercase key hashkey onto hashKey; the property name itself is not used for
     * matching.
     */
    @SerializedName("hashkey")
    var hashKey: String = ""
    @SerializedName("isAdminAuthorisationNeeded")
    var isAdminAuthorisationNeeded: Boolean = false
    @SerializedName("storage")
    var storage: Boolean = false
    @SerializedName("isPrivate")
    var isPrivate: Boolean = false
    @SerializedName("uuId")
    var uuId: String = ""
    @SerializedName("version")
    var version: String = ""
    @SerializedName("installedOn")
    var installedOn: String = ""
    @SerializedName("isUpdateAvailable")
    var isUpdateAvailable: Boolean = false
    @SerializedName("isEnabled")
    var isEnabled: Boolean = false
    @SerializedName("logo")
    var logo: String? = null
    @SerializedName("tagline")
    var tagLine: String? = null
    @SerializedName("installedBy")
    var installedBy: String = ""
    @SerializedName("installationId")
    var installationId: String = ""
    /**
     * The key is capitalized as ConfigurationPendingFor, and the untyped elements depend on
     * readList and this class's loader when unparceled.
     */
    @SerializedName("ConfigurationPendingFor")
    var configurationPendingFor: ArrayList<Any> = arrayListOf()
    @SerializedName("isUserConfigurationNeeded")
    var isUserConfigurationNeeded: Boolean = false
    @SerializedName("isUserAuthorisationNeeded")
    var isUserAuthorisationNeeded: Boolean = false


    /**
     * Follows writeToParcel field by field. Boolean bytes are read with nonzero meaning true, and
     * a null string becomes an empty string in every field except logo and tagLine.
     */
    constructor(parcel: Parcel) : this() {
        isAdminConfigurationNeeded = parcel.readByte() != 0.toByte()
        extensionName = parcel.readString() ?: ""
        hashKey = parcel.readString() ?: ""
        isAdminAuthorisationNeeded = parcel.readByte() != 0.toByte()
        storage = parcel.readByte() != 0.toByte()
        isPrivate = parcel.readByte() != 0.toByte()
        uuId = parcel.readString() ?: ""
        version = parcel.readString() ?: ""
        installedOn = parcel.readString() ?: ""
        isUpdateAvailable = parcel.readByte() != 0.toByte()
        isEnabled = parcel.readByte() != 0.toByte()
        logo = parcel.readString()
        tagLine = parcel.readString()
        installedBy = parcel.readString() ?: ""
        installationId = parcel.readString() ?: ""
        // Appends into the list created by this(), which is still empty at this point, so the
        // result contains only the parceled entries.
        parcel.readList(configurationPendingFor, ZDInstalledExtensionDetails::class.java.classLoader)
        isUserConfigurationNeeded = parcel.readByte() != 0.toByte()
        isUserAuthorisationNeeded = parcel.readByte() != 0.toByte()
    }



    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any field added here must be read at the same position in the Parcel constructor, or every
     * later read shifts onto the wrong bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isAdminConfigurationNeeded) 1 else 0)
        parcel.writeString(extensionName)
        parcel.writeString(hashKey)
        parcel.writeByte(if (isAdminAuthorisationNeeded) 1 else 0)
        parcel.writeByte(if (storage) 1 else 0)
        parcel.writeByte(if (isPrivate) 1 else 0)
        parcel.writeString(uuId)
        parcel.writeString(version)
        parcel.writeString(installedOn)
        parcel.writeByte(if (isUpdateAvailable) 1 else 0)
        parcel.writeByte(if (isEnabled) 1 else 0)
        parcel.writeString(logo)
        parcel.writeString(tagLine)
        parcel.writeString(installedBy)
        parcel.writeString(installationId)
        parcel.writeList(configurationPendingFor)
        parcel.writeByte(if (isUserConfigurationNeeded) 1 else 0)
        parcel.writeByte(if (isUserAuthorisationNeeded) 1 else 0)
    }

    /**
     * The companion named CREATOR becomes the static field Android requires for Parcelable types,
     * and it rebuilds instances through the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<ZDInstalledExtensionDetails> {
        override fun createFromParcel(parcel: Parcel): ZDInstalledExtensionDetails {
            return ZDInstalledExtensionDetails(parcel)
        }

        override fun newArray(size: Int): Array<ZDInstalledExtensionDetails?> {
            return arrayOfNulls(size)
        }
    }
}

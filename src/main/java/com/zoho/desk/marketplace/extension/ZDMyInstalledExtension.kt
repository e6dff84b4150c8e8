/*
 * Describes one installed extension with its nested manifest, so that Gson can parse it and it can
 * pass through a Parcel. The Parcel constructor must read the slots in exactly the order
 * writeToParcel writes them. Booleans travel as single bytes and are mixed in among the strings,
 * so reading one slot out of order shifts every later value. The nullable strings logo and tagLine
 * come back as null when null was written. The other strings fall back to an empty string when
 * null is read.
 */
package com.zoho.desk.marketplace.extension

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDMyInstalledExtension() : Parcelable {
    @SerializedName("extensionName") var extensionName: String = ""
    @SerializedName("hashkey") var hashKey: String = ""
    @SerializedName("manifest") var manifest: ZDManifest = ZDManifest()
    @SerializedName("uuId") var uuId: String = ""
    @SerializedName("version") var version: String = ""
    @SerializedName("installedOn") var installedOn: String = ""
    @SerializedName("ConfigurationPendingFor") var configurationPendingFor: ArrayList<Any> = arrayListOf()
    @SerializedName("installedBy") var installedBy: String = ""
    @SerializedName("installationId") var installationId: String = ""
    @SerializedName("isAdminConfigurationNeeded") var isAdminConfigurationNeeded: Boolean = false
    @SerializedName("isAdminAuthorisationNeeded") var isAdminAuthorisationNeeded: Boolean = false
    @SerializedName("storage") var storage: Boolean = false
    @SerializedName("isPrivate") var isPrivate: Boolean = false
    @SerializedName("isUpdateAvailable") var isUpdateAvailable: Boolean = false
    @SerializedName("isEnabled") var isEnabled: Boolean = false
    @SerializedName("logo") var logo: String? = null
    @SerializedName("tagline") var tagLine: String? = null
    @SerializedName("isUserConfigurationNeeded") var isUserConfigurationNeeded: Boolean = false
    @SerializedName("isUserAuthorisationNeeded") var isUserAuthorisationNeeded: Boolean = false

    constructor(parcel: Parcel) : this() {
        // Each boolean travels as one byte, and any non-zero byte reads as true, while
        // writeToParcel writes only 1 or 0. For example, the first byte in the parcel is this
        // flag, and the string read next is extensionName.
        isAdminConfigurationNeeded = parcel.readByte() != 0.toByte()
        extensionName = parcel.readString() ?: ""
        hashKey = parcel.readString() ?: ""
        isAdminAuthorisationNeeded = parcel.readByte() != 0.toByte()
        // The manifest is read with ZDManifest's class loader, and a null parcelable falls back to
        // a fresh default manifest.
        manifest = parcel.readParcelable(ZDManifest::class.java.classLoader) ?: ZDManifest()
        storage = parcel.readByte() != 0.toByte()
        isPrivate = parcel.readByte() != 0.toByte()
        uuId = parcel.readString() ?: ""
        version = parcel.readString() ?: ""
        installedOn = parcel.readString() ?: ""
        isUpdateAvailable = parcel.readByte() != 0.toByte()
        isEnabled = parcel.readByte() != 0.toByte()
        // This read is paired with writeList in writeToParcel, and the list it returns is cast to
        // ArrayList<Any>.
        configurationPendingFor = parcel.readArrayList(Any::class.java.classLoader) as ArrayList<Any>
        logo = parcel.readString()
        tagLine = parcel.readString()
        installedBy = parcel.readString() ?: ""
        installationId = parcel.readString() ?: ""
        isUserConfigurationNeeded = parcel.readByte() != 0.toByte()
        isUserAuthorisationNeeded = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This write order is the contract the Parcel constructor above depends on. A new field
        // must be added at the same position in both methods.
        parcel.writeByte(if (isAdminConfigurationNeeded) 1 else 0)
        parcel.writeString(extensionName)
        parcel.writeString(hashKey)
        parcel.writeByte(if (isAdminAuthorisationNeeded) 1 else 0)
        parcel.writeParcelable(manifest, flags)
        parcel.writeByte(if (storage) 1 else 0)
        parcel.writeByte(if (isPrivate) 1 else 0)
        parcel.writeString(uuId)
        parcel.writeString(version)
        parcel.writeString(installedOn)
        parcel.writeByte(if (isUpdateAvailable) 1 else 0)
        parcel.writeByte(if (isEnabled) 1 else 0)
        // writeList writes each element according to its runtime type, so the list may hold only
        // values that a Parcel can write.
        parcel.writeList(configurationPendingFor)
        parcel.writeString(logo)
        parcel.writeString(tagLine)
        parcel.writeString(installedBy)
        parcel.writeString(installationId)
        parcel.writeByte(if (isUserConfigurationNeeded) 1 else 0)
        parcel.writeByte(if (isUserAuthorisationNeeded) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDMyInstalledExtension> {
        override fun createFromParcel(parcel: Parcel): ZDMyInstalledExtension {
            return ZDMyInstalledExtension(parcel)
        }

        override fun newArray(size: Int): Array<ZDMyInstalledExtension?> {
            return arrayOfNulls(size)
        }
    }
}

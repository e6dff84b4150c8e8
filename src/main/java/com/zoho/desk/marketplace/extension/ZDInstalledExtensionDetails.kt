package com.zoho.desk.marketplace.extension

import android.os.Parcel
import android.os.Parcelable
import qd.c_2

/**
 * This has the same fields as ZDInstalledExtension except widgets. Its parcel has no widget array,
 * so the two layouts cannot be read as each other.
 */
open class ZDInstalledExtensionDetails(): Parcelable {
    @c_2("isAdminConfigurationNeeded")
    var isAdminConfigurationNeeded: Boolean = false
    @c_2("extensionName")
    var extensionName: String = ""
    /**
     * The annotated key is "hashkey" with a lower-case k, unlike the property name.
     */
    @c_2("hashkey")
    var hashKey: String = ""
    @c_2("isAdminAuthorisationNeeded")
    var isAdminAuthorisationNeeded: Boolean = false
    @c_2("storage")
    var storage: Boolean = false
    @c_2("isPrivate")
    var isPrivate: Boolean = false
    @c_2("uuId")
    var uuId: String = ""
    @c_2("version")
    var version: String = ""
    @c_2("installedOn")
    var installedOn: String = ""
    @c_2("isUpdateAvailable")
    var isUpdateAvailable: Boolean = false
    @c_2("isEnabled")
    var isEnabled: Boolean = false
    @c_2("logo")
    var logo: String? = null
    @c_2("tagline")
    var tagLine: String? = null
    @c_2("installedBy")
    var installedBy: String = ""
    @c_2("installationId")
    var installationId: String = ""
    @c_2("ConfigurationPendingFor")
    var configurationPendingFor: ArrayList<Any> = arrayListOf()
    @c_2("isUserConfigurationNeeded")
    var isUserConfigurationNeeded: Boolean = false
    @c_2("isUserAuthorisationNeeded")
    var isUserAuthorisationNeeded: Boolean = false


    constructor(parcel: Parcel) : this() {
        // Each Boolean is one byte, written as 1 or 0. Any nonzero byte reads as true.
        isAdminConfigurationNeeded = parcel.readByte() != 0.toByte()
        // A null string from the parcel becomes "", so this property is never null after reading.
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
        // logo and tagLine are read without a default and may stay null.
        logo = parcel.readString()
        tagLine = parcel.readString()
        installedBy = parcel.readString() ?: ""
        installationId = parcel.readString() ?: ""
        isUserConfigurationNeeded = parcel.readByte() != 0.toByte()
        isUserAuthorisationNeeded = parcel.readByte() != 0.toByte()
    }



    override fun describeContents(): Int {
        return 0
    }

    /**
     * Keep this order identical to the parcel constructor's reads.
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
        parcel.writeByte(if (isUserConfigurationNeeded) 1 else 0)
        parcel.writeByte(if (isUserAuthorisationNeeded) 1 else 0)
    }

    /**
     * Named CREATOR so Android finds the static creator field. It always returns the base type,
     * even for a subclass.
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

/*
 * Holds one installed extension's record, filled by Gson from the JSON keys named in each
 * @SerializedName, and converts it to and from an Android Parcel. A Parcel stores no field names,
 * so writeToParcel and the Parcel constructor must handle the fields in exactly the same order and
 * with matching types. CREATOR is what Android calls to rebuild the object, and it does so through
 * that constructor. Widgets are written as a typed array that is rebuilt through
 * ZDExtensionWidget.CREATOR, and only logo and tagLine can come back as null.
 */
package com.zoho.desk.marketplace.extension

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDInstalledExtension(): Parcelable {
    @SerializedName("isAdminConfigurationNeeded")
    var isAdminConfigurationNeeded: Boolean = false
    @SerializedName("extensionName")
    var extensionName: String = ""
    /**
     * The JSON key is the all-lowercase hashkey while the property is hashKey; Gson matches only
     * the annotation value.
     */
    @SerializedName("hashkey")
    var hashKey: String = ""
    @SerializedName("isAdminAuthorisationNeeded")
    var isAdminAuthorisationNeeded: Boolean = false
    @SerializedName("widgets")
    var widgets: ArrayList<ZDExtensionWidget> = arrayListOf()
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
     * The JSON key begins with a capital C, and elements are typed as Any, so after a Parcel round
     * trip they are whatever readList can rebuild with this class's loader.
     */
    @SerializedName("ConfigurationPendingFor")
    var configurationPendingFor: ArrayList<Any> = arrayListOf()
    @SerializedName("isUserConfigurationNeeded")
    var isUserConfigurationNeeded: Boolean = false
    @SerializedName("isUserAuthorisationNeeded")
    var isUserAuthorisationNeeded: Boolean = false


    /**
     * Reads the fields in the same sequence writeToParcel writes them. Each Boolean comes back
     * from a byte where any nonzero value means true, so a written 1 gives true and 0 gives false.
     * A null string read into a non-null field becomes an empty string.
     */
    constructor(parcel: Parcel) : this() {
        isAdminConfigurationNeeded = parcel.readByte() != 0.toByte()
        extensionName = parcel.readString() ?: ""
        hashKey = parcel.readString() ?: ""
        isAdminAuthorisationNeeded = parcel.readByte() != 0.toByte()
        // createTypedArray returns null for a negative stored length, and that case becomes an
        // empty list; an empty widgets list is written with length 0 and also returns as an empty
        // list.
        widgets = parcel.createTypedArray(ZDExtensionWidget.CREATOR)?.toCollection(ArrayList()) ?: arrayListOf()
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
        // readList appends to the list it is given; here that list is empty because this() has
        // just initialized it, so no entries are duplicated.
        parcel.readList(configurationPendingFor, ZDInstalledExtension::class.java.classLoader)
        isUserConfigurationNeeded = parcel.readByte() != 0.toByte()
        isUserAuthorisationNeeded = parcel.readByte() != 0.toByte()
    }



    /**
     * Returns 0, declaring no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Mirrors the Parcel constructor step for step. A new field needs its write and its read
     * placed at the same position in both methods.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isAdminConfigurationNeeded) 1 else 0)
        parcel.writeString(extensionName)
        parcel.writeString(hashKey)
        parcel.writeByte(if (isAdminAuthorisationNeeded) 1 else 0)
        parcel.writeTypedArray(widgets.toTypedArray(), flags)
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
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when unparceling. ZDInstalledExtensionList also passes this object to createTypedArray.
     */
    companion object CREATOR : Parcelable.Creator<ZDInstalledExtension> {
        override fun createFromParcel(parcel: Parcel): ZDInstalledExtension {
            return ZDInstalledExtension(parcel)
        }

        /**
         * The returned array holds only nulls, and callers fill in the slots.
         */
        override fun newArray(size: Int): Array<ZDInstalledExtension?> {
            return arrayOfNulls(size)
        }
    }
}

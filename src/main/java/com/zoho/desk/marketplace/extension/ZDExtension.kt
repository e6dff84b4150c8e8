/*
 * Describes one marketplace extension and its widgets. Gson maps it from JSON through the
 * annotated keys, and it is carried across Android components as a Parcelable. The Parcel
 * constructor reads back exactly what writeToParcel writes, field by field in the same order, so
 * adding or moving a field means changing both. Widgets are nested Parcelables written as a typed
 * array, and each one is rebuilt through ZDExtensionWidget's CREATOR.
 */
package com.zoho.desk.marketplace.extension

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDExtension() : Parcelable {

    @SerializedName("extensionName")
    var extensionName: String = ""

    @SerializedName("supportedEditions")
    var supportedEditions: String = ""

    @SerializedName("ratingCount")
    var ratingCount: String = ""

    /**
     * Starts empty, and the Parcel constructor also falls back to an empty list, so callers can
     * iterate it without a null check.
     */
    @SerializedName("widgets")
    var widgets: ArrayList<ZDExtensionWidget> = arrayListOf()

    @SerializedName("uuId")
    var uuId: String = ""

    @SerializedName("version")
    var version: String = ""

    @SerializedName("latestVersion")
    var latestVersion: String = ""

    @SerializedName("averageRating")
    var averageRating: String = ""

    @SerializedName("namespace")
    var namespace: String = ""

    @SerializedName("isPermissionsEnabled")
    var isPermissionsEnabled: Boolean = false

    /**
     * Nullable strings such as this one are written and read with no fallback, so a null survives
     * a round trip. The non-null strings instead come back as "".
     */
    @SerializedName("shortDescription")
    var shortDescription: String? = null

    @SerializedName("isPrivate")
    var isPrivate: Boolean = false

    @SerializedName("isPaid")
    var isPaid: Boolean = false

    @SerializedName("websiteUrl")
    var websiteUrl: String? = null

    @SerializedName("logo")
    var logo: String? = null

    @SerializedName("tagline")
    var tagLine: String? = null

    @SerializedName("category")
    var category: String? = null

    @SerializedName("isChannelApp")
    var isChannelApp: Boolean = false

    @SerializedName("email")
    var email: String? = null

    /**
     * Mirrors writeToParcel step for step. A mismatch in order would shift every later read onto
     * the wrong field.
     */
    constructor(parcel: Parcel) : this() {
        extensionName = parcel.readString() ?: ""
        supportedEditions = parcel.readString() ?: ""
        isPermissionsEnabled = parcel.readByte() != 0.toByte()
        shortDescription = parcel.readString()
        isPrivate = parcel.readByte() != 0.toByte()
        ratingCount = parcel.readString() ?: ""
        // createTypedArray reads the length that writeTypedArray stored and builds each element
        // with the widget CREATOR. An empty list comes back as an empty ArrayList, and a null
        // array becomes arrayListOf().
        widgets = parcel.createTypedArray(ZDExtensionWidget.CREATOR)?.toCollection(ArrayList()) ?: arrayListOf()
        uuId = parcel.readString() ?: ""
        version = parcel.readString() ?: ""
        isPaid = parcel.readByte() != 0.toByte()
        websiteUrl = parcel.readString()
        latestVersion = parcel.readString() ?: ""
        averageRating = parcel.readString() ?: ""
        namespace = parcel.readString() ?: ""
        logo = parcel.readString()
        tagLine = parcel.readString()
        category = parcel.readString()
        isChannelApp = parcel.readByte() != 0.toByte()
        email = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(extensionName)
        parcel.writeString(supportedEditions)
        parcel.writeByte(if (isPermissionsEnabled) 1 else 0)
        parcel.writeString(shortDescription)
        parcel.writeByte(if (isPrivate) 1 else 0)
        parcel.writeString(ratingCount)
        // The flags are passed on to each widget's writeToParcel.
        parcel.writeTypedArray(widgets.toTypedArray(), flags)
        parcel.writeString(uuId)
        parcel.writeString(version)
        parcel.writeByte(if (isPaid) 1 else 0)
        parcel.writeString(websiteUrl)
        parcel.writeString(latestVersion)
        parcel.writeString(averageRating)
        parcel.writeString(namespace)
        parcel.writeString(logo)
        parcel.writeString(tagLine)
        parcel.writeString(category)
        parcel.writeByte(if (isChannelApp) 1 else 0)
        parcel.writeString(email)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ZDExtension> {
            override fun createFromParcel(parcel: Parcel): ZDExtension {
                return ZDExtension(parcel)
            }

            override fun newArray(size: Int): Array<ZDExtension?> {
                return arrayOfNulls(size)
            }
        }
    }

}

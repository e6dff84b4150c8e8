/*
 * Holds an extension manifest that Gson parses through the SerializedName keys, and carries it
 * through an Android Parcel. writeToParcel and the Parcel constructor must handle the fields in
 * the same order: connectors, zohoAuthorisation, whiteListedDomains, config, then modules. A
 * Parcel carries no field names, so the order is the only link between them.
 * ZDMyInstalledExtension rebuilds a manifest from a parcel with readParcelable, which finds this
 * CREATOR.
 */
package com.zoho.desk.marketplace.extension

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDManifest() : Parcelable {
    @SerializedName("connectors") var connectors: ArrayList<ZDConnector> = arrayListOf()
    @SerializedName("whiteListedDomains") var whiteListedDomains: ArrayList<String> = arrayListOf()
    @SerializedName("oAuth") var oAuth: ArrayList<Any> = arrayListOf()
    @SerializedName("config") var config: ArrayList<ZDExtensionConfigParam> = arrayListOf()
    @SerializedName("modules") var modules: ZDModules = ZDModules()
    @SerializedName("zohoAuthorisation") var zohoAuthorisation: ZDConnector? = null

    constructor(parcel: Parcel) : this() {
        // createTypedArray returns null for an array that was written as null, and the elvis then
        // keeps the field as a non-null empty list.
        connectors = parcel.createTypedArray(ZDConnector.CREATOR)?.toCollection(arrayListOf()) ?: arrayListOf()
        zohoAuthorisation = parcel.readParcelable(ZDConnector::class.java.classLoader)
        // readStringList adds the strings to the existing default list in place rather than
        // returning a new list.
        parcel.readStringList(whiteListedDomains)
        config = parcel.createTypedArray(ZDExtensionConfigParam.CREATOR)?.toCollection(arrayListOf()) ?: arrayListOf()
        modules = parcel.readParcelable(ZDModules::class.java.classLoader) ?: ZDModules()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedArray(connectors.toTypedArray(), flags)
        parcel.writeParcelable(zohoAuthorisation, flags)
        parcel.writeStringList(whiteListedDomains)
        parcel.writeTypedArray(config.toTypedArray(), flags)
        parcel.writeParcelable(modules, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDManifest> {
        override fun createFromParcel(parcel: Parcel): ZDManifest {
            return ZDManifest(parcel)
        }

        override fun newArray(size: Int): Array<ZDManifest?> {
            return arrayOfNulls(size)
        }
    }
}

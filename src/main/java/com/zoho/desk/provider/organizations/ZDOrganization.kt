/*
 * Carries one organization record, filled by Gson through the @SerializedName keys, and passes it
 * between Android components as a Parcelable. writeToParcel flattens the fields in a fixed
 * sequence. The Parcel constructor, reached through CREATOR.createFromParcel, reads them back in
 * the same sequence. Parcels hold no field names, so the write list and the read list must change
 * together.
 */
package com.zoho.desk.provider.organizations

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The empty primary constructor lets Gson start from the defaults below, so a key missing from the
 * JSON leaves the field at null, an empty string or false.
 */
open class ZDOrganization() : Parcelable{
    @SerializedName("organizationName")
    var organizationName: String? = null
    @SerializedName("portalURL")
    var portalURL: String? = null
    @SerializedName("id")
    var id:String = ""
    @SerializedName("logoURL")
    var logoURL: String? = null
    @SerializedName("isDefault")
    var isDefault:Boolean = false
    @SerializedName("companyName")
    var companyName :String = ""
    @SerializedName("phoneNumber")
    var phoneNumber :String = ""
    @SerializedName("isAdminInOrg")
    var isAdminInOrg:Boolean= false
    @SerializedName("isPayloadEncryptionEnabled")
    var isPayloadEncryptionEnabled:Boolean= false
    @SerializedName("zip")
    var zip:String = ""
    @SerializedName("country")
    var country:String = ""
    @SerializedName("website")
    var website:String = ""
    @SerializedName("city")
    var city:String = ""
    @SerializedName("description")
    var description: String? = null
    @SerializedName("employeeCount")
    var employeeCount:String = ""
    @SerializedName("portalName")
    var portalName:String = ""
    @SerializedName("street")
    var street:String = ""
    @SerializedName("primaryContact")
    var primaryContact:String = ""
    @SerializedName("currencyLocale")
    var currencyLocale:String = ""
    @SerializedName("state")
    var state: String = ""
    @SerializedName("fax")
    var fax:String= ""
    @SerializedName("alias")
    var alias: String? = null
    @SerializedName("edition")
    var edition:String = ""
    @SerializedName("customDomain")
    var customDomain:String? = null

    /**
     * Values are read by position only. Non-null String fields turn a null from readString into an
     * empty string, while nullable ones keep the null as read.
     */
    constructor(parcel: Parcel) : this() {
        organizationName = parcel.readString()
        portalURL = parcel.readString()
        id = parcel.readString() ?: ""
        logoURL = parcel.readString()
        // Any non-zero byte reads as true, and writeToParcel stores 1 for true and 0 for false.
        isDefault = parcel.readByte() != 0.toByte()
        companyName = parcel.readString() ?: ""
        phoneNumber = parcel.readString() ?: ""
        isAdminInOrg = parcel.readByte() != 0.toByte()
        isPayloadEncryptionEnabled = parcel.readByte() != 0.toByte()
        zip = parcel.readString() ?: ""
        country = parcel.readString() ?: ""
        website = parcel.readString() ?: ""
        city = parcel.readString() ?: ""
        description = parcel.readString()
        employeeCount = parcel.readString() ?: ""
        portalName = parcel.readString() ?: ""
        street = parcel.readString() ?: ""
        primaryContact = parcel.readString() ?: ""
        currencyLocale = parcel.readString()?: ""
        // alias comes before state here and in writeToParcel, unlike the declaration order;
        // reordering only one side would swap their values.
        alias = parcel.readString()
        state = parcel.readString() ?: ""
        fax = parcel.readString() ?: ""
        edition = parcel.readString() ?: ""
        customDomain = parcel.readString()
    }




    /**
     * A new field must be appended at the same position here and in the constructor, or every
     * later value shifts into the wrong field; flags is not consulted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(organizationName)
        parcel.writeString(portalURL)
        parcel.writeString(id)
        parcel.writeString(logoURL)
        parcel.writeByte(if (isDefault) 1 else 0)
        parcel.writeString(companyName)
        parcel.writeString(phoneNumber)
        parcel.writeByte(if (isAdminInOrg) 1 else 0)
        parcel.writeByte(if (isPayloadEncryptionEnabled) 1 else 0)
        parcel.writeString(zip)
        parcel.writeString(country)
        parcel.writeString(website)
        parcel.writeString(city)
        parcel.writeString(description)
        parcel.writeString(employeeCount)
        parcel.writeString(portalName)
        parcel.writeString(street)
        parcel.writeString(primaryContact)
        parcel.writeString(currencyLocale)
        parcel.writeString(alias)
        parcel.writeString(state)
        parcel.writeString(fax)
        parcel.writeString(edition)
        parcel.writeString(customDomain)
    }

    /**
     * Returning 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Android framework finds this object through the static CREATOR field when rebuilding
     * instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<ZDOrganization> {
        override fun createFromParcel(parcel: Parcel): ZDOrganization {
            return ZDOrganization(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<ZDOrganization?> {
            return arrayOfNulls(size)
        }
    }
}

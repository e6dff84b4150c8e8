/*
 * Models an account linked to a contact, filled by Gson from JSON and passed across Android
 * parcels. The parcel carries only the eight string fields, in the order accountName, email,
 * website, phone, createdTime, mappingType, webUrl, id. That order differs from the declaration
 * order but is the same in writeToParcel and the parcel constructor. zohoCRMAccount,
 * customerHappiness and mappingInfo are not parceled and come back null.
 */
package com.zoho.desk.provider.contacts

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDContactAccounts() : Parcelable {

    @SerializedName("zohoCRMAccount")
    var zohoCRMAccount:ZDZohoCRMAccount?=null

    @SerializedName("id")
    var id: String? = null

    @SerializedName("mappingType")
    var mappingType: String? = null

    @SerializedName("createdTime")
    var createdTime: String? = null

    @SerializedName("phone")
    var phone:String? = null

    @SerializedName("email")
    var email:String? = null

    @SerializedName("website")
    var website:String? = null

    @SerializedName("accountName")
    var accountName:String? = null

    @SerializedName("customerHappiness")
    var customerHappiness:ZDContactsHappiness? = null

    @SerializedName("webUrl")
    var webUrl:String? = null

    @SerializedName("mappingInfo")
    var mappingInfo: ZDMappingInfo? = null

    constructor(parcel: Parcel) : this() {
        // All eight fields are nullable, so a null written by writeToParcel reads back as null
        // here, with no empty-string fallback.
        accountName = parcel.readString()
        email = parcel.readString()
        website = parcel.readString()
        phone = parcel.readString()
        createdTime = parcel.readString()
        mappingType = parcel.readString()
        webUrl = parcel.readString()
        id = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accountName)
        parcel.writeString(email)
        parcel.writeString(website)
        parcel.writeString(phone)
        parcel.writeString(createdTime)
        parcel.writeString(mappingType)
        parcel.writeString(webUrl)
        // id goes last, so any new field must be added at the same position here and in the
        // constructor.
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDContactAccounts> {
        override fun createFromParcel(parcel: Parcel): ZDContactAccounts {
            return ZDContactAccounts(parcel)
        }

        override fun newArray(size: Int): Array<ZDContactAccounts?> {
            return arrayOfNulls(size)
        }
    }


}

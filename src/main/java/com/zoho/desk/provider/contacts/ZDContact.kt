/*
 * Models a contact as Gson fills it from JSON, with nested CRM, happiness and account objects, and
 * copies it across Android parcels. Only the thirteen string fields and the two flags travel
 * through the parcel. zohoCRMContact, customerHappiness and account are not written, so a copy
 * made from a parcel has them null. The parcel constructor must read values in the same order that
 * writeToParcel writes them, because the parcel stores them by position.
 */
package com.zoho.desk.provider.contacts

import android.os.Parcel
import android.os.Parcelable
import com.zoho.desk.provider.accounts.ZDAccount
import com.google.gson.annotations.SerializedName

open class ZDContact() : Parcelable {

    @SerializedName("zohoCRMContact")
    var zohoCRMContact: ZDZohoCRMContacts?=null

    @SerializedName("customerHappiness")
    var customerHappiness: ZDContactsHappiness?=null

    @SerializedName("lastName")
    var lastName:String = ""

    @SerializedName("account")
    var account: ZDAccount?=null

    @SerializedName("id")
    var id:String = ""

    @SerializedName("createdTime")
    var createdTime:String =""

    @SerializedName("webUrl")
    var webUrl:String =""

    @SerializedName("firstName")
    var firstName:String? = null

    @SerializedName("accountId")
    var accountId:String?=null

    @SerializedName("photoURL")
    var photoURL:String?=null

    @SerializedName("phone")
    var phone:String? =null

    @SerializedName("email")
    var email:String? =null

    @SerializedName("type")
    var type:String? = null

    @SerializedName("secondaryEmail")
    var secondaryEmail:String? =null

    @SerializedName("ownerId")
    var ownerId:String? = null

    @SerializedName("mobile")
    var mobile:String? = null

    @SerializedName("isAnonymous")
    var isAnonymous: Boolean = false

    @SerializedName("isEndUser")
    var isEndUser : Boolean = false

    constructor(parcel: Parcel) : this() {
        firstName = parcel.readString()
        // lastName, id, createdTime and webUrl are non-null, so a null read falls back to an empty
        // string, while the nullable fields keep null.
        lastName = parcel.readString() ?: ""
        accountId = parcel.readString()
        photoURL = parcel.readString()
        phone = parcel.readString()
        email = parcel.readString()
        type = parcel.readString()
        id = parcel.readString() ?:""
        secondaryEmail = parcel.readString()
        ownerId = parcel.readString()
        mobile = parcel.readString()
        createdTime = parcel.readString() ?: ""
        webUrl = parcel.readString() ?:""
        // Each flag is stored as one byte, 1 for true and 0 for false. Any nonzero byte reads back
        // as true.
        isAnonymous = parcel.readByte() != 0.toByte()
        isEndUser = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(accountId)
        parcel.writeString(photoURL)
        parcel.writeString(phone)
        parcel.writeString(email)
        parcel.writeString(type)
        parcel.writeString(id)
        parcel.writeString(secondaryEmail)
        parcel.writeString(ownerId)
        parcel.writeString(mobile)
        parcel.writeString(createdTime)
        parcel.writeString(webUrl)
        // The flags are written after all the strings, matching the two readByte calls that end
        // the constructor.
        parcel.writeByte(if (isAnonymous) 1 else 0)
        parcel.writeByte(if (isEndUser) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDContact> {
        override fun createFromParcel(parcel: Parcel): ZDContact {
            return ZDContact(parcel)
        }

        override fun newArray(size: Int): Array<ZDContact?> {
            return arrayOfNulls(size)
        }
    }
}

package com.zoho.desk.provider.contacts

import android.os.Parcel
import android.os.Parcelable
import com.zoho.desk.provider.accounts.ZDAccount
import qd.c_2

open class ZDContact() : Parcelable {

    @c_2("zohoCRMContact")
    var zohoCRMContact: ZDZohoCRMContacts?=null

    @c_2("customerHappiness")
    var customerHappiness: ZDContactsHappiness?=null

    @c_2("lastName")
    var lastName:String = ""

    @c_2("account")
    var account: ZDAccount?=null

    @c_2("id")
    var id:String = ""

    @c_2("createdTime")
    var createdTime:String =""

    @c_2("webUrl")
    var webUrl:String =""

    @c_2("firstName")
    var firstName:String? = null

    @c_2("accountId")
    var accountId:String?=null

    @c_2("photoURL")
    var photoURL:String?=null

    @c_2("phone")
    var phone:String? =null

    @c_2("email")
    var email:String? =null

    @c_2("type")
    var type:String? = null

    @c_2("secondaryEmail")
    var secondaryEmail:String? =null

    @c_2("ownerId")
    var ownerId:String? = null

    @c_2("mobile")
    var mobile:String? = null

    @c_2("isAnonymous")
    var isAnonymous: Boolean = false

    @c_2("isEndUser")
    var isEndUser : Boolean = false

    /**
     * Reads mirror writeToParcel field for field. Adding or reordering a field on one side only
     * shifts every later value. Nullable fields keep a null read as null, while lastName, id,
     * createdTime and webUrl fall back to "".
     */
    constructor(parcel: Parcel) : this() {
        firstName = parcel.readString()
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
        // Each Boolean travels as one byte, 1 for true and 0 for false. Any non-zero byte reads
        // back as true.
        isAnonymous = parcel.readByte() != 0.toByte()
        isEndUser = parcel.readByte() != 0.toByte()
    }

    /**
     * zohoCRMContact, customerHappiness and account are not written, so they are null in a copy
     * rebuilt from a parcel.
     */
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

package com.zoho.desk.provider.agents

import android.os.Parcel
import android.os.Parcelable
import qd.c_2

class ZDAgentDetail() : Parcelable {

    @c_2("associatedDepartments")
    var associatedDepartments : ArrayList<ZDIdNamePair> = arrayListOf()

    @c_2( "extn")
    var extn : String = ""

    @c_2( "role")
    var role : ZDIdNamePair? = null

    @c_2( "langCode")
    var langCode : String = ""

    @c_2( "emailId")
    var emailId : String = ""

    @c_2( "photoURL")
    var photoURL : String = ""

    @c_2( "countryCode")
    var countryCode : String = ""

    @c_2( "isConfirmed")
    var isConfirmed : Boolean = false

    @c_2( "id")
    var id : String = ""

    @c_2( "roleId")
    var roleId : String = ""

    @c_2( "profile")
    var profile : ZDIdNamePair? = null

    @c_2( "mobile")
    var mobile : String = ""

    @c_2( "timeZone")
    var timeZone : String = ""

    @c_2( "associatedChatDepartmentIds")
    var associatedChatDepartmentIds : ArrayList<String> = arrayListOf()

    @c_2( "zuid")
    var zuid : String? = null

    @c_2( "associatedDepartmentIds")
    var associatedDepartmentIds : ArrayList<String> = arrayListOf()

    @c_2( "associatedChatDepartments")
    var associatedChatDepartments : ArrayList<ZDIdNamePair> = arrayListOf()

    @c_2( "firstName")
    var firstName : String? = null

    @c_2( "phone")
    var phone : String = ""

    @c_2( "profileId")
    var profileId : String = ""

    @c_2( "channelExpert")
    var channelExpert : ArrayList<String> = arrayListOf()

    @c_2( "rolePermissionType")
    var rolePermissionType : String = ""

    @c_2( "aboutInfo")
    var aboutInfo : String = ""

    @c_2( "status")
    var status : String = ""

    @c_2( "lastName")
    var lastName : String? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them, which is not declaration order:
     * lastName comes second. Adding or moving a field means changing both methods together, or
     * every later field is read from the wrong position.
     */
    constructor(parcel: Parcel) : this() {
        // Lists are written with writeList, so they are read back with readArrayList, using a
        // class loader that can resolve ZDIdNamePair.
        associatedDepartments = parcel.readArrayList(ZDIdNamePair::class.java.classLoader) as ArrayList<ZDIdNamePair>
        lastName = parcel.readString()
        // Non-null String fields fall back to "" when the parcel holds null; firstName, lastName
        // and zuid keep null.
        extn = parcel.readString() ?: ""
        role = parcel.readParcelable(ZDIdNamePair::class.java.classLoader)
        langCode = parcel.readString() ?: ""
        emailId = parcel.readString() ?: ""
        photoURL = parcel.readString() ?: ""
        countryCode = parcel.readString() ?: ""
        // Stored as one byte: 1 for true, 0 for false.
        isConfirmed = parcel.readByte() != 0.toByte()
        id = parcel.readString() ?: ""
        roleId = parcel.readString() ?: ""
        profile = parcel.readParcelable(ZDIdNamePair::class.java.classLoader)
        mobile = parcel.readString() ?: ""
        timeZone = parcel.readString() ?: ""
        associatedChatDepartmentIds = parcel.readArrayList(String::class.java.classLoader) as ArrayList<String>
        zuid = parcel.readString()
        associatedDepartmentIds = parcel.readArrayList(String::class.java.classLoader) as ArrayList<String>
        associatedChatDepartments = parcel.readArrayList(ZDIdNamePair::class.java.classLoader) as ArrayList<ZDIdNamePair>
        firstName = parcel.readString()
        phone = parcel.readString() ?: ""
        profileId = parcel.readString() ?: ""
        channelExpert = parcel.readArrayList(String::class.java.classLoader) as ArrayList<String>
        rolePermissionType = parcel.readString() ?: ""
        aboutInfo = parcel.readString() ?: ""
        status = parcel.readString() ?: ""
    }

    /**
     * Joins first and last name with no separator, and a missing part counts as empty. For
     * example, firstName "Ann" with lastName null gives "Ann".
     */
    val displayName : String
      get() = (firstName ?: "") + (lastName ?: "")

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must stay identical to the read order of the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(associatedDepartments)
        parcel.writeString(lastName)
        parcel.writeString(extn)
        // role and profile may be null. writeParcelable records that, and readParcelable then
        // returns null.
        parcel.writeParcelable(role, flags)
        parcel.writeString(langCode)
        parcel.writeString(emailId)
        parcel.writeString(photoURL)
        parcel.writeString(countryCode)
        parcel.writeByte((if (isConfirmed) 1 else 0).toByte())
        parcel.writeString(id)
        parcel.writeString(roleId)
        parcel.writeParcelable(profile, flags)
        parcel.writeString(mobile)
        parcel.writeString(timeZone)
        parcel.writeList(associatedChatDepartmentIds)
        parcel.writeString(zuid)
        parcel.writeList(associatedDepartmentIds)
        parcel.writeList(associatedChatDepartments)
        parcel.writeString(firstName)
        parcel.writeString(phone)
        parcel.writeString(profileId)
        parcel.writeList(channelExpert)
        parcel.writeString(rolePermissionType)
        parcel.writeString(aboutInfo)
        parcel.writeString(status)
    }

    companion object CREATOR : Parcelable.Creator<ZDAgentDetail> {
        override fun createFromParcel(parcel: Parcel): ZDAgentDetail {
            return ZDAgentDetail(parcel)
        }

        override fun newArray(size: Int): Array<ZDAgentDetail?> {
            return arrayOfNulls(size)
        }
    }


}

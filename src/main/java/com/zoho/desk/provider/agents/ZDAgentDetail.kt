/*
 * Holds one agent's profile as Gson maps it from JSON through the SerializedName keys, and makes
 * it a Parcelable so it can be passed between Android components. Gson fills the mutable
 * properties after the no-arg constructor has set their defaults, so any key missing from the JSON
 * leaves an empty string, an empty list or null. For parcelling, writeToParcel and the Parcel
 * constructor walk the same twenty-five fields in one fixed order, and CREATOR hands each incoming
 * Parcel to that constructor. A field added, removed or reordered in one of them must change the
 * same way in the other. Department, role and profile entries are ZDIdNamePair values.
 */
package com.zoho.desk.provider.agents

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ZDAgentDetail() : Parcelable {

    @SerializedName("associatedDepartments")
    var associatedDepartments : ArrayList<ZDIdNamePair> = arrayListOf()

    @SerializedName( "extn")
    var extn : String = ""

    @SerializedName( "role")
    var role : ZDIdNamePair? = null

    @SerializedName( "langCode")
    var langCode : String = ""

    @SerializedName( "emailId")
    var emailId : String = ""

    @SerializedName( "photoURL")
    var photoURL : String = ""

    @SerializedName( "countryCode")
    var countryCode : String = ""

    @SerializedName( "isConfirmed")
    var isConfirmed : Boolean = false

    @SerializedName( "id")
    var id : String = ""

    @SerializedName( "roleId")
    var roleId : String = ""

    @SerializedName( "profile")
    var profile : ZDIdNamePair? = null

    @SerializedName( "mobile")
    var mobile : String = ""

    @SerializedName( "timeZone")
    var timeZone : String = ""

    @SerializedName( "associatedChatDepartmentIds")
    var associatedChatDepartmentIds : ArrayList<String> = arrayListOf()

    @SerializedName( "zuid")
    var zuid : String? = null

    @SerializedName( "associatedDepartmentIds")
    var associatedDepartmentIds : ArrayList<String> = arrayListOf()

    @SerializedName( "associatedChatDepartments")
    var associatedChatDepartments : ArrayList<ZDIdNamePair> = arrayListOf()

    @SerializedName( "firstName")
    var firstName : String? = null

    @SerializedName( "phone")
    var phone : String = ""

    @SerializedName( "profileId")
    var profileId : String = ""

    @SerializedName( "channelExpert")
    var channelExpert : ArrayList<String> = arrayListOf()

    @SerializedName( "rolePermissionType")
    var rolePermissionType : String = ""

    @SerializedName( "aboutInfo")
    var aboutInfo : String = ""

    @SerializedName( "status")
    var status : String = ""

    @SerializedName( "lastName")
    var lastName : String? = null

    /**
     * Reads values strictly in the order writeToParcel wrote them, because a Parcel carries no
     * field names. Non-null String fields fall back to an empty string when null was written,
     * while lastName, zuid and firstName keep null.
     */
    constructor(parcel: Parcel) : this() {
        // The ZDIdNamePair class loader lets the list unmarshal its Parcelable elements. The cast
        // to a typed list is unchecked.
        associatedDepartments = parcel.readArrayList(ZDIdNamePair::class.java.classLoader) as ArrayList<ZDIdNamePair>
        lastName = parcel.readString()
        extn = parcel.readString() ?: ""
        role = parcel.readParcelable(ZDIdNamePair::class.java.classLoader)
        langCode = parcel.readString() ?: ""
        emailId = parcel.readString() ?: ""
        photoURL = parcel.readString() ?: ""
        countryCode = parcel.readString() ?: ""
        // isConfirmed travels as one byte, 1 for true and 0 for false, so any non-zero byte reads
        // back as true.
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
     * Joins first and last name with no separator and treats null as empty: firstName "Ann" and
     * lastName "Lee" give "AnnLee", and both null give an empty string.
     */
    val displayName : String
      get() = (firstName ?: "") + (lastName ?: "")

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes every field in the same order the Parcel constructor reads them. Role and profile may
     * be null; writeParcelable records the null so that the reader gets null back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(associatedDepartments)
        parcel.writeString(lastName)
        parcel.writeString(extn)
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

    /**
     * Android uses this creator to rebuild instances from a Parcel and to allocate typed arrays of
     * them.
     */
    companion object CREATOR : Parcelable.Creator<ZDAgentDetail> {
        override fun createFromParcel(parcel: Parcel): ZDAgentDetail {
            return ZDAgentDetail(parcel)
        }

        override fun newArray(size: Int): Array<ZDAgentDetail?> {
            return arrayOfNulls(size)
        }
    }


}

/*
 * Agent profile model carrying 21 constructor properties, with two shorter constructors that fill
 * placeholder values. equals, hashCode and toString cover exactly those 21 properties. The Parcel
 * form writes them one by one in declaration order, and AgentsCreator reads them back in the same
 * order. The mutable customFields map is outside all of these, so it is not part of equality and
 * is not carried through a Parcel.
 */
package com.zoho.support.agents.domain.models

import android.os.Parcel
import android.os.Parcelable
import base.BaseModel

class Agents(
    val agentId: Long,
    val zuid: String,
    val orgId: Long,
    val firstName: String,
    val lastName: String,
    val fullName: String,
    val photoURL: String,
    val email: String?,
    val mobile: String?,
    val phone: String?,
    val extn: String?,
    val status: String,
    val isConfirmed: Boolean,
    val rolePermissionType: String,
    val roleId: String,
    val roleName: String?,
    val profileId: String,
    val profileName: String?,
    val languageCode: String?,
    val countryCode: String?,
    val timeZone: String?) : BaseModel(agentId), Parcelable {

    /**
     * Set after construction; because writeToParcel skips it, a copy rebuilt from a Parcel always
     * has null here.
     */
    var customFields: Map<Any?, Any?>? = null

    /**
     * Puts agentName into fullName only; firstName and lastName stay empty, isConfirmed is false,
     * and the nullable fields get "" rather than null.
     */
    constructor(agentId: Long, agentName: String, orgId: Long) : this(
        agentId, "", orgId, "",
        "",
        agentName,
        "",
        "",
        "",
        "",
        "",
        "",
        false,
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "")

    /**
     * Id-only placeholder: orgId is 0, every string is "" including fullName, and isConfirmed is
     * false.
     */
    constructor(agentId: Long) : this(
        agentId,
        "",
        0,
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        false,
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
    )

    /**
     * Checks all 21 constructor properties but not customFields; for the nullable fields null and
     * "" count as different, so an agent built by a short constructor is not equal to a parceled
     * agent whose email is null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Agents) return false

        if (agentId != other.agentId) return false
        if (zuid != other.zuid) return false
        if (orgId != other.orgId) return false
        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (fullName != other.fullName) return false
        if (photoURL != other.photoURL) return false
        if (email != other.email) return false
        if (mobile != other.mobile) return false
        if (phone != other.phone) return false
        if (extn != other.extn) return false
        if (status != other.status) return false
        if (isConfirmed != other.isConfirmed) return false
        if (rolePermissionType != other.rolePermissionType) return false
        if (roleId != other.roleId) return false
        if (roleName != other.roleName) return false
        if (profileId != other.profileId) return false
        if (profileName != other.profileName) return false
        if (languageCode != other.languageCode) return false
        if (countryCode != other.countryCode) return false
        if (timeZone != other.timeZone) return false

        return true
    }

    /**
     * Null nullable fields contribute 0 and isConfirmed contributes 1 or 0, each folded in with 31
     * in equals order, so equal agents hash alike.
     */
    override fun hashCode(): Int {
        var result = agentId.hashCode()
        result = 31 * result + zuid.hashCode()
        result = 31 * result + orgId.hashCode()
        result = 31 * result + firstName.hashCode()
        result = 31 * result + lastName.hashCode()
        result = 31 * result + fullName.hashCode()
        result = 31 * result + photoURL.hashCode()
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (mobile?.hashCode() ?: 0)
        result = 31 * result + (phone?.hashCode() ?: 0)
        result = 31 * result + (extn?.hashCode() ?: 0)
        result = 31 * result + status.hashCode()
        result = 31 * result + (if (isConfirmed) 1 else 0)
        result = 31 * result + rolePermissionType.hashCode()
        result = 31 * result + roleId.hashCode()
        result = 31 * result + (roleName?.hashCode() ?: 0)
        result = 31 * result + profileId.hashCode()
        result = 31 * result + (profileName?.hashCode() ?: 0)
        result = 31 * result + (languageCode?.hashCode() ?: 0)
        result = 31 * result + (countryCode?.hashCode() ?: 0)
        result = 31 * result + (timeZone?.hashCode() ?: 0)

        return result
    }

    override fun toString(): String {
        return "Agents(agentId=$agentId, zuid=$zuid, orgId=$orgId, firstName=$firstName, lastName=$lastName, fullName=$fullName, photoURL=$photoURL, email=$email, mobile=$mobile, phone=$phone, extn=$extn, status=$status, isConfirmed=$isConfirmed, rolePermissionType=$rolePermissionType, roleId=$roleId, roleName=$roleName, profileId=$profileId, profileName=$profileName, languageCode=$languageCode, countryCode=$countryCode, timeZone=$timeZone)"
    }

    /**
     * Parcels have no field names, so this sequence of 21 writes is the format; any change must be
     * made again in AgentsCreator.createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(this.agentId)
        out.writeString(this.zuid)
        out.writeLong(this.orgId)
        out.writeString(this.firstName)
        out.writeString(this.lastName)
        out.writeString(this.fullName)
        out.writeString(this.photoURL)
        out.writeString(this.email)
        out.writeString(this.mobile)
        out.writeString(this.phone)
        out.writeString(this.extn)
        out.writeString(this.status)
        // The boolean is stored as an int, 1 for true and 0 for false.
        out.writeInt(if(this.isConfirmed) 1 else 0)
        out.writeString(this.rolePermissionType)
        out.writeString(this.roleId)
        out.writeString(this.roleName)
        out.writeString(this.profileId)
        out.writeString(this.profileName)
        out.writeString(this.languageCode)
        out.writeString(this.countryCode)
        out.writeString(this.timeZone)
    }

    class AgentsCreator : Parcelable.Creator<Agents> {
        /**
         * The !! reads throw NullPointerException if the parcel holds null in a non-null slot; the
         * nullable properties keep a null as it is.
         */
        override fun createFromParcel(parcel: Parcel): Agents {
            val agentId = parcel.readLong()
            val zuid = parcel.readString()!!
            val orgId = parcel.readLong()
            val firstName = parcel.readString()!!
            val lastName = parcel.readString()!!
            val fullName = parcel.readString()!!
            val photoURL = parcel.readString()!!
            val email = parcel.readString()
            val mobile = parcel.readString()
            val phone = parcel.readString()
            val extn = parcel.readString()
            val status = parcel.readString()!!
            // Any non-zero int reads back as true, so the 1 written above becomes true again.
            val isConfirmed = parcel.readInt()!=0
            val rolePermissionType = parcel.readString()!!
            val roleId = parcel.readString()!!
            val roleName = parcel.readString()
            val profileId = parcel.readString()!!
            val profileName = parcel.readString()
            val languageCode = parcel.readString()
            val countryCode = parcel.readString()
            val timeZone = parcel.readString()
            return Agents(agentId, zuid, orgId, firstName, lastName, fullName, photoURL, email, mobile, phone, extn, status, isConfirmed, rolePermissionType, roleId, roleName, profileId, profileName, languageCode, countryCode, timeZone)
        }

        override fun newArray(size: Int): Array<Agents?> {
            return arrayOfNulls<Agents>(size)
        }
    }

    companion object{
        @JvmField val CREATOR: Parcelable.Creator<Agents> = AgentsCreator()
    }
}

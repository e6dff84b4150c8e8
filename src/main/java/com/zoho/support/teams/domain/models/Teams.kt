/*
 * Describes a team within an organization's department and carries it through an Android Parcel.
 * writeToParcel writes the seven constructor values in a fixed order, and TeamsCreator reads them
 * back in that order to rebuild the object.
 */
package com.zoho.support.teams.domain.models

import android.os.Parcel
import android.os.Parcelable
import base.BaseModel

data class Teams(
    /**
     * Id of the organization.
     */
    val orgId: Long,
    /**
     * Id of the department.
     */
    val departmentId: Long,
    /**
     * Id of the Team
     */
    val teamId: Long,
    /**
     * Name of the team.
     */
    val teamName: String,
    /**
     * Description about the team
     */
    val description: String?,
    /**
     * Logo URL of the team.
     */
    val logoUrl: String?,
    /**
     * Team consists of derived agents
     */
    val hasDerivedAgents: Boolean
):BaseModel(
    teamId
){
    /**
     * Declared in the body rather than the constructor, so the data-class equals, hashCode and
     * copy ignore it, and writeToParcel does not write it, so a Teams rebuilt by TeamsCreator
     * starts with null here.
     */
    var agents: List<Long>? = null
    override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(orgId)
            parcel.writeLong(departmentId)
            parcel.writeLong(teamId)
            parcel.writeString(teamName)
            parcel.writeString(description)
            parcel.writeString(logoUrl)
            // The flag travels as an int, 1 for true and 0 for false; the reader treats any
            // nonzero int as true.
            parcel.writeInt(if (hasDerivedAgents) 1 else 0)
    }

    class TeamsCreator : Parcelable.Creator<Teams> {
        override fun createFromParcel(parcel: Parcel): Teams {
            return Teams(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Teams?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Teams> = TeamsCreator()
    }
}

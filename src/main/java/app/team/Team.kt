/*
 * Holds a team's identity and display fields so the team can be passed between Android components
 * as a Parcel. equals and hashCode use only the seven constructor values, so the mutable agents
 * list never affects equality. writeToParcel and CREATOR must keep the same field order. agents is
 * not parcelled, so a team rebuilt from a parcel has agents null.
 */
package app.team

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable

class Team(val orgId:Long, val departmentId: Long, val teamId:Long, val teamName:String, val description:String?, val logoUrl:String?, val hasDerivedAgents:Boolean):EntityBase(teamId),Parcelable {

    /**
     * Starts null and is left out of equals, hashCode, toString and the parcel.
     */
    var agents:List<com.zoho.support.agents.domain.models.Agents>?=null

    override fun describeContents(): Int =0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Team) return false

        if (orgId != other.orgId) return false
        if (departmentId != other.departmentId) return false
        if (teamId != other.teamId) return false
        if (teamName != other.teamName) return false
        if (description != other.description) return false
        if (logoUrl != other.logoUrl) return false
        if (hasDerivedAgents != other.hasDerivedAgents) return false

        return true
    }

    /**
     * Uses the same seven fields as equals, and a null description or logoUrl counts as 0, so
     * equal teams hash alike.
     */
    override fun hashCode(): Int {
        var result = orgId.hashCode()
        result = 31 * result + departmentId.hashCode()
        result = 31 * result + teamId.hashCode()
        result = 31 * result + teamName.hashCode()
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (logoUrl?.hashCode() ?: 0)
        result = 31 * result + hasDerivedAgents.hashCode()
        return result
    }

    override fun toString(): String {
        return "Teams(orgId=$orgId, departmentId=$departmentId, teamId=$teamId, teamName=$teamName, description=$description, logoUrl=$logoUrl, hasDerivedAgents=$hasDerivedAgents)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(orgId)
        dest.writeLong(departmentId)
        dest.writeLong(teamId)
        dest.writeString(teamName)
        dest.writeString(description)
        dest.writeString(logoUrl)
        // Parcel has no Boolean writer here, so the flag is written as 1 or 0; on reading, any
        // nonzero value becomes true.
        dest.writeInt(if(hasDerivedAgents) 1 else 0)
    }

    companion object CREATOR:Parcelable.Creator<Team> {
        override fun createFromParcel(parcel: Parcel): Team? {
            // Reads the values in the order they were written; teamName is asserted with !!, so a
            // parcel whose name is null throws NullPointerException.
            return Team(parcel.readLong(),parcel.readLong(),parcel.readLong(),parcel.readString()!!,parcel.readString(),parcel.readString(),parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Team?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Holds one link between a team and an agent inside an organization and department, and lets it
 * cross an Android Parcel. writeToParcel writes the four ids as longs, and TeamAgentMappingCreator
 * reads them back in that same order to call the constructor, so the two sequences must always
 * change together.
 */
package com.zoho.support.teams.domain.models

import android.os.Parcel
import android.os.Parcelable
import base.BaseModel

data class TeamAgentMapping(
    /**
     * Id of the organization.
     */
    val orgId: Long,
    /**
     * Id of the department.
     */
    val departmentId: Long,
    /**
     * Id of the Teams.
     */
    val teamId: Long,
    /**
     * Id of the Agent.
     */
    val agentId: Long
): BaseModel(
    agentId
) {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(orgId)
        parcel.writeLong(departmentId)
        parcel.writeLong(teamId)
        parcel.writeLong(agentId)
    }

    class TeamAgentMappingCreator : Parcelable.Creator<TeamAgentMapping> {
        override fun createFromParcel(parcel: Parcel): TeamAgentMapping {
            return TeamAgentMapping(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<TeamAgentMapping?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TeamAgentMapping> = TeamAgentMappingCreator()
    }
}

/*
 * Links one agent to a team within an org and department, and is sent as a Parcel of four Longs.
 * As a data class it compares all four ids, while the id passed to EntityBase is agentId.
 */
package app.team

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable

data class TeamAgentMapping(val orgId:Long,val departmentId:Long,val teamId:Long,val agentId:Long):EntityBase(agentId),Parcelable {

    override fun describeContents(): Int =0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(orgId)
        dest.writeLong(departmentId)
        dest.writeLong(teamId)
        dest.writeLong(agentId)
    }

    companion object CREATOR :Parcelable.Creator<TeamAgentMapping> {
        override fun createFromParcel(parcel: Parcel): TeamAgentMapping? {
            // Reads orgId, departmentId, teamId and agentId in the order they were written.
            return TeamAgentMapping(parcel.readLong(),parcel.readLong(),parcel.readLong(),parcel.readLong())
        }

        override fun newArray(size: Int): Array<TeamAgentMapping?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Links an agent to a department in an organisation, passing agentId to EntityBase, and packs the
 * three ids into a Parcel and back.
 */
package agent2

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable

data class AgentDepartmentMapping(
    val orgId: Long,
    val departmentId: Long,
    val agentId: Long
) : EntityBase(agentId), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(orgId)
        parcel.writeLong(departmentId)
        parcel.writeLong(agentId)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<AgentDepartmentMapping> {
            // The reads are positional and must follow writeToParcel's order: orgId, departmentId,
            // then agentId.
            override fun createFromParcel(parcel: Parcel) = AgentDepartmentMapping(
                parcel.readLong(), parcel.readLong(), parcel.readLong()
            )
            // Returns an array of nulls for the framework to fill.
            override fun newArray(size: Int): Array<AgentDepartmentMapping?> = arrayOfNulls(size)
        }
    }
}

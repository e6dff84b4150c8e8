/*
 * Links an agent to a channel in an organisation, and packs the three ids into a Parcel and back.
 */
package agent2

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable

data class AgentChannelMapping(
    val orgId: Long,
    val channelId: Long,
    val agentId: Long
) : EntityBase(agentId), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(orgId)
        parcel.writeLong(channelId)
        parcel.writeLong(agentId)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<AgentChannelMapping> {
            // Reads the longs in the order writeToParcel wrote them (orgId, channelId, agentId),
            // so reordering either side silently swaps the ids.
            override fun createFromParcel(parcel: Parcel) = AgentChannelMapping(
                parcel.readLong(), parcel.readLong(), parcel.readLong()
            )
            override fun newArray(size: Int): Array<AgentChannelMapping?> = arrayOfNulls(size)
        }
    }
}

/*
 * Immutable link between an agent and a channel within an org, built from three ids. Equality,
 * hashing and parceling all use all three ids, always in the order orgId, channelId, agentId. The
 * id passed to BaseModel is agentId.
 */
package com.zoho.support.agents.domain.models

import android.os.Parcel
import android.os.Parcelable
import base.BaseModel

class AgentChannelMapping(val orgId: Long, val channelId: Long, val agentId: Long): BaseModel(agentId), Parcelable {

    /**
     * Only the three ids are compared, and no BaseModel state is checked; mappings with the same
     * ids are equal even when they are separate objects.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AgentChannelMapping) return false

        if (orgId != other.orgId) return false
        if (channelId != other.channelId) return false
        if (agentId != other.agentId) return false

        return true
    }

    /**
     * Combines the ids with the 31 multiplier in the same order as equals, so equal mappings hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = orgId.hashCode()
        result = 31 * result + channelId.hashCode()
        result = 31 * result + agentId.hashCode()
        return result
    }

    override fun toString(): String {
        return "AgentChannelMapping(orgId=$orgId, channelId=$channelId, agentId=$agentId)"
    }

    /**
     * The write order has to match the read order in createFromParcel, because a Parcel stores
     * values by position, not by name.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(this.orgId)
        out.writeLong(this.channelId)
        out.writeLong(this.agentId)
    }

    class AgentChannelMappingCreator : Parcelable.Creator<AgentChannelMapping> {
        override fun createFromParcel(parcel: Parcel): AgentChannelMapping {
            val orgId = parcel.readLong()
            val channelId = parcel.readLong()
            val agentId = parcel.readLong()

            return AgentChannelMapping(orgId, channelId, agentId)
        }

        override fun newArray(size: Int): Array<AgentChannelMapping?> {
            return arrayOfNulls<AgentChannelMapping>(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AgentChannelMapping> = AgentChannelMappingCreator()
    }
}

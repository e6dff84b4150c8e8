/*
 * Immutable link between an agent and a department within an org. Two mappings are equal only when
 * orgId, departmentId and agentId all match. The same three longs, in that order, are written to a
 * Parcel and read back by the nested creator. agentId is the id passed to BaseModel.
 */
package com.zoho.support.agents.domain.models

import android.os.Parcel
import android.os.Parcelable
import base.BaseModel

class AgentDepartmentMapping(val orgId: Long, val departmentId: Long, val agentId: Long): BaseModel(agentId), Parcelable {

    /**
     * Compares all three ids; BaseModel fields play no part in the result.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AgentDepartmentMapping) return false

        if (orgId != other.orgId) return false
        if (departmentId != other.departmentId) return false
        if (agentId != other.agentId) return false

        return true
    }

    /**
     * Hash of orgId, departmentId and agentId, folded with 31 in equals order so equal objects
     * give equal hashes.
     */
    override fun hashCode(): Int {
        var result = orgId.hashCode()
        result = 31 * result + departmentId.hashCode()
        result = 31 * result + agentId.hashCode()
        return result
    }

    override fun toString(): String {
        return "AgentDepartmentMapping(orgId=$orgId, departmentId=$departmentId, agentId=$agentId)"
    }

    /**
     * flags is ignored; swapping any two writes here without doing the same in the creator would
     * mix up the ids.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(this.orgId)
        out.writeLong(this.departmentId)
        out.writeLong(this.agentId)
    }

    class AgentDepartmentMappingCreator : Parcelable.Creator<AgentDepartmentMapping> {
        /**
         * Reads the longs back in write order: orgId, departmentId, agentId.
         */
        override fun createFromParcel(parcel: Parcel): AgentDepartmentMapping {
            val orgId = parcel.readLong()
            val departmentId = parcel.readLong()
            val agentId = parcel.readLong()

            return AgentDepartmentMapping(orgId, departmentId, agentId)
        }

        override fun newArray(size: Int): Array<AgentDepartmentMapping?> {
            return arrayOfNulls<AgentDepartmentMapping>(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AgentDepartmentMapping> = AgentDepartmentMappingCreator()
    }
}

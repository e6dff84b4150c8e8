/*
 * Holds the fixed metadata of one record in a custom module and can carry the record's raw JSON
 * alongside it. The metadata is the ids and names of the entity, department, layout and owner,
 * plus the audit strings for creation and changes. The base entity is built from entityId3 parsed
 * as a Long. equals, hashCode, toString and the parcel use only the fourteen strings, in one fixed
 * order. findNameByField maps a field name to one of the stored display names.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject
import ai.result.EntityBase

class CustomModuleData(
    val entityId3: String,
    val entityName: String,
    val moduleId: String,
    val orgId: String,
    val departmentId: String,
    val departmentName: String,
    val layoutId: String,
    val layoutName: String,
    val ownerId: String,
    val ownerName: String,
    val createdBy: String,
    val createdTime: String,
    val modifiedBy: String,
    val modifiedTime: String
) : EntityBase(entityId3.toLong()) {

    /**
     * json is not part of equals, hashCode or writeToParcel. Two records that differ only in json
     * are therefore equal, and a copy rebuilt from a Parcel has json null until it is set again.
     */
    var json: JSONObject? = null

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This compares the string form of entityId3, so "07" and "7" are unequal even though both give
     * the Long 7.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomModuleData) return false

        if (entityId3 != other.entityId3) return false
        if (entityName != other.entityName) return false
        if (moduleId != other.moduleId) return false
        if (orgId != other.orgId) return false
        if (departmentId != other.departmentId) return false
        if (departmentName != other.departmentName) return false
        if (layoutId != other.layoutId) return false
        if (layoutName != other.layoutName) return false
        if (ownerId != other.ownerId) return false
        if (ownerName != other.ownerName) return false
        if (createdBy != other.createdBy) return false
        if (createdTime != other.createdTime) return false
        if (modifiedBy != other.modifiedBy) return false
        if (modifiedTime != other.modifiedTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = entityId3.hashCode()
        result = 31 * result + entityName.hashCode()
        result = 31 * result + moduleId.hashCode()
        result = 31 * result + orgId.hashCode()
        result = 31 * result + departmentId.hashCode()
        result = 31 * result + departmentName.hashCode()
        result = 31 * result + layoutId.hashCode()
        result = 31 * result + layoutName.hashCode()
        result = 31 * result + ownerId.hashCode()
        result = 31 * result + ownerName.hashCode()
        result = 31 * result + createdBy.hashCode()
        result = 31 * result + createdTime.hashCode()
        result = 31 * result + modifiedBy.hashCode()
        result = 31 * result + modifiedTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "CustomModuleData(entityId=$entityId3, entityName=$entityName, moduleId=$moduleId, orgId=$orgId, departmentId=$departmentId, departmentName=$departmentName, layoutId=$layoutId, layoutName=$layoutName, ownerId=$ownerId, ownerName=$ownerName, createdBy=$createdBy, createdTime=$createdTime, modifiedBy=$modifiedBy, modifiedTime=$modifiedTime)"
    }

    /**
     * The fourteen strings are written in declaration order, and CustomModuleDataCreator reads
     * them back in that same order. Adding a field means inserting it at the same position in
     * both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(entityId3)
        dest.writeString(entityName)
        dest.writeString(moduleId)
        dest.writeString(orgId)
        dest.writeString(departmentId)
        dest.writeString(departmentName)
        dest.writeString(layoutId)
        dest.writeString(layoutName)
        dest.writeString(ownerId)
        dest.writeString(ownerName)
        dest.writeString(createdBy)
        dest.writeString(createdTime)
        dest.writeString(modifiedBy)
        dest.writeString(modifiedTime)
    }

    /**
     * Matches fieldName exactly and case-sensitively. "department" gives departmentName and
     * "layout" gives layoutName. The module name followed by "Name" gives entityName, e.g.
     * moduleName "ticket" with fieldName "ticketName". Any other name, such as "owner" or
     * "TicketName", falls through to the empty result.
     */
    fun findNameByField(moduleName: String, fieldName: String): String {
        if ( fieldName == "department" ) {
            return departmentName
        }
        if ( fieldName == "${moduleName}Name" ) {
            return entityName
        }
        if ( fieldName == "layout" ) {
            return layoutName
        }
        return ""
    }

    class CustomModuleDataCreator : Parcelable.Creator<CustomModuleData> {
        /**
         * Each readString()!! throws NullPointerException on a null position, and the constructor
         * throws NumberFormatException unless the first string read parses as a Long.
         */
        override fun createFromParcel(parcel: Parcel) = CustomModuleData(
            entityId3 = parcel.readString()!!,
            entityName = parcel.readString()!!,
            moduleId = parcel.readString()!!,
            orgId = parcel.readString()!!,
            departmentId = parcel.readString()!!,
            departmentName = parcel.readString()!!,
            layoutId = parcel.readString()!!,
            layoutName = parcel.readString()!!,
            ownerId = parcel.readString()!!,
            ownerName = parcel.readString()!!,
            createdBy = parcel.readString()!!,
            createdTime = parcel.readString()!!,
            modifiedBy = parcel.readString()!!,
            modifiedTime = parcel.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<CustomModuleData>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomModuleData> = CustomModuleDataCreator()
    }
}

/*
 * Describes a field that a table can show for an org and department: its label, name, type,
 * operation type, module, and read-only, sortable, PHI and visible flags, with fieldId as the id
 * handed to BaseModel. writeToParcel and createFromParcel move it across Android parcels in one
 * fixed order.
 */
package com.zoho.support.tableview.data.entity

import android.os.Parcel
import android.os.Parcelable
import base.BaseModel

data class TableAvailableField(
    val orgId: Long,
    val departmentId: Long,
    val displayLabel: String,
    val isReadOnly: Boolean,
    val fieldName: String,
    val isSortable: Boolean,
    val isPHI: Boolean,
    val fieldId: Long,
    val isVisible: Boolean,
    val type: String,
    val operationType: String,
    val moduleName: String
) : BaseModel(fieldId) {
    /**
     * Longs, strings and flags are interleaved in constructor order, with each Boolean stored as 1
     * or 0; the reader must follow the same sequence, since swapping a flag with a neighbouring
     * string would misread every later slot.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(this.orgId)
        out.writeLong(this.departmentId)
        out.writeString(this.displayLabel)
        out.writeInt(if (this.isReadOnly) 1 else 0)
        out.writeString(this.fieldName)
        out.writeInt(if (this.isSortable) 1 else 0)
        out.writeInt(if (this.isPHI) 1 else 0)
        out.writeLong(this.fieldId)
        out.writeInt(if (this.isVisible) 1 else 0)
        out.writeString(this.type)
        out.writeString(this.operationType)
        out.writeString(this.moduleName)
    }

    class ParcelCreator : Parcelable.Creator<TableAvailableField> {
        override fun createFromParcel(parcel: Parcel): TableAvailableField = TableAvailableField(
            parcel.readLong(),
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readLong(),
            parcel.readInt() != 0,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<TableAvailableField?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TableAvailableField> = ParcelCreator()
    }
}

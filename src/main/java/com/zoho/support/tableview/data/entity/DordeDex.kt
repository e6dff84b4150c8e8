/*
 * Ties a field name and its order position to one view within an org and department, and moves it
 * across Android parcels; the id passed to BaseModel is the viewId, so entries for different
 * fields of the same view share that id.
 */
package com.zoho.support.tableview.data.entity

import android.os.Parcel
import android.os.Parcelable
import base.BaseModel

data class DordeDex(
    val orgId: Long,
    val departmentId: Long,
    val viewId: Long,
    val fieldName: String,
    val fieldOrder: Int
) : BaseModel(viewId) {
    /**
     * Order here is three longs, a string, then an int, and createFromParcel must read in that
     * same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(this.orgId)
        out.writeLong(this.departmentId)
        out.writeLong(this.viewId)
        out.writeString(this.fieldName)
        out.writeInt(this.fieldOrder)
    }

    class ParcelCreator : Parcelable.Creator<DordeDex> {
        override fun createFromParcel(parcel: Parcel): DordeDex = DordeDex(
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readInt()
        )

        override fun newArray(size: Int): Array<DordeDex?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DordeDex> = ParcelCreator()
    }
}

/*
 * Holds one view of a module, with its id, names, item count, owning department and org, and
 * starred, archived, custom and blueprint flags, and moves it across Android parcels.
 * writeToParcel and ParcelCreator.createFromParcel must handle the eleven parcelled values in the
 * same order and with the same types, so a change to one needs the same change in the other.
 * Equality depends on viewId, displayName and the four flags only, so count, name, module and the
 * ids can differ between equal views.
 */
package com.zoho.support.obraTia.domain.model

import android.os.Parcel
import android.os.Parcelable
import com.zoho.support.coroutinebase.domain.model.Module
import base.BaseModel

class ModuleView : BaseModel {

    val viewId: Long
    val name: String
    val displayName: String
    var count = 0
    val module: Module
    /**
     * No constructor sets this and it is not written to the parcel, so a copy rebuilt by
     * ParcelCreator always starts at -1.
     */
    var position = -1
    val departmentId: Long
    val orgId: Long
    var isStarredView = false
    var isArchivedView = false
    val isCustomView: Boolean
    var isBlueprintView = false

    constructor(id: Long) : this(id, "", "")

    /**
     * Parameters come as displayName then name but are passed on as name then displayName to match
     * the full constructor; the rest default to count 0, Module.TICKETS, department and org 0 and
     * every flag false.
     */
    constructor(id: Long, displayName: String, name: String) :
            this(id, name, displayName, 0, Module.TICKETS, 0, 0, false, false, false, false)

    constructor(
            viewId: Long, name: String, displayName: String,
            count: Int, module: Module, departmentId: Long, orgId: Long, isStarredView: Boolean,
            isArchivedView: Boolean, isCustomView: Boolean, isBlueprintView: Boolean
    ) : super(viewId) {
        this.viewId = viewId
        this.name = name
        this.displayName = displayName
        this.count = count
        this.module = module
        this.departmentId = departmentId
        this.orgId = orgId
        this.isStarredView = isStarredView
        this.isArchivedView = isArchivedView
        this.isCustomView = isCustomView
        this.isBlueprintView = isBlueprintView
    }

    /**
     * Sums the hashes of exactly the fields equals compares, so equal views always hash alike; for
     * example two views with viewId 5 and the same display name and flags but counts 3 and 9 are
     * equal and share a hash.
     */
    override fun hashCode(): Int {
        return (viewId.hashCode() + displayName.hashCode() + isStarredView.hashCode()
                + isArchivedView.hashCode() + isCustomView.hashCode() + isBlueprintView.hashCode())
    }

    // Two views are considered equal when their id, display name and flags match
    override fun equals(other: Any?): Boolean {
        return other is ModuleView && viewId == other.viewId && displayName == other.displayName
                && isStarredView == other.isStarredView && isArchivedView == other.isArchivedView
                && isCustomView == other.isCustomView && isBlueprintView == other.isBlueprintView
    }

    override fun toString(): String {
        return "ModuleView(viewId=$viewId, name=$name, displayName=$displayName, count=$count, module=$module, departmentId=$departmentId, orgId=$orgId, isStarredView=$isStarredView, isArchivedView=$isArchivedView, isCustomView=$isCustomView, isBlueprintView=$isBlueprintView)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(this.viewId)
        out.writeString(this.name)
        out.writeString(this.displayName)
        out.writeInt(this.count)
        // The enum constant's name is stored and read back with Module.valueOf, so renaming a
        // constant makes parcels holding the old name fail to read.
        out.writeString(this.module.name)
        out.writeLong(this.departmentId)
        out.writeLong(this.orgId)
        // Each flag is written as 1 or 0 and read back as true for any non-zero int.
        out.writeInt(if (this.isStarredView) 1 else 0)
        out.writeInt(if (this.isArchivedView) 1 else 0)
        out.writeInt(if (this.isCustomView) 1 else 0)
        out.writeInt(if (this.isBlueprintView) 1 else 0)
    }

    class ParcelCreator : Parcelable.Creator<ModuleView> {
        override fun createFromParcel(parcel: Parcel): ModuleView {
            return ModuleView(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                Module.valueOf(parcel.readString()!!),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ModuleView?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ModuleView> = ParcelCreator()
    }
}

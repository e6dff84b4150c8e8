/*
 * Describes a saved view of a module, with its flags and an optional record count, and carries it
 * through Android Parcels. Equality and hashing cover the id, the display name, the four flags and
 * the list position. Count is compared only when both sides know it. writeToParcel and
 * ModuleViewCreator must write and read the fields in the same order.
 */
package app.velmetia

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable
import com.zoho.support.coroutinebase.domain.model.Module

class ModuleView(
    val viewId: Long,
    val name: String,
    val displayName: String,
    var count: Int = -1,
    val module: Module,
    val departmentId: Long,
    val orgId: Long,
    var isStarredView: Boolean = false,
    var isArchivedView: Boolean = false,
    val isCustomView: Boolean,
    var isBlueprintView: Boolean = false,
) : EntityBase(viewId) {

    /**
     * This is neither a constructor parameter nor written to the parcel, so it starts at -1 and a
     * parcelled copy comes back with -1.
     */
    var position: Int = -1

    constructor(viewId: Long) : this(viewId, "", "")

    /**
     * Takes displayName before name and swaps them into the primary constructor. The rest defaults
     * to count -1, a fixed module, zero department and org ids, and all flags false.
     */
    constructor(viewId: Long, displayName: String, name: String) : this(
        viewId, name, displayName, -1, Module.TICKETS, 0, 0, false, false, false, false
    )

    override fun describeContents() = 0

    /**
     * With every other compared field equal, counts 5 and -1 are equal, while 5 and 7 are not.
     */
    override fun equals(other: Any?): Boolean {
        if (other is ModuleView) {
            // The hashCode check is a shortcut before the field checks; name, module and the two
            // ids are not compared.
            if (hashCode() == other.hashCode() && viewId == other.viewId && displayName == other.displayName &&
                isStarredView == other.isStarredView && isArchivedView == other.isArchivedView &&
                isCustomView == other.isCustomView && isBlueprintView == other.isBlueprintView && position == other.position
            ) {
                // A count of -1 is unknown, so counts only matter when both are known
                return if (count != -1 && other.count != -1) count == other.count else true
            }
        }
        return false
    }

    /**
     * Count is left out of the sum, so objects that are equal but have different or unknown counts
     * still share a hash.
     */
    override fun hashCode(): Int {
        var result = viewId.hashCode()
        result = result.plus(displayName.hashCode())
        result = result.plus(isStarredView.hashCode())
        result = result.plus(isArchivedView.hashCode())
        result = result.plus(isCustomView.hashCode())
        result = result.plus(isBlueprintView.hashCode())
        result = result.plus(position.hashCode())
        return result
    }

    override fun toString(): String = "ModuleView(viewId=$viewId, name=$name, displayName=$displayName, count=$count, module=$module, departmentId=$departmentId, orgId=$orgId, isStarredView=$isStarredView, isArchivedView=$isArchivedView, isCustomView=$isCustomView, isBlueprintView=$isBlueprintView)"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(viewId)
        dest.writeString(name)
        dest.writeString(displayName)
        dest.writeInt(count)
        // The module is written as its enum name and restored with valueOf, so a renamed constant
        // would throw when read.
        dest.writeString(module.name)
        dest.writeLong(departmentId)
        dest.writeLong(orgId)
        dest.writeInt(if (isStarredView) 1 else 0)
        dest.writeInt(if (isArchivedView) 1 else 0)
        dest.writeInt(if (isCustomView) 1 else 0)
        dest.writeInt(if (isBlueprintView) 1 else 0)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android's Parcelable
         * machinery looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ModuleView> = ModuleViewCreator()
    }

    class ModuleViewCreator : Parcelable.Creator<ModuleView> {
        override fun createFromParcel(source: Parcel): ModuleView {
            val viewId = source.readLong()
            val name = source.readString()!!
            val displayName = source.readString()!!
            val count = source.readInt()
            val module = Module.valueOf(source.readString()!!)
            val departmentId = source.readLong()
            val orgId = source.readLong()
            val isStarredView = source.readInt() != 0
            val isArchivedView = source.readInt() != 0
            val isCustomView = source.readInt() != 0
            val isBlueprintView = source.readInt() != 0
            return ModuleView(viewId, name, displayName, count, module, departmentId, orgId, isStarredView, isArchivedView, isCustomView, isBlueprintView)
        }

        override fun newArray(size: Int): Array<ModuleView?> = arrayOfNulls(size)
    }
}

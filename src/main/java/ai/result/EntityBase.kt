/*
 * Gives records a Parcelable identity built only from the Long entityId. Equality, hash code,
 * string form and the parcel all use that one value, and the nested creator rebuilds a plain
 * EntityBase from the single long it reads.
 */
package ai.result

import android.os.Parcel
import android.os.Parcelable
import app.base.EntityId

open class EntityBase(var entityId: Long) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        return other is EntityBase && other.entityId == entityId
    }

    /**
     * The hash follows entityId, which is mutable, so changing it breaks lookups for an object
     * already held in a hash set or map.
     */
    override fun hashCode(): Int {
        return entityId.hashCode()
    }

    override fun toString(): String {
        return entityId.toString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(entityId)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<EntityBase> = EntityCreator()
    }

    class EntityCreator: Parcelable.Creator<EntityBase> {
        override fun createFromParcel(parcel: Parcel): EntityBase {
            return EntityBase(parcel.readLong())
        }

        override fun newArray(size: Int): Array<EntityBase?> {
            return arrayOfNulls(size)
        }

    }
}

/*
 * Macro holds six fields describing a macro and hands its numeric id to EntityBase. Equality and
 * hashing use the same six fields, so two Macros are equal exactly when every field matches.
 * Instances travel between Android components as a Parcel: the writer and the reader must keep the
 * same order of one long followed by five strings.
 */
package macros

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable

/**
 * A non-numeric macroId gives an entity id of 0, so "42" becomes 42L and "abc" becomes 0L.
 */
class Macro(val orgId: Long,val macroId: String, val orderId: String, val name: String, val departmentId: String, val entityIdText: String) : EntityBase(macroId.toLongOrNull()?:0L),Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Macro) return false

        if (orgId != other.orgId) return false
        if (macroId != other.macroId) return false
        if (orderId != other.orderId) return false
        if (name != other.name) return false
        if (departmentId != other.departmentId) return false
        if (entityIdText != other.entityIdText) return false

        return true
    }

    /**
     * Folds the same fields that equals compares, in the same order, so equal objects always hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = orgId.hashCode()
        result = 31 * result + macroId.hashCode()
        result = 31 * result + orderId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + departmentId.hashCode()
        result = 31 * result + entityIdText.hashCode()
        return result
    }

    override fun toString(): String {
        return "Macros(orgId=$orgId, macroId=$macroId, orderId=$orderId, name=$name, departmentId=$departmentId, entityId=$entityIdText)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel, or fields land in the wrong
     * properties.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeLong(orgId)
            writeString(macroId)
            writeString(orderId)
            writeString(name)
            writeString(departmentId)
            writeString(entityIdText)
        }
    }

    companion object CREATOR : Parcelable.Creator<Macro> {
        /**
         * Each readString()!! throws NullPointerException on a null string; the non-null
         * constructor parameters keep writeToParcel from writing one.
         */
        override fun createFromParcel(parcel: Parcel): Macro {
            return Macro(
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Macro?> {
            return arrayOfNulls(size)
        }
    }


}

/*
 * Describes one custom function by name, id, description, department and portal, and lets it pass
 * between Android components as a Parcelable. The five strings are written and read in the same
 * fixed order, so writeToParcel and createFromParcel must change together. equals and hashCode
 * both use all five values.
 */
package app.custom.model

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable

/**
 * Entity class for a custom function
 */
class CustomFunction(
    val name: String, val functionId: String,
    val description: String, val departmentId: String,
    val portalId: String
) : EntityBase(0L), Parcelable {

    /**
     * The order is name, functionId, description, departmentId, portalId; createFromParcel maps
     * its reads to constructor parameters by position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(functionId)
        parcel.writeString(description)
        parcel.writeString(departmentId)
        parcel.writeString(portalId)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomFunction) return false

        if (name != other.name) return false
        if (functionId != other.functionId) return false
        if (description != other.description) return false
        if (departmentId != other.departmentId) return false
        if (portalId != other.portalId) return false

        return true
    }

    /**
     * Uses the same fields as equals, combined with the multiplier 31, so equal functions always
     * hash equal.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + functionId.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + departmentId.hashCode()
        result = 31 * result + portalId.hashCode()
        return result
    }

    override fun toString(): String {
        return "CustomFunction(name=$name, functionId=$functionId, " +
            "description=$description, departmentId=$departmentId, portalId=$portalId)"
    }

    companion object CREATOR : Parcelable.Creator<CustomFunction> {
        override fun createFromParcel(parcel: Parcel): CustomFunction {
            return CustomFunction(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString())
        }

        /**
         * Returns an array of the requested size filled with nulls, as Parcelable.Creator
         * requires.
         */
        override fun newArray(size: Int): Array<CustomFunction?> {
            return arrayOfNulls(size)
        }
    }
}

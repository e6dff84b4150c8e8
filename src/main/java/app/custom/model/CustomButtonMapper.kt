/*
 * Links one button to one layout within a department and portal, and lets that link pass between
 * Android components as a Parcelable. writeToParcel writes the four ids in a fixed order that
 * createFromParcel reads back in the same order, so the two must change together. Equality and
 * hashing use only those four ids and never consult anything held by EntityBase.
 */
package app.custom.model

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable

/**
 * Entity class mapping a custom button to a layout
 */
class CustomButtonMapper(
    val layoutId: String, val buttonId: String,
    val departmentId: String, val portalId: String
) : EntityBase(0L), Parcelable {

    /**
     * The order is layoutId, buttonId, departmentId, portalId; reordering here without changing
     * createFromParcel would swap values on read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(layoutId)
        parcel.writeString(buttonId)
        parcel.writeString(departmentId)
        parcel.writeString(portalId)
     }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomButtonMapper) return false

        if (layoutId != other.layoutId) return false
        if (buttonId != other.buttonId) return false
        if (departmentId != other.departmentId) return false
        if (portalId != other.portalId) return false

        return true
    }

    /**
     * Combines the same four fields that equals compares with the multiplier 31, so equal mappers
     * always hash equal.
     */
    override fun hashCode(): Int {
        var result = layoutId.hashCode()
        result = 31 * result + buttonId.hashCode()
        result = 31 * result + departmentId.hashCode()
        result = 31 * result + portalId.hashCode()
        return result
    }

    override fun toString(): String {
        return "CustomButtonMapper(layoutId=$layoutId, buttonId=$buttonId, " +
                "departmentId=$departmentId, portalId=$portalId)"
    }

    companion object CREATOR : Parcelable.Creator<CustomButtonMapper> {
        override fun createFromParcel(parcel: Parcel): CustomButtonMapper {
            return CustomButtonMapper(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<CustomButtonMapper?> {
            return arrayOfNulls(size)
        }
    }
}

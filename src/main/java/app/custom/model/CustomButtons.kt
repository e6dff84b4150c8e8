/*
 * Describes one custom button, with its module, location, visibility and type and the id of an
 * optional custom function, and lets it pass between Android components as a Parcelable.
 * writeToParcel writes a long followed by nine strings, and createFromParcel reads them back by
 * position in that same order into the constructor. equals and hashCode cover all ten constructor
 * values, so two buttons that differ only in sequenceNumber are unequal. Unlike
 * CustomButtonFunction, it keeps only the function id, not the function itself or any layouts.
 */
package app.custom.model

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable

/**
 * Entity class for a custom button
 */
class CustomButtons(
    val sequenceNumber: Long, val module: String,
    val name: String, val location: String,
    val buttonId: String, val visibilityType: String,
    val type: String, val departmentId: String,
    val portalId: String, val customFunctionId: String?
) : EntityBase(0L), Parcelable {

    /**
     * sequenceNumber goes first through writeLong; customFunctionId, the only nullable value, goes
     * last, and writeString accepts null for it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(sequenceNumber)
        parcel.writeString(module)
        parcel.writeString(name)
        parcel.writeString(location)
        parcel.writeString(buttonId)
        parcel.writeString(visibilityType)
        parcel.writeString(type)
        parcel.writeString(departmentId)
        parcel.writeString(portalId)
        parcel.writeString(customFunctionId)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomButtons) return false

        // Fields are compared one by one, returning false at the first mismatch.
        if (sequenceNumber != other.sequenceNumber) return false
        if (module != other.module) return false
        if (name != other.name) return false
        if (location != other.location) return false
        if (buttonId != other.buttonId) return false
        if (visibilityType != other.visibilityType) return false
        if (type != other.type) return false
        if (departmentId != other.departmentId) return false
        if (portalId != other.portalId) return false
        if (customFunctionId != other.customFunctionId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sequenceNumber.hashCode()
        result = 31 * result + module.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + location.hashCode()
        result = 31 * result + buttonId.hashCode()
        result = 31 * result + visibilityType.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + departmentId.hashCode()
        result = 31 * result + portalId.hashCode()
        // A null customFunctionId contributes 0, so the hash stays defined when no function is
        // linked.
        result = 31 * result + (customFunctionId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CustomButtons(sequenceNumber=$sequenceNumber, module=$module, name=$name, " +
            "location=$location, buttonId=$buttonId, visibilityType=$visibilityType, " +
            "type=$type, departmentId=$departmentId, portalId=$portalId, " +
            "customFunctionId=$customFunctionId)"
    }

    companion object CREATOR : Parcelable.Creator<CustomButtons> {
        override fun createFromParcel(parcel: Parcel): CustomButtons {
            // The readLong must come first and the nine readString calls must follow the write
            // order, since Parcel values carry no field names and are matched to parameters only
            // by position.
            return CustomButtons(parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CustomButtons?> {
            return arrayOfNulls(size)
        }
    }
}

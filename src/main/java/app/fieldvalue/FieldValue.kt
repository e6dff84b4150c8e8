/*
 * Holds one stored option value for a field, scoped by org, department and module, and moves it
 * between Android components as a Parcelable. The constructor passes fieldId.toLong() to
 * EntityBase, so fieldId must be numeric text or construction throws NumberFormatException.
 * writeToParcel and FieldValueCreator must keep the same field order.
 */
package app.fieldvalue

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable

class FieldValue(
    val orgId: String,
    val departmentId: String,
    val module: String,
    val fieldId: String,
    val key: String,
    val displayValue: String,
    val displayOrder: Int,
    val additionalInfo: String?
) : EntityBase(fieldId.toLong()) {

    override fun describeContents(): Int = 0

    /**
     * entityId is not compared, so two values that differ only in entityId are equal; hashCode
     * uses the same eight properties, so equal objects hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FieldValue) return false
        if (orgId != other.orgId) return false
        if (departmentId != other.departmentId) return false
        if (module != other.module) return false
        if (fieldId != other.fieldId) return false
        if (key != other.key) return false
        if (displayValue != other.displayValue) return false
        if (displayOrder != other.displayOrder) return false
        if (additionalInfo != other.additionalInfo) return false
        return true
    }

    override fun hashCode(): Int {
        var result = orgId.hashCode()
        result = 31 * result + departmentId.hashCode()
        result = 31 * result + module.hashCode()
        result = 31 * result + fieldId.hashCode()
        result = 31 * result + key.hashCode()
        result = 31 * result + displayValue.hashCode()
        result = 31 * result + displayOrder.hashCode()
        result = 31 * result + (additionalInfo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FieldValues(orgId=$orgId, departmentId=$departmentId, module=$module, fieldId=$fieldId, " +
                "key=$key, displayValue=$displayValue, displayOrder=$displayOrder, " +
                "additionalInfo=$additionalInfo)"
    }

    /**
     * entityId is not written, so a recreated object carries only what its constructor derives
     * from fieldId.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(orgId)
        dest.writeString(departmentId)
        dest.writeString(module)
        dest.writeString(fieldId)
        dest.writeString(key)
        dest.writeString(displayValue)
        dest.writeInt(displayOrder)
        dest.writeString(additionalInfo)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FieldValue> = FieldValueCreator()
    }

    class FieldValueCreator : Parcelable.Creator<FieldValue> {
        override fun createFromParcel(parcel: Parcel): FieldValue {
            // Each !! on the first six reads throws if the parcel held null there; additionalInfo
            // is read without !! because it may be null.
            return FieldValue(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FieldValue?> = arrayOfNulls(size)
    }
}

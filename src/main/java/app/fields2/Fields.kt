/*
 * Holds one field's metadata for a module, with its value list kept separately in items, and lets
 * the object pass between Android components through a Parcel. Equality and hashing compare only
 * the constructor values, not items, so two copies with different value lists count as equal.
 * writeToParcel and CREATOR.createFromParcel must handle the same values in the same order. items
 * is never written, so a copy rebuilt from a Parcel starts with an empty list.
 */
package app.fields2

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable

/**
 * fieldId is parsed with toLong for EntityBase, so construction throws NumberFormatException when
 * fieldId is not a whole decimal number, such as "12a". This also happens when the object is
 * rebuilt from a Parcel.
 */
data class Fields(
    val orgId: String,
    val departmentId: String,
    val module: String,
    val fieldId: String,
    val apiName: String,
    val displayName: String,
    val type: String,
    val area: String,
    val subType: String?,
    val isCustomField: Boolean,
    val isEncryptedFields: Boolean,
    val isPhi: Boolean,
    val isMandatory: Boolean,
    val maxLength: Int,
    val decimalPlaces: Int?,
    val roundingPrecision: Int?,
    val roundingOption: String?,
    val defaultValue: String?,
    val scope: String?,
    val isVisible: Boolean,
    val isSortable: Boolean,
    val isReadOnly: Boolean,
    val returnType: String?,
    val tooltip: String?,
    val tooltipType: String?,
    val showToHelpCenter: Boolean
) : EntityBase(fieldId.toLong()), Parcelable {
    /**
     * This property is mutable and sits outside the primary constructor, so equals, hashCode,
     * toString, copy and the Parcel methods all leave it out. Set it after the object is built.
     */
    var items: List<app.fieldvalue.FieldValue> = listOf()

    /**
     * Compares all 26 constructor properties one by one and returns false at the first mismatch.
     * Nullable properties use Kotlin's null-aware !=, so two nulls count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any object that is not a Fields, including null, is unequal.
        if (other !is Fields) return false

        if (orgId != other.orgId) return false
        if (departmentId != other.departmentId) return false
        if (module != other.module) return false
        if (fieldId != other.fieldId) return false
        if (apiName != other.apiName) return false
        if (displayName != other.displayName) return false
        if (type != other.type) return false
        if (area != other.area) return false
        if (subType != other.subType) return false
        if (isCustomField != other.isCustomField) return false
        if (isEncryptedFields != other.isEncryptedFields) return false
        if (isPhi != other.isPhi) return false
        if (isMandatory != other.isMandatory) return false
        if (maxLength != other.maxLength) return false
        if (decimalPlaces != other.decimalPlaces) return false
        if (roundingPrecision != other.roundingPrecision) return false
        if (roundingOption != other.roundingOption) return false
        if (defaultValue != other.defaultValue) return false
        if (scope != other.scope) return false
        if (isVisible != other.isVisible) return false
        if (isSortable != other.isSortable) return false
        if (isReadOnly != other.isReadOnly) return false
        if (returnType != other.returnType) return false
        if (tooltip != other.tooltip) return false
        if (tooltipType != other.tooltipType) return false
        if (showToHelpCenter != other.showToHelpCenter) return false

        return true
    }

    /**
     * Folds the same 26 properties that equals compares, using the multiply-by-31 scheme, so equal
     * objects always get equal hashes. A null property adds 0: with subType null, that step is
     * just 31 * result. A new property must be added to equals, hashCode and both Parcel methods
     * together.
     */
    override fun hashCode(): Int {
        var result = orgId.hashCode()
        result = 31 * result + departmentId.hashCode()
        result = 31 * result + module.hashCode()
        result = 31 * result + fieldId.hashCode()
        result = 31 * result + apiName.hashCode()
        result = 31 * result + displayName.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + area.hashCode()
        result = 31 * result + (subType?.hashCode() ?: 0)
        result = 31 * result + isCustomField.hashCode()
        result = 31 * result + isEncryptedFields.hashCode()
        result = 31 * result + isPhi.hashCode()
        result = 31 * result + isMandatory.hashCode()
        result = 31 * result + maxLength.hashCode()
        result = 31 * result + (decimalPlaces?.hashCode() ?: 0)
        result = 31 * result + (roundingPrecision?.hashCode() ?: 0)
        result = 31 * result + (roundingOption?.hashCode() ?: 0)
        result = 31 * result + (defaultValue?.hashCode() ?: 0)
        result = 31 * result + (scope?.hashCode() ?: 0)
        result = 31 * result + isVisible.hashCode()
        result = 31 * result + isSortable.hashCode()
        result = 31 * result + isReadOnly.hashCode()
        result = 31 * result + (returnType?.hashCode() ?: 0)
        result = 31 * result + (tooltip?.hashCode() ?: 0)
        result = 31 * result + (tooltipType?.hashCode() ?: 0)
        result = 31 * result + showToHelpCenter.hashCode()
        return result
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes strings and ints in a fixed order that createFromParcel reads back by position.
     * Booleans are written as 1 or 0, and the read side treats any nonzero int as true.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(orgId)
        dest.writeString(departmentId)
        dest.writeString(module)
        dest.writeString(fieldId)
        dest.writeString(apiName)
        dest.writeString(displayName)
        dest.writeString(type)
        dest.writeString(area)
        dest.writeString(subType)
        dest.writeInt(if (isCustomField) 1 else 0)
        dest.writeInt(if (isEncryptedFields) 1 else 0)
        dest.writeInt(if (isPhi) 1 else 0)
        dest.writeInt(if (isMandatory) 1 else 0)
        dest.writeInt(maxLength)

        // A nullable Int takes one or two slots: a presence marker, then the value. For example,
        // decimalPlaces = 2 writes 1 then 2, while null writes only 0. createFromParcel checks the
        // marker before it reads a value.
        if (decimalPlaces != null) {
            dest.writeInt(1) // has value
            dest.writeInt(decimalPlaces)
        } else {
            dest.writeInt(0) // null value
        }

        if (roundingPrecision != null) {
            dest.writeInt(1) // has value
            dest.writeInt(roundingPrecision)
        } else {
            dest.writeInt(0) // null value
        }

        // Nullable strings are written directly, because Parcel's string encoding already carries
        // null.
        dest.writeString(roundingOption)
        dest.writeString(defaultValue)
        dest.writeString(scope)
        dest.writeInt(if (isVisible) 1 else 0)
        dest.writeInt(if (isSortable) 1 else 0)
        dest.writeInt(if (isReadOnly) 1 else 0)
        dest.writeString(returnType)
        dest.writeString(tooltip)
        dest.writeString(tooltipType)
        dest.writeInt(if (showToHelpCenter) 1 else 0)
    }

    /**
     * The companion is named CREATOR so that it is exposed as the static CREATOR field that
     * Android's Parcelable reading looks up.
     */
    companion object CREATOR : Parcelable.Creator<Fields> {
        override fun createFromParcel(parcel: Parcel): Fields {
            // Reads values in the order they were written. A !! read throws NullPointerException
            // if a required string comes back null, and each nullable Int reads its marker first.
            // The new object starts with an empty items list.
            return Fields(
                orgId = parcel.readString()!!,
                departmentId = parcel.readString()!!,
                module = parcel.readString()!!,
                fieldId = parcel.readString()!!,
                apiName = parcel.readString()!!,
                displayName = parcel.readString()!!,
                type = parcel.readString()!!,
                area = parcel.readString()!!,
                subType = parcel.readString(),
                isCustomField = parcel.readInt() != 0,
                isEncryptedFields = parcel.readInt() != 0,
                isPhi = parcel.readInt() != 0,
                isMandatory = parcel.readInt() != 0,
                maxLength = parcel.readInt(),
                decimalPlaces = if (parcel.readInt() != 0) parcel.readInt() else null,
                roundingPrecision = if (parcel.readInt() != 0) parcel.readInt() else null,
                roundingOption = parcel.readString(),
                defaultValue = parcel.readString(),
                scope = parcel.readString(),
                isVisible = parcel.readInt() != 0,
                isSortable = parcel.readInt() != 0,
                isReadOnly = parcel.readInt() != 0,
                returnType = parcel.readString(),
                tooltip = parcel.readString(),
                tooltipType = parcel.readString(),
                showToHelpCenter = parcel.readInt() != 0
            )
        }

        /**
         * Gives Parcel a typed array of nulls to fill when it reads an array of Fields.
         */
        override fun newArray(size: Int): Array<Fields?> {
            return arrayOfNulls(size)
        }
    }
}

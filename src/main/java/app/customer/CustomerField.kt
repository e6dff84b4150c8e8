/*
 * Describes one customer form field and lets it travel through an Android Parcel. writeToParcel
 * flattens the values, including an optional list of picklist sub-values, into a fixed sequence,
 * and CREATOR.createFromParcel reads that same sequence back in the same order. Equality and
 * hashing use only a subset of the values.
 */
package app.customer

import android.os.Parcel
import android.os.Parcelable
import app.form.SelectablePicklistValue
import com.zoho.support.layouts.domain.models.Field

class CustomerField(
    val name: String,
    val displayName: String?,
    val position: Int = -1,
    val description: String?,
    val type: Field.Type,
    val isRequired: Boolean,
    val isReadOnly: Boolean,
    val returnType: Field.FormulaType,
    val subFields: List<SelectablePicklistValue>? = null
): Parcelable {

    // Two fields are considered equal when the fields that make up their hash codes match
    override fun equals(other: Any?): Boolean {
        // displayName, isRequired, returnType and subFields are ignored, so two fields that differ
        // only in those count as the same set entry or map key.
        return other is CustomerField && name == other.name && position == other.position &&
            description == other.description && type == other.type && isReadOnly == other.isReadOnly
    }

    /**
     * A plain sum of the same five component hashes, so equal fields always hash equally; the
     * default position of -1, for example, contributes -1 to the sum.
     */
    override fun hashCode() = name.hashCode() + position.hashCode() +
        (description?.hashCode() ?: 0) + type.hashCode() + isReadOnly.hashCode()

    override fun toString(): String {
        return "$name: $description"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is a contract with createFromParcel: enums go as their names and booleans as
     * 1 or 0, and any reordering here must be mirrored there.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(displayName)
        parcel.writeInt(position)
        parcel.writeString(description)
        parcel.writeString(type.name)
        parcel.writeInt(if (isRequired) 1 else 0)
        parcel.writeInt(if (isReadOnly) 1 else 0)
        parcel.writeString(returnType.name)

        // A present list is written as a 1 flag, its count and then each value, while null is a
        // lone 0, so an empty list stays distinct from null.
        subFields?.let { subFields ->
            parcel.writeInt(1)
            parcel.writeInt(subFields.size)
            subFields.forEach { pickListValue ->
                pickListValue.writeToParcel(parcel, flags)
            }
        } ?: run {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<CustomerField> {
        override fun createFromParcel(parcel: Parcel): CustomerField {
            // Throws if the name was written as null; the enum reads below also throw on a null or
            // on a name the enum does not declare.
            val name = parcel.readString()!!
            val displayName = parcel.readString()
            val position = parcel.readInt()
            val description = parcel.readString()
            val type = Field.Type.valueOf(parcel.readString()!!)
            val isRequired = parcel.readInt() != 0
            val isReadOnly = parcel.readInt() != 0
            val returnType = Field.FormulaType.valueOf(parcel.readString()!!)
            var subFields: List<SelectablePicklistValue>? = null

            // Any nonzero flag is read as a present list.
            when (parcel.readInt()) {
                0 -> {
                    subFields = null
                }
                else -> {
                    val size = parcel.readInt()
                    subFields = ArrayList(size)
                    repeat (size) {
                        subFields.add(SelectablePicklistValue.CREATOR.createFromParcel(parcel))
                    }
                }
            }

            return CustomerField(name, displayName, position, description, type,
                isRequired, isReadOnly, returnType, subFields
            )
        }

        override fun newArray(size: Int): Array<CustomerField?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds one custom field's name and value for a module record, whose base entity gets id2 parsed
 * as a Long, and moves it between Android components as a Parcel. writeToParcel and
 * CustomFieldValueCreator must keep the same order of four strings, and equals and hashCode both
 * cover all four.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import ai.result.EntityBase

/**
 * Building an instance calls id2.toLong(), so an id2 that is not numeric or is out of range throws
 * NumberFormatException before the object exists.
 */
class CustomFieldValue(
    val module: String,
    val id2: String,
    val customFieldName: String,
    val customFieldValues: String
) : EntityBase(id2.toLong()) {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomFieldValue) return false

        if (module != other.module) return false
        if (id2 != other.id2) return false
        if (customFieldName != other.customFieldName) return false
        if (customFieldValues != other.customFieldValues) return false

        return true
    }

    override fun hashCode(): Int {
        var result = module.hashCode()
        // Each step computes 31 * previous + next, wrapping on Int overflow, so equal strings in
        // the same order always give the same hash, as equals requires.
        result = 31 * result + id2.hashCode()
        result = 31 * result + customFieldName.hashCode()
        result = 31 * result + customFieldValues.hashCode()
        return result
    }

    override fun toString(): String {
        return "CustomFieldValue(module=$module, entityId=$id2, customFieldName=$customFieldName, customFieldValues=$customFieldValues)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(module)
        dest.writeString(id2)
        dest.writeString(customFieldName)
        dest.writeString(customFieldValues)
    }

    class CustomFieldValueCreator :
        Parcelable.Creator<CustomFieldValue> {
        override fun createFromParcel(parcel: Parcel) = CustomFieldValue(
            module = parcel.readString()!!,
            id2 = parcel.readString()!!,
            customFieldName = parcel.readString()!!,
            customFieldValues = parcel.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<CustomFieldValue>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomFieldValue> = CustomFieldValueCreator()
    }
}

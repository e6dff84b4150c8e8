/*
 * Describes one module of an organisation and department: its API name, labels, name field and
 * three flags, which it can write to a Parcel and read back. The base entity gets moduleId parsed
 * as a Long, while equals and hashCode compare all eleven properties, with moduleId compared as a
 * string. writeToParcel and CustomModuleCreator share one order: six strings, three flag ints,
 * then two strings. Changing one side without the other shifts every later value.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import ai.result.EntityBase

/**
 * moduleId.toLong() runs during construction, so a moduleId like "abc", or one beyond the range of
 * Long, throws NumberFormatException.
 */
class CustomModule(
    val orgId: String,
    val departmentId: String,
    val moduleId: String,
    val apiKey: String,
    val i18NLabel: String,
    val singularI18NLabel: String,
    val isCustomModule: Boolean,
    val isDepartmentSpecific: Boolean,
    val isEnabled: Boolean,
    val nameField: String,
    val pluralLabel: String
) : EntityBase(moduleId.toLong()) {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomModule) return false

        if (orgId != other.orgId) return false
        if (departmentId != other.departmentId) return false
        if (moduleId != other.moduleId) return false
        if (apiKey != other.apiKey) return false
        if (i18NLabel != other.i18NLabel) return false
        if (singularI18NLabel != other.singularI18NLabel) return false
        if (isCustomModule != other.isCustomModule) return false
        if (isDepartmentSpecific != other.isDepartmentSpecific) return false
        if (isEnabled != other.isEnabled) return false
        if (nameField != other.nameField) return false
        if (pluralLabel != other.pluralLabel) return false

        return true
    }

    override fun hashCode(): Int {
        var result = orgId.hashCode()
        result = 31 * result + departmentId.hashCode()
        result = 31 * result + moduleId.hashCode()
        result = 31 * result + apiKey.hashCode()
        result = 31 * result + i18NLabel.hashCode()
        result = 31 * result + singularI18NLabel.hashCode()
        // Boolean.hashCode gives 1231 for true and 1237 for false, so flipping isEnabled changes
        // the hash even when every string matches.
        result = 31 * result + isCustomModule.hashCode()
        result = 31 * result + isDepartmentSpecific.hashCode()
        result = 31 * result + isEnabled.hashCode()
        result = 31 * result + nameField.hashCode()
        result = 31 * result + pluralLabel.hashCode()
        return result
    }

    override fun toString(): String {
        return "CustomModule(orgId=$orgId, departmentId=$departmentId, moduleId=$moduleId, ApiKey=$apiKey, i18NLabel=$i18NLabel, singularI18NLabel=$singularI18NLabel, isCustomModule=$isCustomModule, isDepartmentSpecific=$isDepartmentSpecific, isEnabled=$isEnabled, nameField=$nameField, pluralLabel=$pluralLabel)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(orgId)
        dest.writeString(departmentId)
        dest.writeString(moduleId)
        dest.writeString(apiKey)
        dest.writeString(i18NLabel)
        dest.writeString(singularI18NLabel)
        // Each flag is written as an int, 1 for true and 0 for false; createFromParcel treats any
        // nonzero int as true.
        dest.writeInt(if (isCustomModule) 1 else 0)
        dest.writeInt(if (isDepartmentSpecific) 1 else 0)
        dest.writeInt(if (isEnabled) 1 else 0)
        dest.writeString(nameField)
        dest.writeString(pluralLabel)
    }

    class CustomModuleCreator : Parcelable.Creator<CustomModule> {
        /**
         * Each readString()!! throws NullPointerException if the parcel holds null at that
         * position. A parcel produced by writeToParcel from non-null properties never does.
         */
        override fun createFromParcel(parcel: Parcel) = CustomModule(
            orgId = parcel.readString()!!,
            departmentId = parcel.readString()!!,
            moduleId = parcel.readString()!!,
            apiKey = parcel.readString()!!,
            i18NLabel = parcel.readString()!!,
            singularI18NLabel = parcel.readString()!!,
            isCustomModule = (parcel.readInt() != 0),
            isDepartmentSpecific = (parcel.readInt() != 0),
            isEnabled = (parcel.readInt() != 0),
            nameField = parcel.readString()!!,
            pluralLabel = parcel.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<CustomModule>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomModule> = CustomModuleCreator()
    }
}

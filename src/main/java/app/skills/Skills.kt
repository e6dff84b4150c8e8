/*
 * Skill record that Android can pass through a Parcel as eight strings. writeToParcel and
 * SkillsCreator form a pair: the write order and the read order must match field for field. Any
 * reordering or added field must change both together.
 */
package app.skills

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable

data class Skills(
    val skillId: String,

    val skillName: String, val skillTypeId: String, val mappingType: String,

    val skillTypeName: String, val weightage: String, val portalId: String,
    val departmentId: String,
) : EntityBase(0L), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Order skillId through departmentId here is the exact read order in createFromParcel.
        dest.writeString(this.skillId)
        dest.writeString(this.skillName)
        dest.writeString(this.skillTypeId)
        dest.writeString(this.mappingType)
        dest.writeString(this.skillTypeName)
        dest.writeString(this.weightage)
        dest.writeString(this.portalId)
        dest.writeString(this.departmentId)
    }

    class SkillsCreator :
        Parcelable.Creator<Skills> {
        override fun createFromParcel(source: Parcel): Skills {
            // The !! operators throw if the parcel yields null, so every field must have been
            // written non-null.
            return Skills(
                skillId = source.readString()!!,
                skillName = source.readString()!!,
                skillTypeId = source.readString()!!,
                mappingType = source.readString()!!,
                skillTypeName = source.readString()!!,
                weightage = source.readString()!!,
                portalId = source.readString()!!,
                departmentId = source.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Skills?> {
            return arrayOfNulls<Skills>(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Skills> = SkillsCreator()
    }
}

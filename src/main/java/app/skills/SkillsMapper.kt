/*
 * Links a skillId to a recordId within a department and portal. It is parcelled as four strings.
 * writeToParcel and SkillsMapperCreator must keep one matching order.
 */
package app.skills

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable

data class SkillsMapper(
    val skillId: String, val recordId: String,
    val departmentId: String,
    val portalId: String,
) : EntityBase(0L), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Written order: skillId, recordId, departmentId, portalId. createFromParcel reads in this
        // order.
        dest.writeString(this.skillId)
        dest.writeString(this.recordId)
        dest.writeString(this.departmentId)
        dest.writeString(this.portalId)
    }

    class SkillsMapperCreator :
        Parcelable.Creator<SkillsMapper> {
        override fun createFromParcel(source: Parcel): SkillsMapper {
            // A null string read throws at !!, so no partly built mapper is returned.
            return SkillsMapper(
                skillId = source.readString()!!,
                recordId = source.readString()!!,
                departmentId = source.readString()!!,
                portalId = source.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SkillsMapper?> {
            return arrayOfNulls<SkillsMapper>(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SkillsMapper> = SkillsMapperCreator()
    }
}

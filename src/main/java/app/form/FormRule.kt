/*
 * Carries a form rule made of an optional list of ConditionalStatement objects, an int rule type
 * and ten string metadata fields. It can be compared by value and passed through an Android
 * Parcel. writeToParcel and FormRuleCreator.createFromParcel share one layout: a presence flag,
 * then the statement count and each statement, then the remaining fields in a fixed order. equals
 * and hashCode both cover all twelve properties, so two separately built rules with the same
 * content are equal and hash alike.
 */
package app.form

import android.os.Parcel
import android.os.Parcelable
import app.base.EntityId

class FormRule() : EntityId(0L), Parcelable {

    companion object {
        @JvmField
        val CREATOR = FormRuleCreator()
    }

    class FormRuleCreator : Parcelable.Creator<FormRule> {
        override fun createFromParcel(parcel: Parcel): FormRule {
            // A flag of 0 restores a null list, while an empty list was written as flag 1 and size
            // 0 and comes back empty, so null and empty stay distinct.
            val stmts = if (parcel.readInt() == 0) null
            else {
                val len = parcel.readInt()
                // Statements are read back to back, so each ConditionalStatement creator must
                // consume exactly what its writeToParcel wrote, or every later field is misread.
                MutableList(len) { ConditionalStatement.CREATOR.createFromParcel(parcel) }
            }
            val modTime = parcel.readString()
            val fieldName = parcel.readString()
            val ruleType = parcel.readInt()
            val createdBy = parcel.readString()
            val name = parcel.readString()
            val desc = parcel.readString()
            val createdAt = parcel.readString()
            val modBy = parcel.readString()
            val recId = parcel.readString()
            val layId = parcel.readString()
            val status = parcel.readString()
            // Positional arguments follow the secondary constructor's parameter order, and most
            // are Strings, so a swap would still compile but put values in the wrong fields.
            return FormRule(stmts, modTime, fieldName, ruleType, createdBy, name, desc, createdAt, modBy, recId, layId, status)
        }

        override fun newArray(size: Int): Array<FormRule?> = arrayOfNulls(size)
    }

    var statements: List<ConditionalStatement>? = null
    var modifiedTime: String? = null
    var fieldName: String? = null
    /**
     * -1 is the value when no rule type is given, as in the no-argument constructor.
     */
    var ruleType: Int = -1
    var createdBy: String? = null
    var name: String? = null
    var description: String? = null
    var createdTime: String? = null
    var modifiedBy: String? = null
    var id: String? = null
    var layoutId: String? = null
    var status: String? = null

    constructor(
        statements: List<ConditionalStatement>? = null,
        modifiedTime: String? = null,
        fieldName: String? = null,
        ruleType: Int = -1,
        createdBy: String? = null,
        name: String? = null,
        description: String? = null,
        createdTime: String? = null,
        modifiedBy: String? = null,
        id: String? = null,
        layoutId: String? = null,
        status: String? = null
    ) : this() {
        this.statements = statements
        this.modifiedTime = modifiedTime
        this.fieldName = fieldName
        this.ruleType = ruleType
        this.createdBy = createdBy
        this.name = name
        this.description = description
        this.createdTime = createdTime
        this.modifiedBy = modifiedBy
        this.id = id
        this.layoutId = layoutId
        this.status = status
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FormRule) return false
        return statements == other.statements
                && modifiedTime == other.modifiedTime
                && fieldName == other.fieldName
                && ruleType == other.ruleType
                && createdBy == other.createdBy
                && name == other.name
                && description == other.description
                && createdTime == other.createdTime
                && modifiedBy == other.modifiedBy
                && id == other.id
                && layoutId == other.layoutId
                && status == other.status
    }

    override fun hashCode(): Int {
        // Null fields contribute 0 and each step multiplies by 31. Any field added to equals must
        // also be added here to keep equal rules hashing alike.
        var result = statements?.hashCode() ?: 0
        result = 31 * result + (modifiedTime?.hashCode() ?: 0)
        result = 31 * result + (fieldName?.hashCode() ?: 0)
        result = 31 * result + ruleType.hashCode()
        result = 31 * result + (createdBy?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (createdTime?.hashCode() ?: 0)
        result = 31 * result + (modifiedBy?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (layoutId?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "FormRule(statements=$statements, modifiedTime=$modifiedTime, fieldName=$fieldName, ruleType=$ruleType, " +
        "createdBy=$createdBy, name=$name, description=$description, createdTime=$createdTime, modifiedBy=$modifiedBy, " +
        "id=$id, layoutId=$layoutId, status=$status)"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This flag and count must stay in step with the reads in
        // FormRuleCreator.createFromParcel.
        if (statements == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(statements!!.size)
            for (s in statements!!) s.writeToParcel(dest, flags)
        }
        dest.writeString(modifiedTime)
        dest.writeString(fieldName)
        dest.writeInt(ruleType)
        dest.writeString(createdBy)
        dest.writeString(name)
        dest.writeString(description)
        dest.writeString(createdTime)
        dest.writeString(modifiedBy)
        dest.writeString(id)
        dest.writeString(layoutId)
        dest.writeString(status)
    }
}

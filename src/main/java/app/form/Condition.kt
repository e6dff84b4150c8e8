/*
 * Holds one form rule condition (an operator, a field name and a list of values) that can be
 * compared, hashed, passed through an Android Parcel and flattened into one string by
 * toRegexString. writeToParcel and CREATOR must keep the same field order.
 */
package app.form

import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import app.base.EntityId
import java.nio.charset.Charset

class Condition(
        val conditionId: Int,
        val displayValue: String? = null,
        val operator: String,
        val fieldName: String,
        val value: List<String>
) : EntityId(0L), Parcelable {


    /**
     * Equality covers all five constructor fields and nothing inherited from EntityId, the same
     * fields hashCode combines.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Condition) return false

        if (conditionId != other.conditionId) return false
        if (displayValue != other.displayValue) return false
        if (operator != other.operator) return false
        if (fieldName != other.fieldName) return false
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        var result = conditionId.hashCode()
        result = 31 * result + (displayValue?.hashCode() ?: 0)
        result = 31 * result + operator.hashCode()
        result = 31 * result + fieldName.hashCode()
        result = 31 * result + value.hashCode()
        return result
    }

    /**
     * Each value entry becomes one segment joined by ":::". If extractText returns text, that text
     * is Base64-decoded as UTF-8 and prefixed with "~~~regex~~~", otherwise the entry is kept as
     * is. For values ["a","b"] with no extracted text, the result is "a:::b".
     */
    fun toRegexString(): String = value.map { data ->
        val extract = extractText(data)
        if (extract != null) {
            try {
                val decode = Base64.decode(extract, Base64.DEFAULT)
                "~~~regex~~~" + String(decode, Charset.forName("UTF-8"))
            } catch (e: Exception) {
                data.also { e.printStackTrace() }
            }
        } else data
    }.joinToString(":::")

    override fun toString(): String {
        return "Condition(id=$conditionId, displayValue=$displayValue, operator=$operator, fieldName=$fieldName, value=$value)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(conditionId)
        dest.writeString(displayValue)
        dest.writeString(operator)
        dest.writeString(fieldName)
        dest.writeStringList(value)
    }

    companion object CREATOR : Parcelable.Creator<Condition> {
        override fun createFromParcel(parcel: Parcel): Condition {
            val id = parcel.readInt()
            val displayValue = parcel.readString()
            val operator = parcel.readString()
            val fieldName = parcel.readString()
            val value = parcel.createStringArrayList()
            return Condition(id, displayValue, operator, fieldName, value)
        }

        override fun newArray(size: Int): Array<Condition?> {
            return arrayOfNulls(size)
        }
    }

}

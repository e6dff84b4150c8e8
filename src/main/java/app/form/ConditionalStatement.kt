/*
 * Holds a named, ordered statement that pairs a list of Condition objects with a list of
 * FormAction objects, and moves it through an Android Parcel with a hand-built layout.
 * writeToParcel emits the scalar fields, then each nullable list as a presence flag, a size and
 * its items. CREATOR.createFromParcel must read them back in exactly that order. Equality and
 * hashing cover the same six fields.
 */
package app.form

import android.os.Parcel
import android.os.Parcelable
import app.base.EntityId
import java.util.ArrayList

class ConditionalStatement(
        var statementId: Int = 0,
        var name: String? = null,
        var order: Int = 0,
        var pattern: String? = null,
        var conditionList: List<Condition?>? = null,
        var actions: List<FormAction>? = null
) : EntityId(0L), Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConditionalStatement) return false

        if (statementId != other.statementId) return false
        if (name != other.name) return false
        if (order != other.order) return false
        if (pattern != other.pattern) return false
        if (conditionList != other.conditionList) return false
        if (actions != other.actions) return false

        return true
    }

    override fun hashCode(): Int {
        var result = statementId.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + order.hashCode()
        result = 31 * result + (pattern?.hashCode() ?: 0)
        result = 31 * result + (conditionList?.hashCode() ?: 0)
        result = 31 * result + (actions?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ConditionalStatement(id=$statementId, name=$name, order=$order, pattern=$pattern, conditionList=$conditionList, actions=$actions)"
    }

    companion object CREATOR : Parcelable.Creator<ConditionalStatement> {
        override fun createFromParcel(parcel: Parcel): ConditionalStatement {
            val id = parcel.readInt()
            val name = parcel.readString()
            val order = parcel.readInt()
            val pattern = parcel.readString()
            // A 0 flag means the list was null. Otherwise a size follows, then for each slot a 0
            // for a null entry, or a 1 followed by that Condition's own fields.
            val conditionList = if (parcel.readInt() != 0) {
                val conditionSize = parcel.readInt()
                ArrayList<Condition?>(conditionSize).apply {
                    for (i in 0 until conditionSize) {
                        if (parcel.readInt() == 0) add(null)
                        else add(Condition.createFromParcel(parcel))
                    }
                }
            } else {
                null
            }
            // Actions carry no per-item null flag, so each item is read straight after the size.
            val actions = if (parcel.readInt() != 0) {
                val actionsSize = parcel.readInt()
                ArrayList<FormAction>(actionsSize).apply {
                    for (i in 0 until actionsSize) {
                        add(FormAction.CREATOR.createFromParcel(parcel))
                    }
                }
            } else {
                null
            }

            return ConditionalStatement(id, name, order, pattern, conditionList, actions)
        }

        override fun newArray(size: Int): Array<ConditionalStatement?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(statementId)
        dest.writeString(name)
        dest.writeInt(order)
        dest.writeString(pattern)
        // Copying the mutable property to a local lets the compiler smart-cast it to non-null and
        // keeps one snapshot for both the size and the loop.
        val conditionList = conditionList
        if (conditionList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Example: a list of [c, null] writes 1, 2, 1, c's fields, 0.
            dest.writeInt(conditionList.size)
            for (condition in conditionList) {
                if (condition == null) {
                    dest.writeInt(0)
                }else{
                    dest.writeInt(1)
                    condition.writeToParcel(dest, flags)
                }
            }
        }

        val actions = actions
        if (actions == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(actions.size)
            // Items are written back to back with no null marker, mirroring the reading loop in
            // createFromParcel.
            for (action in actions) {
                action.writeToParcel(dest, flags)
            }
        }
    }
}

/*
 * Holds one form action as an int type code, an optional list of item strings and an optional
 * label, and moves it through an Android Parcel or a clone. writeToParcel and FormActionCreator
 * must agree on field order: int type, string list, then label.
 */
package app.form

import android.os.Parcel
import android.os.Parcelable
import app.base.EntityId

class FormAction() : EntityId(0L), Cloneable, Parcelable {

    companion object {
        /**
         * Unknown names map to -1, so "showSections" gives 2 but "hideFields" gives -1.
         */
        fun parseType(type: String): Int = when (type) {
            "alert" -> 0
            "showFields" -> 1
            "showSections" -> 2
            "setMandatoryFields" -> 3
            else -> -1
        }

        @JvmField
        val CREATOR = FormActionCreator()
    }

    class FormActionCreator : Parcelable.Creator<FormAction> {
        override fun createFromParcel(parcel: Parcel): FormAction =
            FormAction(parcel.readInt(), parcel.createStringArrayList(), parcel.readString())

        override fun newArray(size: Int): Array<FormAction?> = arrayOfNulls(size)
    }

    var type: Int = 0
    var items: List<String>? = null
    var label: String? = null

    constructor(type: Int = 0, items: List<String>? = null, label: String? = null) : this() {
        this.type = type
        this.items = items
        this.label = label
    }

    public override fun clone(): FormAction {
        val action = FormAction()
        action.type = type
        action.label = label
        // A null or empty items list leaves the clone's items null, so an empty list does not
        // survive cloning as an empty list.
        if (items?.isNotEmpty() == true) {
            val copy = mutableListOf<String>()
            copy.addAll(items!!)
            action.items = copy
        }
        return action
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeStringList(items)
        dest.writeString(label)
    }
}

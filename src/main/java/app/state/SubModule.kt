/*
 * Carries a module name and a display name through Android parcels by writing and reading both
 * strings in the same fixed order.
 */
package app.state

import android.os.Parcel
import android.os.Parcelable

data class SubModule(
    val name: String,
    val displayName: String
) : Parcelable {
    /**
     * A null string read from the parcel becomes empty, so neither field is ever null.
     */
    constructor(parcel: Parcel) : this(
        name = parcel.readString() ?: "",
        displayName = parcel.readString() ?: ""
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(displayName)
    }

    companion object CREATOR : Parcelable.Creator<SubModule> {
        override fun createFromParcel(parcel: Parcel): SubModule {
            return SubModule(parcel)
        }

        override fun newArray(size: Int): Array<SubModule?> {
            return arrayOfNulls(size)
        }
    }
}

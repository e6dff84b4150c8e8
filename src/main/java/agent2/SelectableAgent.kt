/*
 * A list row for picking an agent. It carries an id, a display name and an optional photo and
 * subtitle, and can be parcelled.
 */
package agent2

import android.os.Parcel
import android.os.Parcelable
import app.model.ListItem

data class SelectableAgent(
    override val itemId: String,
    override val displayName: String,
    override val photoUrl: String? = null,
    override val subtitle: String? = null
) : ListItem, Parcelable {
    /**
     * ListItem's description shows the subtitle, so both are null together.
     */
    override val description: String? get() = subtitle

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(itemId)
        parcel.writeString(displayName)
        parcel.writeString(photoUrl)
        parcel.writeString(subtitle)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SelectableAgent> {
            override fun createFromParcel(parcel: Parcel): SelectableAgent {
                // Reads in writeToParcel's order, using !! on the first two strings since itemId
                // and displayName are non-null when written.
                return SelectableAgent(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<SelectableAgent?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Carries a filter's title, tag and toggle options across a Parcel. The write and read paths must
 * agree on order: title, tag, option count, then each option in turn.
 */
package articles.composable

import android.os.Parcel
import android.os.Parcelable
import ticket.summary.compose.ToggleableInfo

data class FilterCard constructor(val title: String, val tag: String, val filterOptions: List<ToggleableInfo>) : Parcelable {
    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<FilterCard> = object : Parcelable.Creator<FilterCard> {
            override fun createFromParcel(parcel: Parcel): FilterCard {
                // The `!!` throws if a null string is read. writeToParcel writes these values from
                // non-null properties.
                val title = parcel.readString()!!
                val tag = parcel.readString()!!
                // The count comes before the items. A count of zero gives an empty list.
                val size = parcel.readInt()
                val list = ArrayList<ToggleableInfo>(size)
                repeat(size) {
                    list.add(ToggleableInfo.CREATOR.createFromParcel(parcel))
                }
                return FilterCard(title, tag, list)
            }

            override fun newArray(size: Int): Array<FilterCard?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(tag)
        val options = filterOptions

        dest.writeInt(options.size)
        for (item in options) {
            // Options are written with no type marker. Reading relies on each option's bytes
            // matching what ToggleableInfo.CREATOR expects.
            item.writeToParcel(dest, flags)
        }
    }

}

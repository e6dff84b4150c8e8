/*
 * A selectable locale entry that exposes locale as its item id, displayValue as its display name
 * and englishName as its description through ListItem. It can also travel as a Parcel along with
 * an optional ArticleTranslation state, which is written and read in the same order on both sides.
 */
package app.article3

import android.os.Parcel
import android.os.Parcelable
import app.model.ListItem

data class LocaleItem(
    val locale: String,
    val displayValue: String,
    val englishName: String,
    val state: ArticleTranslation? = null
) : Parcelable, ListItem {

    override val itemId: String
        get() = this.locale

    override val displayName: String
        get() = this.displayValue

    override val description: String
        get() = this.englishName



    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.locale)
        parcel.writeString(this.displayValue)
        parcel.writeString(this.englishName)
        // A null state is written as a single 0, and the method returns early; otherwise a 1 is
        // written, followed by the state's own fields.
        if (this.state == null) {
            parcel.writeInt(0)
            return
        }
        parcel.writeInt(1)
        this.state.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }



    companion object CREATOR : Parcelable.Creator<LocaleItem> {
        /**
         * The three strings are read in the order they were written, and each readString()!!
         * throws if a null comes back. The flag then decides whether ArticleTranslation's creator
         * reads the following bytes.
         */
        override fun createFromParcel(parcel: Parcel): LocaleItem {
            return LocaleItem(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else ArticleTranslation.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<LocaleItem?> {
            return arrayOfNulls(size)
        }
    }
}

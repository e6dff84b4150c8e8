/*
 * Search settings for an article that can be passed through an Android Parcel; createFromParcel
 * reads the four fields back in exactly the order writeToParcel writes them.
 */
package app.article3

import android.os.Parcel
import android.os.Parcelable

data class SEOData(
        val keywords: String?,
        val isEnabled: Boolean,
        val description: String?,
        val title: String?
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(keywords)
            // isEnabled travels as an int, 1 for true and 0 for false; createFromParcel treats any
            // non-zero value as true.
            writeInt(if (isEnabled) 1 else 0)
            writeString(description)
            writeString(title)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<SEOData> {
        override fun createFromParcel(parcel: Parcel): SEOData = parcel.run {
            SEOData(
                    readString(),
                    readInt() != 0,
                    readString(),
                    readString()
            )
        }

        override fun newArray(size: Int): Array<SEOData?> = arrayOfNulls(size)
    }
}

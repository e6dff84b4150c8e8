/*
 * Pairs a portal id with an extension string and makes the pair parcelable. The id is written
 * first and then the string, and both are read back in that same order.
 */
package app.extensions4

import ai.result.EntityBase
import android.os.Parcel
import android.os.Parcelable

data class RestrictedExtensionsMapping(var portalId: Long, var extension: String) : EntityBase(portalId), Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(portalId)
        dest.writeString(extension)
    }

    companion object CREATOR : Parcelable.Creator<RestrictedExtensionsMapping> {
        override fun createFromParcel(parcel: Parcel): RestrictedExtensionsMapping {
            // The cast throws if the string read back is null, so extension is never null after
            // unparcelling.
            return RestrictedExtensionsMapping(parcel.readLong(), parcel.readString() as String)
        }

        override fun newArray(size: Int): Array<RestrictedExtensionsMapping?> {
            return arrayOfNulls(size)
        }
    }

}

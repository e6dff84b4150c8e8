package organization

import android.os.Parcel
import android.os.Parcelable
import app.base.EntityId

class PortalCache() : EntityId(0), Parcelable {
    /** Field api name -> localized label (a value may be null). */
    var stringMap = HashMap<String, String?>()
    /** Picklist api name -> (option -> localized option): the values are HashMap<String, String?>. */
    var extraMap = HashMap<String, Any?>()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    class PortalCacheCreator : Parcelable.Creator<PortalCache> {
        override fun createFromParcel(parcel: Parcel): PortalCache {
            // This consumes exactly the one int writeToParcel wrote, so later values in the same
            // parcel stay aligned. The returned cache starts with empty maps.
            parcel.readInt()
            return PortalCache()
        }

        override fun newArray(arraySize: Int): Array<PortalCache?> {
            return arrayOfNulls(arraySize)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PortalCache> = PortalCacheCreator()
    }
}

/*
 * Holds a list of id-name pairs that Gson fills from a JSON "data" array and that can travel
 * through a Parcel as a typed array.
 */
package pairs

import android.os.Parcel
import android.os.Parcelable
import com.zoho.desk.provider.agents.ZDIdNamePair
import com.google.gson.annotations.SerializedName

open class IdNamePairList : Parcelable {
    @SerializedName("data")
    var items : ArrayList<ZDIdNamePair> = ArrayList()

    constructor() {}

    constructor(parcel: Parcel) {
        // A null typed array in the parcel yields an empty list rather than null.
        items = parcel.createTypedArray(ZDIdNamePair.CREATOR)?.toCollection(
            ArrayList()
        ) ?: ArrayList()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Written as a typed array so the parcel constructor can read it back with the same
        // creator.
        parcel.writeTypedArray(items.toTypedArray(),flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IdNamePairList> {
        override fun createFromParcel(parcel: Parcel): IdNamePairList {
            return IdNamePairList(parcel)
        }

        override fun newArray(size: Int): Array<IdNamePairList?> {
            return arrayOfNulls(size)
        }
    }

}

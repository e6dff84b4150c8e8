/*
 * Bundles the org, department, view and module that scope a list sort with the chosen SortValue.
 * As a Parcelable, the whole bundle can cross Android component boundaries.
 */
package app.sort

import android.os.Parcel
import android.os.Parcelable
import com.zoho.support.coroutinebase.domain.model.Module

data class SortOptions(
    val orgId: String,
    val departmentId: String,
    val viewId: String,
    val module: Module,
    val moduleName: String = module.name,
    var sortValue: SortValue
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<SortOptions> {
        /**
         * Reads fields in exactly the order writeToParcel writes them, then hands the rest of the
         * parcel to SortValue's creator. A null string fails the !! check and throws.
         */
        override fun createFromParcel(parcel: Parcel): SortOptions =
            SortOptions(
                orgId = parcel.readString()!!,
                departmentId = parcel.readString()!!,
                viewId = parcel.readString()!!,
                module = Module.valueOf(parcel.readString()!!),
                moduleName = parcel.readString()!!,
                sortValue = SortValue.CREATOR.createFromParcel(parcel)
            )

        override fun newArray(size: Int): Array<SortOptions?> = arrayOfNulls(size)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(orgId)
        dest.writeString(departmentId)
        dest.writeString(viewId)
        dest.writeString(module.name)
        dest.writeString(moduleName)
        sortValue.writeToParcel(dest, flags)
    }

    override fun describeContents(): Int = 0
}

/*
 * Wraps the widget list from a manifest's modules section, for both Gson and Parcel transport. The
 * list goes into the parcel as a typed array, so each widget writes itself through
 * ZDMyInstalledWidget's own writeToParcel.
 */
package com.zoho.desk.marketplace.extension

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDModules() : Parcelable {
    @SerializedName("widgets") var widgets: ArrayList<ZDMyInstalledWidget> = arrayListOf()

    constructor(parcel: Parcel) : this() {
        // The companion object is passed here because it is the widget's Parcelable.Creator.
        widgets = parcel.createTypedArray(ZDMyInstalledWidget)?.toCollection(arrayListOf()) ?: arrayListOf()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedArray(widgets.toTypedArray(), flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDModules> {
        override fun createFromParcel(parcel: Parcel): ZDModules {
            return ZDModules(parcel)
        }

        override fun newArray(size: Int): Array<ZDModules?> {
            return arrayOfNulls(size)
        }
    }
}

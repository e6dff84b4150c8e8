/*
 * Wraps the "data" array of configuration parameters so Gson can parse it and the whole list can
 * travel as one Parcelable. Each element is parcelled through ZDExtensionConfigParam's CREATOR.
 */
package com.zoho.desk.marketplace.extension

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDExtensionConfigParamList() : Parcelable {

    @SerializedName("data")
    var data: ArrayList<ZDExtensionConfigParam> = arrayListOf()

    constructor(parcel: Parcel) : this() {
        // A null array read back becomes an empty list, so data is never null after unparcelling.
        data = parcel.createTypedArray(ZDExtensionConfigParam.CREATOR)?.toCollection(ArrayList()) ?: arrayListOf()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedArray(data.toTypedArray(), flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ZDExtensionConfigParamList> {
            override fun createFromParcel(parcel: Parcel): ZDExtensionConfigParamList {
                return ZDExtensionConfigParamList(parcel)
            }

            override fun newArray(size: Int): Array<ZDExtensionConfigParamList?> {
                return arrayOfNulls(size)
            }
        }
    }

}

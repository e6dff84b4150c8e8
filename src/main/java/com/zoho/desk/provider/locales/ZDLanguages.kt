/*
 * Carries a string-to-string map from the JSON key languages and parcels it with the generic map
 * writer, which stores each key and its value in turn.
 */
package com.zoho.desk.provider.locales

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDLanguages() : Parcelable {
    @SerializedName("languages")
    var languages: HashMap<String, String> = HashMap()

    constructor(parcel: Parcel) : this() {
        // Keys and values are plain strings, so HashMap's class loader is enough to read them
        // back. The untyped map that comes back is cast.
        languages = parcel.readHashMap(HashMap::class.java.classLoader) as HashMap<String, String>
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeMap(languages)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDLanguages> {
        override fun createFromParcel(parcel: Parcel): ZDLanguages {
            return ZDLanguages(parcel)
        }

        override fun newArray(size: Int): Array<ZDLanguages?> {
            return arrayOfNulls(size)
        }
    }


}

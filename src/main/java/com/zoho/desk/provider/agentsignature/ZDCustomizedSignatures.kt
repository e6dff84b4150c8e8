/*
 * Pairs a department ID with that department's signature text and carries it through a Parcel,
 * matching the entries of ZDAgentSignature.customizedSignatures.
 */
package com.zoho.desk.provider.agentsignature

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDCustomizedSignatures() : Parcelable {
    @SerializedName("departmentId")
    var departmentId = ""
    @SerializedName("signature")
    var signature :String ? = null

    /**
     * Reads signature before departmentId, matching writeToParcel; swapping only one side puts
     * each value in the other field.
     */
    constructor(parcel: Parcel) : this() {
        signature = parcel.readString()
        // A null read becomes empty so departmentId stays non-null, while signature may remain
        // null.
        departmentId = parcel.readString()?:""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(signature)
        parcel.writeString(departmentId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDCustomizedSignatures> {
        override fun createFromParcel(parcel: Parcel): ZDCustomizedSignatures {
            return ZDCustomizedSignatures(parcel)
        }

        override fun newArray(size: Int): Array<ZDCustomizedSignatures?> {
            return arrayOfNulls(size)
        }
    }


}

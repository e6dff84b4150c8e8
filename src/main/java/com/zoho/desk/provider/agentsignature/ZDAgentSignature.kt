/*
 * Holds an agent's default signature and per-department custom ones, filled from JSON by Gson
 * through the serialized names and passed between Android components as a Parcelable. The Parcel
 * constructor mirrors writeToParcel, and CREATOR rebuilds instances from a parcel.
 */
package com.zoho.desk.provider.agentsignature

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Parcel fields go out and come back in the order agentId, defaultSignature, isActive,
 * customizedSignatures; change both
 * sides together or values land in the wrong fields.
 */
open class ZDAgentSignature() : Parcelable{
    @SerializedName("customizedSignatures")
    var customizedSignatures = ArrayList<ZDCustomizedSignatures>()

    @SerializedName("agentId")
    var agentId = ""

    @SerializedName("defaultSignature")
    var defaultSignature :String ? = null

    @SerializedName("isActive")
    var isActive = false

    constructor(parcel: Parcel) : this() {
        // A null string read back becomes empty, so agentId stays non-null while defaultSignature
        // may still be null.
        agentId = parcel.readString()?:""
        defaultSignature = parcel.readString()
        // Any nonzero byte reads as true; the writer only emits 1 or 0.
        isActive = parcel.readByte() != 0.toByte()
        // readList appends to the empty list made by the initializer, and this class loader lets
        // each entry be rebuilt through the CREATOR of ZDCustomizedSignatures.
        parcel.readList(customizedSignatures, ZDCustomizedSignatures::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(agentId)
        parcel.writeString(defaultSignature)
        parcel.writeByte(if (isActive) 1 else 0)
        parcel.writeList(customizedSignatures)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDAgentSignature> {
        override fun createFromParcel(parcel: Parcel): ZDAgentSignature {
            return ZDAgentSignature(parcel)
        }

        override fun newArray(size: Int): Array<ZDAgentSignature?> {
            return arrayOfNulls(size)
        }
    }


}

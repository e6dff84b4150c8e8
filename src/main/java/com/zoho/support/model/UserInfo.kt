/*
 * Holds an agent id, an optional agent name and an integer selection flag, and makes them
 * Parcelable by writing and reading the three fields in one fixed order.
 */
package com.zoho.support.model

import android.os.Parcel
import android.os.Parcelable

data class UserInfo(val agentId: String, val agentName: String?, var isSelected: Int ):Parcelable{
    /**
     * Reads fields in the same order writeToParcel writes them; a null agentId in the parcel
     * throws here because of the !! check.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString(),
        source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        this.writeString(agentId)
        this.writeString(agentName)
        this.writeInt(isSelected)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserInfo> = object : Parcelable.Creator<UserInfo> {
            override fun createFromParcel(source: Parcel): UserInfo = UserInfo(source)
            override fun newArray(size: Int): Array<UserInfo?> = arrayOfNulls(size)
        }
    }
}

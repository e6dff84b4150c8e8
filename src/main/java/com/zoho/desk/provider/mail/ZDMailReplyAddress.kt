/*
 * Holds one reply-from mail address with its display name, department, id, and active and verified
 * flags. Gson fills it from JSON, and it is passed around as a Parcelable. The strings are
 * parceled before the two flags, and the constructor reads them back in that same order.
 */
package com.zoho.desk.provider.mail

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDMailReplyAddress() : Parcelable {

    @SerializedName("address")
    var address: String = ""

    @SerializedName("displayName")
    var displayName: String = ""

    @SerializedName("departmentId")
    var departmentId: String = ""

    @SerializedName("id")
    var id: String = ""

    /**
     * Both flags start true, so an object built empty, or parsed from JSON that lacks these keys,
     * reports the address as active and verified.
     */
    @SerializedName("isActive")
    var isActive : Boolean = true

    @SerializedName("isVerified")
    var isVerified : Boolean = true

    constructor(parcel: Parcel) : this() {
        // A null string in the parcel becomes an empty string rather than null.
        address = parcel.readString()?:""
        displayName = parcel.readString()?:""
        departmentId = parcel.readString()?:""
        id = parcel.readString()?:""
        isActive = parcel.readByte() != 0.toByte()
        isVerified = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeString(displayName)
        parcel.writeString(departmentId)
        parcel.writeString(id)
        parcel.writeByte(if (isActive) 1 else 0)
        parcel.writeByte(if (isVerified) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDMailReplyAddress> {
        override fun createFromParcel(parcel: Parcel): ZDMailReplyAddress {
            return ZDMailReplyAddress(parcel)
        }

        override fun newArray(size: Int): Array<ZDMailReplyAddress?> {
            return arrayOfNulls(size)
        }
    }

}

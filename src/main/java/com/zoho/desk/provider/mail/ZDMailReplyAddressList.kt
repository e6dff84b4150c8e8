/*
 * Wraps a list of ZDMailReplyAddress records under the JSON key data and parcels it as a typed
 * array, whose elements are rebuilt through ZDMailReplyAddress's CREATOR.
 */
package com.zoho.desk.provider.mail

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDMailReplyAddressList() : Parcelable {

    @SerializedName("data")
    var data : ArrayList<ZDMailReplyAddress> = ArrayList()

    constructor(parcel: Parcel) : this() {
        // The parcel hands back a plain Parcelable[], so the list is cast rather than the array
        data = (parcel.readParcelableArray(ZDMailReplyAddress::class.java.classLoader)?.toCollection(ArrayList()) as ArrayList<ZDMailReplyAddress>?) ?: ArrayList()
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // An empty list writes a zero-length array, which reads back as an empty list.
        parcel.writeParcelableArray(data.toTypedArray(),flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDMailReplyAddressList> {
        override fun createFromParcel(parcel: Parcel): ZDMailReplyAddressList {
            return ZDMailReplyAddressList(parcel)
        }

        override fun newArray(size: Int): Array<ZDMailReplyAddressList?> {
            return arrayOfNulls(size)
        }
    }

}

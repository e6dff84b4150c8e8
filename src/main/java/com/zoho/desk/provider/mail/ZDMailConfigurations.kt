/*
 * Holds five mail-setting flags that Gson fills from JSON and that travel between Android
 * components as a Parcelable. Each flag is written as a single byte, 1 for true and 0 for false,
 * and is read back by comparing the byte to zero. The parcel constructor must read the flags in
 * the same order writeToParcel writes them, because a parcel carries no field names.
 */
package com.zoho.desk.provider.mail

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDMailConfigurations() : Parcelable {

    @SerializedName("privateThreadConfig")
    var privateThreadConfig: Boolean = false

    @SerializedName("agentNameInTicketReply")
    var agentNameInTicketReply: Boolean = false

    @SerializedName("createContactWithReplyTo")
    var createContactWithReplyTo: Boolean = false

    @SerializedName("createTicketForOriginalSender")
    var createTicketForOriginalSender: Boolean = false

    @SerializedName("autoCCToMailbox")
    var autoCCToMailbox: Boolean = false

    constructor(parcel: Parcel) : this() {

        privateThreadConfig = parcel.readByte() != 0.toByte()

        agentNameInTicketReply = parcel.readByte() != 0.toByte()

        createContactWithReplyTo = parcel.readByte() != 0.toByte()

        createTicketForOriginalSender = parcel.readByte() != 0.toByte()

        autoCCToMailbox = parcel.readByte() != 0.toByte()
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The order of these writes defines the parcel layout. A new flag needs the same position
        // both here and in the parcel constructor; otherwise the later flags take each other's
        // values.
        parcel.writeByte(if (privateThreadConfig) 1 else 0)
        parcel.writeByte(if (agentNameInTicketReply) 1 else 0)
        parcel.writeByte(if (createContactWithReplyTo) 1 else 0)
        parcel.writeByte(if (createTicketForOriginalSender) 1 else 0)
        parcel.writeByte(if (autoCCToMailbox) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDMailConfigurations> {
        override fun createFromParcel(parcel: Parcel): ZDMailConfigurations {
            return ZDMailConfigurations(parcel)
        }

        override fun newArray(size: Int): Array<ZDMailConfigurations?> {
            return arrayOfNulls(size)
        }
    }
}

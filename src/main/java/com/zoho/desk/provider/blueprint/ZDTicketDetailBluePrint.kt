/*
 * Ticket detail blueprint: the current state plus the ticket's transitions, each with its owners.
 * Gson fills it from JSON. It and its nested transition type implement Parcelable, so both can
 * travel through Android Parcels. Each parcel constructor mirrors its writeToParcel order. The
 * outer class writes state as a nested Parcelable and transitions as a generic list, whose
 * elements are themselves parcelled transitions.
 */
package com.zoho.desk.provider.blueprint

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDTicketDetailBluePrint() : Parcelable {
    @SerializedName("id")
    var id: String = ""

    @SerializedName("transitions")
    var transitions: ArrayList<ZDTicketTransitions> = arrayListOf()

    @SerializedName("state")
    var state: ZDTicketBluePrintState? = null

    /**
     * Reads id, then state, then transitions, in the same order as writeToParcel. The class
     * loaders let the Parcel rebuild the nested types.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString() ?: ""
        // readParcelable returns null when writeParcelable wrote null, so a missing state survives
        // the round trip as null.
        state = parcel.readParcelable(ZDTicketBluePrintState::class.java.classLoader)
        transitions = parcel.readArrayList(ZDTicketTransitions::class.java.classLoader) as ArrayList<ZDTicketTransitions>
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeParcelable(state, flags)
        parcel.writeList(transitions)
    }

    /**
     * One transition with its name, id and owners, parcelled in that order.
     */
    open class ZDTicketTransitions() : Parcelable {
        constructor(parcel: Parcel) : this() {
            name = parcel.readString() ?: ""
            id = parcel.readString() ?: ""
            // Falls back to an empty list when the parcel holds a null list, so owners stays
            // non-null.
            owners = parcel.readArrayList(ZDBluePrintOwners::class.java.classLoader) as ArrayList<ZDBluePrintOwners>? ?: arrayListOf()
        }

        @SerializedName("name")
        var name: String = ""

        @SerializedName("id")
        var id: String = ""

        @SerializedName("owners")
        var owners: ArrayList<ZDBluePrintOwners> = arrayListOf()

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeString(id)
            parcel.writeList(owners)
        }

        companion object CREATOR : Parcelable.Creator<ZDTicketTransitions> {
            override fun createFromParcel(parcel: Parcel): ZDTicketTransitions {
                return ZDTicketTransitions(parcel)
            }

            override fun newArray(size: Int): Array<ZDTicketTransitions?> {
                return arrayOfNulls(size)
            }
        }

    }

    companion object CREATOR : Parcelable.Creator<ZDTicketDetailBluePrint> {
        override fun createFromParcel(parcel: Parcel): ZDTicketDetailBluePrint {
            return ZDTicketDetailBluePrint(parcel)
        }

        override fun newArray(size: Int): Array<ZDTicketDetailBluePrint?> {
            return arrayOfNulls(size)
        }
    }

}

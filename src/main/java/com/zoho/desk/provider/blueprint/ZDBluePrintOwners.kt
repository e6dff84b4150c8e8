/*
 * Owner set for a blueprint item, made of a department id with agent and team id lists, readable
 * from JSON through Gson and passable between Android components as a Parcelable.
 */
package com.zoho.desk.provider.blueprint

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDBluePrintOwners() : Parcelable {

    @SerializedName("agentIds")
    var agentIds: ArrayList<String> = arrayListOf()

    @SerializedName("departmentId")
    var departmentId: String = ""

    @SerializedName("teamIds")
    var teamIds: ArrayList<String> = arrayListOf()

    /**
     * Reads fields in the order writeToParcel writes them: department id, agent ids, team ids;
     * changing either side alone shifts every later read.
     */
    constructor(parcel: Parcel) : this() {
        // A null string from the parcel becomes empty.
        departmentId = parcel.readString()?: ""
        this.agentIds = parcel.readArrayList(String::class.java.classLoader) as ArrayList<String>
        this.teamIds = parcel.readArrayList(String::class.java.classLoader) as ArrayList<String>
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(departmentId)
        parcel.writeList(agentIds)
        parcel.writeList(teamIds)
    }

    companion object CREATOR : Parcelable.Creator<ZDBluePrintOwners> {
        override fun createFromParcel(parcel: Parcel): ZDBluePrintOwners {
            return ZDBluePrintOwners(parcel)
        }

        override fun newArray(size: Int): Array<ZDBluePrintOwners?> {
            return arrayOfNulls(size)
        }
    }

}

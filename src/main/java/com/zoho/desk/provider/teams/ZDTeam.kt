/*
 * Holds one team record that Gson fills from the JSON keys named in the SerializedName
 * annotations, and carries it between Android components as a Parcelable. The parcel constructor
 * reads back exactly what writeToParcel writes, in the same order: the four strings first, then
 * the five string lists. Any added field must go at the same position in both methods. Missing
 * values fall back to empty strings and empty lists rather than null.
 */
package com.zoho.desk.provider.teams

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDTeam() : Parcelable {
    @SerializedName("id")
    var id = ""

    @SerializedName("subTeams")
    var subTeams = ArrayList<String>()

    @SerializedName("agents")
    var agents = ArrayList<String>()

    @SerializedName("description")
    var description = ""

    @SerializedName("rolesWithSubordinates")
    var rolesWithSubordinates = ArrayList<String>()

    @SerializedName("name")
    var name = ""

    @SerializedName("roles")
    var roles = ArrayList<String>()

    @SerializedName("departmentId")
    var departmentId = ""

    @SerializedName("derivedAgents")
    var derivedAgents = ArrayList<String>()

    /**
     * Read order must mirror writeToParcel. A null string or list read from the parcel becomes ""
     * or an empty list, so every field stays non-null.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString() ?: ""
        description = parcel.readString() ?: ""
        name = parcel.readString() ?: ""
        departmentId = parcel.readString() ?: ""
        subTeams = parcel.createStringArrayList() ?: ArrayList()
        agents = parcel.createStringArrayList() ?: ArrayList()
        rolesWithSubordinates = parcel.createStringArrayList() ?: ArrayList()
        roles = parcel.createStringArrayList() ?: ArrayList()
        derivedAgents = parcel.createStringArrayList() ?: ArrayList()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(description)
        parcel.writeString(name)
        parcel.writeString(departmentId)
        // Lists are written after all the strings, not in declaration order, and each
        // createStringArrayList call in the constructor depends on this position.
        parcel.writeStringList(subTeams)
        parcel.writeStringList(agents)
        parcel.writeStringList(rolesWithSubordinates)
        parcel.writeStringList(roles)
        parcel.writeStringList(derivedAgents)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR to rebuild instances. newArray returns a null-filled array of
     * the requested size.
     */
    companion object CREATOR : Parcelable.Creator<ZDTeam> {
        override fun createFromParcel(parcel: Parcel): ZDTeam {
            return ZDTeam(parcel)
        }

        override fun newArray(size: Int): Array<ZDTeam?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Wraps the team list that Gson reads from a JSON "teams" key, and is declared Parcelable with a
 * CREATOR that builds instances through the parcel constructor.
 */
package com.zoho.desk.provider.teams

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ZDTeamsList() : Parcelable {
    /**
     * Starts empty, so callers see an empty list rather than null when the "teams" key is absent
     * from the JSON.
     */
    @SerializedName("teams")
    var teams = ArrayList<ZDTeam>()

    constructor(parcel: Parcel) : this() {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZDTeamsList> {
        override fun createFromParcel(parcel: Parcel): ZDTeamsList {
            return ZDTeamsList(parcel)
        }

        override fun newArray(size: Int): Array<ZDTeamsList?> {
            return arrayOfNulls(size)
        }
    }
}

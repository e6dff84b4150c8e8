/*
 * Wraps the JSON "data" array of scoreboard entries, and a missing key leaves the list empty
 * rather than null.
 */
package com.zoho.desk.asap.api.response

import java.util.ArrayList
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ASAPScoreBoards {

    @Expose
    @SerializedName("data")
    var data: ArrayList<ASAPScoreBoard> = ArrayList()

}

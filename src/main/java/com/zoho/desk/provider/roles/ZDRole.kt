/*
 * Holds one role record that Gson fills from JSON keys. The id and orgId fields default to empty
 * strings, and the optional text fields default to null.
 */
package com.zoho.desk.provider.roles

import com.google.gson.annotations.SerializedName

/**
 * This class is a model class for ZDRole
 */
open class ZDRole {

    @SerializedName("id")
    var id : String = ""

    @SerializedName("orgId")
    var orgId : String = ""

    @SerializedName("reportsTo")
    var reportsTo : String? = null

    /**
     * Stays true when the JSON omits this key.
     */
    @SerializedName("shareDataWithPeers")
    var shareDataWithPeers : Boolean = true

    @SerializedName("description")
    var description : String? = null

    @SerializedName("name")
    var name : String? = null

}

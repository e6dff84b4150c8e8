/*
 * Holds the summary fields of one contract, filled by Gson from JSON keys of the same names. Every
 * field is a String that starts empty, so a key missing from the response leaves "" rather than
 * null.
 */
package com.zoho.desk.provider.contracts

import com.google.gson.annotations.SerializedName

open class ZDContract {
    @SerializedName("associatedSLAId")
    var associatedSLAId: String = ""
    @SerializedName("accountId")
    var accountId: String = ""
    @SerializedName("productId")
    var productId: String = ""
    @SerializedName("endDate")
    var endDate: String = ""
    @SerializedName("departmentId")
    var departmentId: String = ""
    @SerializedName("contractName")
    var contractName: String = ""
    @SerializedName("id")
    var id: String = ""
    @SerializedName("ownerId")
    var ownerId: String = ""
    @SerializedName("startDate")
    var startDate: String = ""
}

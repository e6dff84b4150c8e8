/*
 * Holds the full record of one contract: the summary fields plus numbering, notification settings,
 * audit fields and custom fields, each filled by Gson from the JSON key named in its annotation.
 */
package com.zoho.desk.provider.contracts

import com.google.gson.annotations.SerializedName

open class ZDContractDetail {
    @SerializedName("associatedSLAId")
    var associatedSLAId: String = ""

    @SerializedName("accountId")
    var accountId: String = ""

    @SerializedName("productId")
    var productId: String = ""

    /**
     * Int fields default to 0, so a missing contract number or notify lead time cannot be told
     * apart from an explicit zero.
     */
    @SerializedName("contractNumber")
    var contractNumber: Int = 0

    @SerializedName("endDate")
    var endDate: String = ""

    @SerializedName("departmentId")
    var departmentId: String = ""

    @SerializedName("notifyBefore")
    var notifyBefore: Int = 0

    @SerializedName("description")
    var description: String = ""

    @SerializedName("ownerId")
    var ownerId: String = ""

    @SerializedName("notificationAgentIds")
    var notificationAgentIds = ArrayList<String>()

    @SerializedName("createdBy")
    var createdBy: String = ""

    @SerializedName("notifyOn")
    var notifyOn: String = ""

    @SerializedName("createdTime")
    var createdTime: String = ""

    @SerializedName("contractName")
    var contractName: String = ""

    @SerializedName("modifiedBy")
    var modifiedBy: String = ""

    @SerializedName("id")
    var id: String = ""

    @SerializedName("startDate")
    var startDate: String = ""

    /**
     * Maps a different JSON key from cf, so the two maps are filled separately and one may be null
     * while the other is set.
     */
    @SerializedName("customFields")
    @Deprecated("This property will be deprecated soon", ReplaceWith("cf"),DeprecationLevel.WARNING)
    var customFields: HashMap<String, Any>? = null

    /**
     * Stays null when the response has no cf key, unlike the String fields, which default to
     * empty.
     */
    @SerializedName("cf")
    var cf: HashMap<String, Any>? = null

    /**
     * The only nullable String here; createdTime defaults to "" instead.
     */
    @SerializedName("modifiedTime")
    var modifiedTime: String? = null
}

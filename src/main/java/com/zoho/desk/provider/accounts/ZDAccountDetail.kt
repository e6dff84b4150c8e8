package com.zoho.desk.provider.accounts

import com.zoho.desk.provider.search.ZDSearch
import com.google.gson.annotations.SerializedName

/**
 * ZDAccountDetail POJO class
 */
open class ZDAccountDetail : ZDSearch() {
    /**
     * Id of the Account
     */
    @SerializedName("id")
    var id: String = ""

    /**
     * Name of the account
     */
    @SerializedName("accountName")
    var accountName: String = ""

    /**
     * CreatedTime of the Account
     */
    @SerializedName("createdTime")
    var createdTime: String = ""

    /**
     * modifiedTime of the Account
     */
    @SerializedName("modifiedTime")
    var modifiedTime: String? = null

    /**
     * Phone of the Account
     */
    @SerializedName("phone")
    var phone: String? = null

    /**
     * CustomFields associated to the account
     */
    @Deprecated(
        message = "This property will be deprecated soon",
        replaceWith = ReplaceWith(expression = "cf")
    )
    /**
     * Kept alongside cf as a separate field bound to its own key. A value set on one is not copied
     * to the other, so code moving to cf must read and write cf itself. The replaceWith hint lets
     * the IDE rewrite uses of customFields to cf.
     */
    @SerializedName("customFields")
    var customFields: HashMap<String, Any>? = null

    /**
     * Custom field associated to the account
     */
    @SerializedName("cf")
    var cf: HashMap<String, Any>? = null

    /**
     * Street of the account
     */
    @SerializedName("street")
    var street: String? = null

    /**
     * Associated SLAIds of the account
     */
    @SerializedName("associatedSLAIds")
    var associatedSLAIds: ArrayList<String>? = null

    /**
     * Country of the Account
     */
    @SerializedName("country")
    var country: String? = null

    /**
     * State of the Account
     */
    @SerializedName("state")
    var state: String? = null

    /**
     * City of the Account
     */
    @SerializedName("city")
    var city: String? = null

    /**
     * zip code of the Account
     */
    @SerializedName("code")
    var code: String? = null

    /**
     * Fax of the Account
     */
    @SerializedName("fax")
    var fax: String? = null

    /**
     * email id of the Account
     */
    @SerializedName("email")
    var email: String? = null

    /**
     * Website of the Account
     */
    @SerializedName("website")
    var website: String? = null

    /**
     * Industry of the Account
     */
    @SerializedName("industry")
    var industry: String? = null

    /**
     * Revenue of the Account
     */
    @SerializedName("annualrevenue")
    var annualrevenue: String? = null

    /**
     * Description of the Account
     */
    @SerializedName("description")
    var description: String? = null

    /**
     * Owner of the Account
     */
    @SerializedName("ownerId")
    var ownerId: String? = null
}

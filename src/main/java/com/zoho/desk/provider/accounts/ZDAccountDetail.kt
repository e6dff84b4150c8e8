package com.zoho.desk.provider.accounts

import com.zoho.desk.provider.search.ZDSearch
import qd.c_2

/**
 * ZDAccountDetail POJO class
 */
open class ZDAccountDetail : ZDSearch() {
    /**
     * Id of the Account
     */
    @c_2("id")
    var id: String = ""

    /**
     * Name of the account
     */
    @c_2("accountName")
    var accountName: String = ""

    /**
     * CreatedTime of the Account
     */
    @c_2("createdTime")
    var createdTime: String = ""

    /**
     * modifiedTime of the Account
     */
    @c_2("modifiedTime")
    var modifiedTime: String? = null

    /**
     * Phone of the Account
     */
    @c_2("phone")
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
    @c_2("customFields")
    var customFields: HashMap<String, Any>? = null

    /**
     * Custom field associated to the account
     */
    @c_2("cf")
    var cf: HashMap<String, Any>? = null

    /**
     * Street of the account
     */
    @c_2("street")
    var street: String? = null

    /**
     * Associated SLAIds of the account
     */
    @c_2("associatedSLAIds")
    var associatedSLAIds: ArrayList<String>? = null

    /**
     * Country of the Account
     */
    @c_2("country")
    var country: String? = null

    /**
     * State of the Account
     */
    @c_2("state")
    var state: String? = null

    /**
     * City of the Account
     */
    @c_2("city")
    var city: String? = null

    /**
     * zip code of the Account
     */
    @c_2("code")
    var code: String? = null

    /**
     * Fax of the Account
     */
    @c_2("fax")
    var fax: String? = null

    /**
     * email id of the Account
     */
    @c_2("email")
    var email: String? = null

    /**
     * Website of the Account
     */
    @c_2("website")
    var website: String? = null

    /**
     * Industry of the Account
     */
    @c_2("industry")
    var industry: String? = null

    /**
     * Revenue of the Account
     */
    @c_2("annualrevenue")
    var annualrevenue: String? = null

    /**
     * Description of the Account
     */
    @c_2("description")
    var description: String? = null

    /**
     * Owner of the Account
     */
    @c_2("ownerId")
    var ownerId: String? = null
}

package com.zoho.desk.provider.contacts

import com.zoho.desk.provider.accounts.ZDAccount
import com.zoho.desk.provider.search.ZDSearch

import java.util.HashMap

import com.google.gson.annotations.SerializedName

/**
 * this is indicating the ZDContactDetail
 */

open class ZDContactDetail : ZDSearch(){

    @SerializedName("city")
    var city : String? = null

    @SerializedName("street")
    var street : String? = null

    @SerializedName("description")
    var description : String? = null

    /**
     * this is indicating the first name of the ZDContactDetail
     */
    @SerializedName("firstName")
    var firstName: String? = null
    /**
     * this is indicating the last name of the ZDContactDetail
     */
    @SerializedName("lastName")
    var lastName: String = ""

    /**
    * this is indicating the created time of the ZDContactDetail
    */
    @SerializedName("createdTime")
    var createdTime: String = ""

    /**
     * this is indicating the modified time of the ZDContactDetail
     */
    @SerializedName("modifiedTime")
    var modifiedTime: String = ""

    /**
     * this is indicating the email of the ZDContactDetail
     */
    @SerializedName("email")
    var email: String? = null

    /**
     * this is indicating the id of the ZDContactDetail
     */
    @SerializedName("id")
    var id : String = ""

    /**
     * this is indicating the photo URL of the ZDContactDetail
     */
    @SerializedName("photoURL")
    var photoURL : String? = null


    /**
     * this is indicating the [ZDContactLayoutDetails] of the ZDContactDetail
     */
    @SerializedName("layoutDetails")
    var layoutDetails : ZDContactLayoutDetails? = null


    /**
     * this is indicating the account of the ZDContactDetail
     */
    @SerializedName("account")
    var account : ZDAccount? = null

    @SerializedName("accountId")
    var accountId : String? = null

    /**
     * this is indicating the id of the owner of the ZDContactDetail
     */
    @SerializedName("ownerId")
    var ownerId : String? = null


    /**
     * this is indicating the [ZDContactsHappiness] of the ZDContactDetail
     */
    @SerializedName("customerHappiness")
    var customerHappiness : ZDContactsHappiness = ZDContactsHappiness()

    /**
     * this is indicating the layout id of the ZDContactDetail
     */
    @SerializedName("layoutId")
    var layoutId : String = ""


    @SerializedName("zip")
    var zip : String? = null

    @SerializedName("country")
    var country : String? = null

    @SerializedName("state")
    var state : String? = null

    @SerializedName("title")
    var title : String? = null

    /**
     * These flags default to false, so a missing value cannot be told apart from an explicit
     * false.
     */
    @SerializedName("isDeleted")
    var isDeleted : Boolean = false

    @SerializedName("isTrashed")
    var isTrashed : Boolean = false

    @SerializedName("phone")
    var phone : String? = null

    /**
     * This field is non-null with an empty default, unlike the nullable text fields, so an absent
     * value reads as "" rather than null.
     */
    @SerializedName("webUrl")
    var webUrl : String = ""

    @SerializedName("type")
    var type : String? = null

    @SerializedName("isEndUser")
    var isEndUser : Boolean = false

    @SerializedName("mobile")
    var mobile : String? = null

    @SerializedName("isSpam")
    var isSpam : Boolean = false

    @SerializedName("secondaryEmail")
    var secondaryEmail : String? = null

    @SerializedName("twitter")
    var twitter : String? = null

    @SerializedName("facebook")
    var facebook : String? = null

    @SerializedName("isFollowing")
    var isFollowing : Boolean = false

    @SerializedName("isAnonymous")
    var isAnonymous : Boolean = false

    @SerializedName("zohoCRMContact")
    var zohoCRMContact : ZDZohoCRMContacts? = null

    /**
     * Values are typed Any, so readers must check each value's type before using it, and the map
     * itself may be null.
     */
    @SerializedName("cf")
    var cf: HashMap<String, Any>? = null

    /**
     * The WARNING level keeps existing callers compiling. New code should read cf, which carries
     * the same kind of map.
     */
    @Deprecated(
        message = "This property will be deprecated soon",
        replaceWith = ReplaceWith("cf"),
        level = DeprecationLevel.WARNING
    )
    @SerializedName("customFields")
    var customFields : HashMap<String, Any>? = null
}

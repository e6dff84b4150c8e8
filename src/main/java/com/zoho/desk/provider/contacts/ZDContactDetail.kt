package com.zoho.desk.provider.contacts

import com.zoho.desk.provider.accounts.ZDAccount
import com.zoho.desk.provider.search.ZDSearch

import java.util.HashMap

import qd.c_2

/**
 * this is indicating the ZDContactDetail
 */

open class ZDContactDetail : ZDSearch(){

    @c_2("city")
    var city : String? = null

    @c_2("street")
    var street : String? = null

    @c_2("description")
    var description : String? = null

    /**
     * this is indicating the first name of the ZDContactDetail
     */
    @c_2("firstName")
    var firstName: String? = null
    /**
     * this is indicating the last name of the ZDContactDetail
     */
    @c_2("lastName")
    var lastName: String = ""

    /**
    * this is indicating the created time of the ZDContactDetail
    */
    @c_2("createdTime")
    var createdTime: String = ""

    /**
     * this is indicating the modified time of the ZDContactDetail
     */
    @c_2("modifiedTime")
    var modifiedTime: String = ""

    /**
     * this is indicating the email of the ZDContactDetail
     */
    @c_2("email")
    var email: String? = null

    /**
     * this is indicating the id of the ZDContactDetail
     */
    @c_2("id")
    var id : String = ""

    /**
     * this is indicating the photo URL of the ZDContactDetail
     */
    @c_2("photoURL")
    var photoURL : String? = null


    /**
     * this is indicating the [ZDContactLayoutDetails] of the ZDContactDetail
     */
    @c_2("layoutDetails")
    var layoutDetails : ZDContactLayoutDetails? = null


    /**
     * this is indicating the account of the ZDContactDetail
     */
    @c_2("account")
    var account : ZDAccount? = null

    @c_2("accountId")
    var accountId : String? = null

    /**
     * this is indicating the id of the owner of the ZDContactDetail
     */
    @c_2("ownerId")
    var ownerId : String? = null


    /**
     * this is indicating the [ZDContactsHappiness] of the ZDContactDetail
     */
    @c_2("customerHappiness")
    var customerHappiness : ZDContactsHappiness = ZDContactsHappiness()

    /**
     * this is indicating the layout id of the ZDContactDetail
     */
    @c_2("layoutId")
    var layoutId : String = ""


    @c_2("zip")
    var zip : String? = null

    @c_2("country")
    var country : String? = null

    @c_2("state")
    var state : String? = null

    @c_2("title")
    var title : String? = null

    /**
     * These flags default to false, so a missing value cannot be told apart from an explicit
     * false.
     */
    @c_2("isDeleted")
    var isDeleted : Boolean = false

    @c_2("isTrashed")
    var isTrashed : Boolean = false

    @c_2("phone")
    var phone : String? = null

    /**
     * This field is non-null with an empty default, unlike the nullable text fields, so an absent
     * value reads as "" rather than null.
     */
    @c_2("webUrl")
    var webUrl : String = ""

    @c_2("type")
    var type : String? = null

    @c_2("isEndUser")
    var isEndUser : Boolean = false

    @c_2("mobile")
    var mobile : String? = null

    @c_2("isSpam")
    var isSpam : Boolean = false

    @c_2("secondaryEmail")
    var secondaryEmail : String? = null

    @c_2("twitter")
    var twitter : String? = null

    @c_2("facebook")
    var facebook : String? = null

    @c_2("isFollowing")
    var isFollowing : Boolean = false

    @c_2("isAnonymous")
    var isAnonymous : Boolean = false

    @c_2("zohoCRMContact")
    var zohoCRMContact : ZDZohoCRMContacts? = null

    /**
     * Values are typed Any, so readers must check each value's type before using it, and the map
     * itself may be null.
     */
    @c_2("cf")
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
    @c_2("customFields")
    var customFields : HashMap<String, Any>? = null
}

package com.zoho.desk.provider.agents

import com.google.gson.annotations.SerializedName

/**
 * ZDAgent POJO class
 */
open class ZDAgent {
    /**
     * Id of the agent
     */
    @SerializedName("id")
    var id: String = ""
    /**
     * Zuid of the agent
     */
    @SerializedName("zuid")
    var zuid: String? = null
    /**
     * emailId of the agent
     */
    @SerializedName("emailId")
    var emailId: String = ""
    /**
     * firstName of the agent
     */
    @SerializedName("firstName")
    var firstName: String? = null
    /**
     * lastName of the agent
     */
    @SerializedName("lastName")
    var lastName: String? = null
    /**
     * Agent has been confirmed the profile or not
     */
    @SerializedName("isConfirmed")
    var isConfirmed: Boolean = false
    /**
     * Status of the agent
     */
    @SerializedName("status")
    var status: String = ""
    /**
     * associatedDepartmentIds of the agent
     */
    @SerializedName("associatedDepartmentIds")
    var associatedDepartmentIds: ArrayList<String> = ArrayList()
    /**
     * associatedChatDepartmentIds of the agent
     */
    @SerializedName("associatedChatDepartmentIds")
    var associatedChatDepartmentIds: ArrayList<String> = ArrayList()
    /**
     * profileId of the agent
     */
    @SerializedName("profileId")
    var profileId: String? = null
    /**
     * roleId of the agent
     */
    @SerializedName("roleId")
    var roleId: String? = null
    /**
     * rolePermissionType of the agent
     */
    @SerializedName("rolePermissionType")
    var rolePermissionType: String = ""
    /**
     * aboutInfo of the agent
     */
    @SerializedName("aboutInfo")
    var aboutInfo: String = ""
    /**
     * phone of the agent
     */
    @SerializedName("phone")
    var phone: String? = null
    /**
     * ext of the agent
     */
    @SerializedName("extn")
    var extn: String? = null
    /**
     * timezone of the agent
     */
    @SerializedName("timeZone")
    var timeZone: String = ""
    /**
     * langCode of the agent
     */
    @SerializedName("langCode")
    var langCode: String? = null
    /**
     * ISD code for the agent phone number
     */
    @SerializedName("countryCode")
    var countryCode: String? = null
    /**
     * mobile of the agent
     */
    @SerializedName("mobile")
    var mobile: String? = null
    /**
     * url of the agent photo
     */
    @SerializedName("photoURL")
    var photoURL: String? = null
    /**
     * channelExpert of the agent
     */
    @SerializedName("channelExpert")
    var channelExpert: ArrayList<String> = ArrayList()
}

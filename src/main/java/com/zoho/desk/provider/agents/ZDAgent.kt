package com.zoho.desk.provider.agents

import qd.c_2

/**
 * ZDAgent POJO class
 */
open class ZDAgent {
    /**
     * Id of the agent
     */
    @c_2("id")
    var id: String = ""
    /**
     * Zuid of the agent
     */
    @c_2("zuid")
    var zuid: String? = null
    /**
     * emailId of the agent
     */
    @c_2("emailId")
    var emailId: String = ""
    /**
     * firstName of the agent
     */
    @c_2("firstName")
    var firstName: String? = null
    /**
     * lastName of the agent
     */
    @c_2("lastName")
    var lastName: String? = null
    /**
     * Agent has been confirmed the profile or not
     */
    @c_2("isConfirmed")
    var isConfirmed: Boolean = false
    /**
     * Status of the agent
     */
    @c_2("status")
    var status: String = ""
    /**
     * associatedDepartmentIds of the agent
     */
    @c_2("associatedDepartmentIds")
    var associatedDepartmentIds: ArrayList<String> = ArrayList()
    /**
     * associatedChatDepartmentIds of the agent
     */
    @c_2("associatedChatDepartmentIds")
    var associatedChatDepartmentIds: ArrayList<String> = ArrayList()
    /**
     * profileId of the agent
     */
    @c_2("profileId")
    var profileId: String? = null
    /**
     * roleId of the agent
     */
    @c_2("roleId")
    var roleId: String? = null
    /**
     * rolePermissionType of the agent
     */
    @c_2("rolePermissionType")
    var rolePermissionType: String = ""
    /**
     * aboutInfo of the agent
     */
    @c_2("aboutInfo")
    var aboutInfo: String = ""
    /**
     * phone of the agent
     */
    @c_2("phone")
    var phone: String? = null
    /**
     * ext of the agent
     */
    @c_2("extn")
    var extn: String? = null
    /**
     * timezone of the agent
     */
    @c_2("timeZone")
    var timeZone: String = ""
    /**
     * langCode of the agent
     */
    @c_2("langCode")
    var langCode: String? = null
    /**
     * ISD code for the agent phone number
     */
    @c_2("countryCode")
    var countryCode: String? = null
    /**
     * mobile of the agent
     */
    @c_2("mobile")
    var mobile: String? = null
    /**
     * url of the agent photo
     */
    @c_2("photoURL")
    var photoURL: String? = null
    /**
     * channelExpert of the agent
     */
    @c_2("channelExpert")
    var channelExpert: ArrayList<String> = ArrayList()
}

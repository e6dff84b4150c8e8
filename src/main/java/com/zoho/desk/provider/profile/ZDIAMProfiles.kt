package com.zoho.desk.provider.profile

import qd.c_2

/**
 * profile stays null until set, and status_code starts at 0.
 */
open class ZDIAMProfiles {

    @c_2("resource_name")
    var resource_name:String=""
    @c_2("status_code")
    var status_code:Int=0
    @c_2("profile")
    var profile: ZDIAMProfile?=null
}

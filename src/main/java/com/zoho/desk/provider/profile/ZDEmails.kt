package com.zoho.desk.provider.profile

import qd.c_2

/**
 * Fields start as 0, false or "" until set.
 */
open class ZDEmails {
    @c_2("status")
    var status:Int=0
    @c_2("email_id")
    var email_id:String=""
    @c_2("is_confirmed")
    var is_confirmed:Boolean=false
    @c_2("created_time")
    var created_time:String=""
    @c_2("is_primary")
    var is_primary:Boolean=false
    @c_2("is_zoho_email")
    var is_zoho_email:Boolean=false
    @c_2("is_group_email")
    var is_group_email:Boolean=false
}

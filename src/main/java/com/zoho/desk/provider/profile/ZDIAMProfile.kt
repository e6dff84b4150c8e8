package com.zoho.desk.provider.profile

import java.util.ArrayList

import qd.c_2

/**
 * Every field starts empty, so an unset value reads as an empty string or list rather than null.
 */
open class ZDIAMProfile {
    @c_2("emails")
    var emails:ArrayList<ZDEmails> = ArrayList()
    @c_2("gender")
    var gender:String=""
    @c_2("mobile")
    var mobile:String=""
    @c_2("last_name")
    var last_name:String=""
    @c_2("primary_email")
    var primary_email:String=""
    @c_2("display_name")
    var display_name:String=""
    @c_2("first_name")
    var first_name:String=""
    @c_2("time_zone")
    var time_zone:String=""
    @c_2("locale")
    var locale:String=""
    @c_2("photo_url")
    var photo_url:String=""

}

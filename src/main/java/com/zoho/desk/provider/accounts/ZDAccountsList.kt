package com.zoho.desk.provider.accounts

import qd.c_2

/**
 * ZDAccountsList POJO class
 */
open class ZDAccountsList {

    /**
     * Data returned from server
     */
    @c_2("data")
    var data: ArrayList<ZDAccount> = ArrayList()
}

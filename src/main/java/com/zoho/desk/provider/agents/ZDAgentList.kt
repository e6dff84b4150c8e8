package com.zoho.desk.provider.agents

import qd.c_2

/**
 * data starts as an empty list, so callers can iterate without a null check.
 */
class ZDAgentList {
    @c_2("data")
    var data: ArrayList<ZDAgent> = arrayListOf()
}

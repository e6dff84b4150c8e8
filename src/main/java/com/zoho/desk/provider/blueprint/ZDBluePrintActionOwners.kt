package com.zoho.desk.provider.blueprint

import qd.c_2

open class ZDBluePrintActionOwners {
    @c_2("agentIds")
    var agentIds: List<String> = ArrayList<String>()

    /**
     * Nullable unlike agentIds, so callers must handle null even though it starts empty.
     */
    @c_2("teamIds")
    var teamIds : List<String> ? = ArrayList<String>()

    @c_2("otherRecpts")
    var otherRecpts : List<String> ? = ArrayList<String>()
}

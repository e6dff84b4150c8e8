package com.zoho.pubsub

import qd.c_2

/**
 * Gson turns this into JSON, which is then re-encoded as form fields. The three scope values come
 * from the token store.
 */
data class PubSubBodyParams(
    @c_2("pskey") val pskey: String,
    @c_2("prd") val prd: String,
    @c_2("wmsid") val wmsid: String,
    @c_2("sid") val sid: String,
    @c_2("authid") val authid: String,
    @c_2("authtype") val authtype: String,
    @c_2("config") val config: String,
    @c_2("dname") val dname: String,
    @c_2("opr") val opr: String,
    @c_2("orgscope") val orgscope: String,
    @c_2("userscope") val userscope: String,
    @c_2("oprscope") val oprscope: String
)

/*
 * Holds the twelve fields that sendRequest posts with each pubsub request. Gson writes each field
 * under its SerializedName value, and that JSON key then becomes a form field name in the posted
 * body.
 */
package com.zoho.pubsub

import com.google.gson.annotations.SerializedName

data class PubSubBodyParams(
    @SerializedName("pskey") val pskey: String,
    @SerializedName("prd") val prd: String,
    @SerializedName("wmsid") val wmsid: String,
    @SerializedName("sid") val sid: String,
    @SerializedName("authid") val authid: String,
    @SerializedName("authtype") val authtype: String,
    @SerializedName("config") val config: String,
    @SerializedName("dname") val dname: String,
    @SerializedName("opr") val opr: String,
    @SerializedName("orgscope") val orgscope: String,
    @SerializedName("userscope") val userscope: String,
    @SerializedName("oprscope") val oprscope: String
)

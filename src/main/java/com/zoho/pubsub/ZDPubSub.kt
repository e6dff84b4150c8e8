/*
 * Mutable holder for the errcode, psid and pskey strings.
 */
package com.zoho.pubsub

data class ZDPubSub(
    var errcode:String = "", var psid: String = "", var pskey: String = ""
)

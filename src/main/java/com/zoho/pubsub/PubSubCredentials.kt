/*
 * Mutable holder for the errcode, psid and pskey of a rejected request.
 */
package com.zoho.pubsub

class PubSubCredentials(errCode: String = "", psId: String = "", psKey: String = "") {
    var errCode = errCode
    var psId = psId
    var psKey = psKey
}

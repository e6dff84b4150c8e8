/*
 * Collects chat and presence switches as plain booleans and turns them into a FlagSet on demand.
 */
package com.zoho.pubsub

import app.flags.FlagSet

class ZDChatConfig {
    var enableChat = false
    var enableChatPresence = false
    var enableOrgPresence = false
    var enablePersonalPresence = false
    var enableCrossProductMessage = false
    var enableLoadBalance = false

    /**
     * Builds a new FlagSet on every read, calling the matching enable method for each true switch;
     * with every switch false, the FlagSet has no enable calls. A FlagSet read earlier does not
     * reflect later changes to the switches.
     */
    internal val wmsConfig: FlagSet get() {
        val config = FlagSet()
        if (enableChat) {
            config.enableChat()
        }
        if (enableChatPresence) {
            config.enableChatPresence()
        }
        if (enableOrgPresence) {
            config.enableOrgPresence()
        }
        if (enablePersonalPresence) {
            config.enablePersonalPresence()
        }
        if (enableCrossProductMessage) {
            config.enableCrossProductMessage()
        }
        if (enableLoadBalance) {
            config.enableLoadBalance()
        }
        return config
    }

}

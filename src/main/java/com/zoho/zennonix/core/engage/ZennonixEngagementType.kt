/*
 * Maps each engagement kind to a lowercase identifier string held in value.
 */
package com.zoho.zennonix.core.engage

enum class ZennonixEngagementType(val value: String) {
    SESSION("sessions"),
    EVENT("events"),
    API("apis"),
    SCREEN("screens"),
    APP_UPDATES_POPUP("popup"),
    RATE_US("rateus"),
    CROSS_PROMO("crosspromo"),
    /**
     * RC's identifier is spelled out as remoteconfig.
     */
    RC("remoteconfig")
}

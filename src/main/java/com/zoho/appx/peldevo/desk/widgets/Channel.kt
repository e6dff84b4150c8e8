/*
 * Lists the channels an item can arrive through; every constant leaves the private channelName at
 * its null default.
 */
package com.zoho.appx.peldevo.desk.widgets

enum class Channel(private var channelName: String? = null) {
    EMAIL,
    TWITTER,
    FACEBOOK,
    PHONE,
    FORUMS,
    FEEDBACK_WIDGET,
    CHAT,
    WEB,
    INSTANT_MESSAGE,
    FACEBOOK_DM,
    OFFLINE_CHAT,
    ONLINE_CHAT,
    TWILIO,
    ZTI,
    TELEPHONY,
    CUSTOMER_PORTAL,
    FEEDBACK,
    CUSTOM_CHANNEL
}

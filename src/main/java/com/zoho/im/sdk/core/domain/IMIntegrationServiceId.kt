/*
 * Integration channels, each carrying a string value identical to its constant name.
 */
package com.zoho.im.sdk.core.domain

enum class IMIntegrationServiceId(val value: String) {
    WHATSAPP("WHATSAPP"),
    TWILIO("TWILIO"),
    TELEGRAM("TELEGRAM"),
    LINE("LINE"),
    IM_TALK("IM_TALK"),
    WECHAT("WECHAT"),
    FACEBOOKMESSENGER("FACEBOOKMESSENGER"),
    INSTAGRAM("INSTAGRAM"),
    UNKNOWN("UNKNOWN");

}

/*
 * Lists messaging channel identifiers, such as WHATSAPP or TELEGRAM, each exposing its name as a
 * public string value, plus UNKNOWN.
 */
package com.zoho.im.core.domain.model

enum class ZIMIntegrationServiceId(val value: String) {
    WHATSAPP("WHATSAPP"),
    TWILIO("TWILIO"),
    TELEGRAM("TELEGRAM"),
    LINE("LINE"),
    IM_TALK("IM_TALK"),
    WECHAT("WECHAT"),
    FACEBOOKMESSENGER("FACEBOOKMESSENGER"),
    INSTAGRAM("INSTAGRAM"),
    UNKNOWN("UNKNOWN");

    companion object
}

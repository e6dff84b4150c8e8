package com.zoho.im.sdk.core.domain

/**
 * Input types for messages
 */
enum class IMInputType {
    TEXT, EMAIL, URL, NUMBER, CURRENCY, SLIDER, DATE, TIME, DATETIME, FILE, LOCATION
}

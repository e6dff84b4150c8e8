package com.zoho.desk.provider.locales

/**
 * One entry of the "data" list of ZDTimeZones; nothing in the app reads its fields.
 */
open class ZDTimeZone

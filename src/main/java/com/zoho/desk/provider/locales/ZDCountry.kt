package com.zoho.desk.provider.locales

/**
 * One entry of the "data" list of ZDCountries; nothing in the app reads its fields.
 */
open class ZDCountry

package com.zoho.support.util

/** The string helpers that the parsers, filters and the sign-in helper call as StringUtil. */
object StringUtil {

    /** Null or "" (the text "null" is not empty here). */
    @JvmStatic
    fun isEmpty(value: CharSequence?): Boolean = value.isNullOrEmpty()

    /** Null, "" or the word "null" in any case. */
    @JvmStatic
    fun isNullOrEmpty(value: String?): Boolean = com.zoho.support.util.isNullOrEmpty(value)

    /** Sorted scopes without repeats ("b,a,b" gives "a,b"). */
    @JvmStatic
    fun normalizeScopes(scopes: String): String = com.zoho.support.util.normalizeScopes(scopes)

    /** "TIME_ENTRY" with '_' gives "timeEntry". */
    @JvmStatic
    fun toCamelCase(text: String, delimiter: Char): String = ToastHelper.toCamelCase(text, delimiter)
}

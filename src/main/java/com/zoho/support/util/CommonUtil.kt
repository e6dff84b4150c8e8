package com.zoho.support.util

/** The text checks of the call and event forms. */
object CommonUtil {

    /** Not null, not "" and not the word "null" (a JSON null read as text). */
    @JvmStatic
    fun isNotEmpty(value: String?): Boolean = !isNullOrEmpty(value)
}

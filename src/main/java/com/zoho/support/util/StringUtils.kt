package com.zoho.support.util

/** The string checks that the lists and background tasks call as StringUtils. */
class StringUtils {
    companion object {

        /** Null, "" or the word "null" in any case. */
        @JvmStatic
        fun isNullOrEmpty(value: String?): Boolean = com.zoho.support.util.isNullOrEmpty(value)

        /** Null or "". */
        @JvmStatic
        fun isEmpty(value: CharSequence?): Boolean = value.isNullOrEmpty()

        @JvmStatic
        fun areNullSafeEqual(first: Any?, second: Any?): Boolean = first == second
    }
}

package com.zoho.desk.asap.common.utils

/**
 * A shared callback that ignores its two string arguments.
 */
object IgnoreContentHtmlCallback: (String,String) -> Unit {
    override fun invoke(p1: String, p2: String) {}
}

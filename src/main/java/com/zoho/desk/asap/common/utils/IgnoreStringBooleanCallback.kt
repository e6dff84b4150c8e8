package com.zoho.desk.asap.common.utils

/**
 * A shared callback that ignores its string and boolean arguments.
 */
object IgnoreStringBooleanCallback: (String,Boolean) -> Unit {
    override fun invoke(p1: String, p2: Boolean) {}
}

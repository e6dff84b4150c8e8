/*
 * String callback that ignores its argument and does nothing.
 */
package com.zoho.desk.asap.common.databinders

object NoOpStringCallback2 : (String) -> Unit {
    override fun invoke(p1: String) = Unit
}

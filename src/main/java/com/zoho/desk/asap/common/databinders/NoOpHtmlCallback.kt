/*
 * Callback taking two integers and an HTML string that ignores everything.
 */
package com.zoho.desk.asap.common.databinders

object NoOpHtmlCallback : (Int, Int, String) -> Unit {
    override fun invoke(p1: Int, p2: Int, html: String) = Unit
}

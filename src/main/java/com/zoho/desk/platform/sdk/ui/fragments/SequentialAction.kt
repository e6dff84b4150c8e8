/*
 * Runs first and then second; if first throws, second does not run.
 */
package com.zoho.desk.platform.sdk.ui.fragments

internal class SequentialAction(private val first: () -> Unit, private val second: () -> Unit) : () -> Unit {
    override fun invoke() {
        first()
        second()
    }
}

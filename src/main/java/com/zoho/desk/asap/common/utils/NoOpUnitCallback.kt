package com.zoho.desk.asap.common.utils

/**
 * A shared callback that takes no arguments and does nothing.
 */
object NoOpUnitCallback: () -> Unit {
    override fun invoke() {}
}

/*
 * A single shared action that takes no arguments and does nothing.
 */
package com.zoho.desk.asap.asap_community.databinders

internal object NoOpUnitAction2 : () -> Unit {
    override fun invoke() {
    }
}

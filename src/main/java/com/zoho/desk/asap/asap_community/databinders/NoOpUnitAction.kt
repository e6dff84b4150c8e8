/*
 * A shared action that does nothing, for use where a callback is required.
 */
package com.zoho.desk.asap.asap_community.databinders

internal object NoOpUnitAction : () -> Unit {
    override operator fun invoke() {}
}

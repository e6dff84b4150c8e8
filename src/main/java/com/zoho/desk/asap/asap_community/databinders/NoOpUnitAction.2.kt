package com.zoho.desk.asap.asap_community.databinders

/**
 * Action whose invocation has no effect and returns Unit.
 */
internal object NoOpUnitAction : () -> Unit {
    override fun invoke() {
    }
}

/*
 * An empty action object for callers that require a callback.
 */
package com.zoho.desk.asap.common.databinders

object EmptyUnitAction3 : () -> Unit {
    override fun invoke() = Unit
}

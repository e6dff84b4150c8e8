/*
 * A no-argument function object that does nothing and returns Unit.
 */
package com.zoho.desk.asap.common.databinders

class EmptyUnitAction : () -> Unit {
    override fun invoke() = Unit
}

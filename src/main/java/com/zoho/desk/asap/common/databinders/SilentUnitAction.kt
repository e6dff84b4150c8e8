/*
 * Another no-argument function object that does nothing and returns Unit.
 */
package com.zoho.desk.asap.common.databinders

class SilentUnitAction : () -> Unit {
    override fun invoke() = Unit
}

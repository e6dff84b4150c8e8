/*
 * A shared no-argument action that does nothing when invoked.
 */
package com.zoho.desk.asap.common.databinders

object EmptyUnitAction2 : () -> Unit {

    override fun invoke() = Unit
}

/*
 * Shared callback that does nothing, for places that require a no-argument action.
 */
package com.zoho.desk.asap.asap_community.databinders

object EmptyUnitAction : Function0<Unit> {
    override fun invoke() {}
}

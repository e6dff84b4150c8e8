/*
 * Shared no-argument callback whose invoke does nothing and returns Unit.
 */
package com.zoho.desk.asap.common.utils

object EmptyUnitLambda: Function0<Unit> {
    override fun invoke() {
    }

}

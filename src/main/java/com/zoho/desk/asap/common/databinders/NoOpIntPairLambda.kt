/*
 * A shared single instance of a two-Int callback that ignores both arguments.
 */
package com.zoho.desk.asap.common.databinders

internal object NoOpIntPairLambda : (Int, Int) -> Unit {

    override fun invoke(p1: Int, p2: Int) {}

}

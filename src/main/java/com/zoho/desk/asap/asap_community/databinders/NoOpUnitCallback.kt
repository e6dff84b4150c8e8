/*
 * A shared public callback that does nothing, for use where one is required.
 */
package com.zoho.desk.asap.asap_community.databinders

object NoOpUnitCallback : () -> Unit {
    override operator fun invoke() {}
}

/*
 * A shared error handler that discards any Throwable passed to it.
 */
package com.zoho.desk.asap.asap_community.repositorys

internal object IgnoreErrorCallback : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        // Exception Ignored.
    }
}

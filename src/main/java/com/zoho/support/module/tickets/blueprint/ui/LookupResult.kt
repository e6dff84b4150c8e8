/*
 * Lookup outcomes: idle, loading, an untyped list of results, or an error message.
 */
package com.zoho.support.module.tickets.blueprint.ui

sealed class LookupResult {
    object Idle : LookupResult()
    object Loading : LookupResult()
    data class Success(val lookupProps: List<*>) : LookupResult()
    data class Error(val message: String) : LookupResult()
}

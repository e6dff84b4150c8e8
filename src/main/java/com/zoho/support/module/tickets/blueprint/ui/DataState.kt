/*
 * Load states: idle, loading, empty, or an error with message.
 */
package com.zoho.support.module.tickets.blueprint.ui

sealed class DataState {
    object Idle : DataState()
    object Loading : DataState()
    object Empty : DataState()
    data class Error(val message: String) : DataState()
}

/*
 * Screen states: loading, empty, content shown, or an error carrying its message.
 */
package com.zoho.support.module.tickets.blueprint.ui

sealed class UiState {
    object Loading : UiState()
    object Empty : UiState()
    object Content : UiState()
    data class Error(val message: String) : UiState()
}

/*
 * Save states: idle, loading, empty, or error with a message.
 */
package com.zoho.support.module.tickets.blueprint.ui

sealed class SaveState {
    object Idle : SaveState()
    object Loading : SaveState()
    object Empty : SaveState()
    data class Error(val message: String) : SaveState()
}

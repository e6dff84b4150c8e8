/*
 * Action states: idle, loading, done, or an error carrying a message.
 */
package com.zoho.support.module.tickets.blueprint.ui

sealed class ActionState {
    object Idle : ActionState()
    object Loading : ActionState()
    object Done : ActionState()
    data class Error(val message: String) : ActionState()
}

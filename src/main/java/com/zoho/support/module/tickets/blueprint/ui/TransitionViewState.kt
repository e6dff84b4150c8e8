/*
 * Lifecycle of the discard-draft request: idle, loading, success, or an error carrying a message.
 */
package com.zoho.support.module.tickets.blueprint.ui

sealed class TransitionViewState {
    object IdleState : TransitionViewState()
    object LoadingState : TransitionViewState()
    object SuccessState : TransitionViewState()
    data class Error(val message: String) : TransitionViewState()
}

package app.notifications3

/**
 * Only ErrorState carries data; the other states are singleton objects.
 */
sealed class PreferenceUiState {
    object IdleState : PreferenceUiState()
    object SuccessState : PreferenceUiState()
    object LoadingState : PreferenceUiState()
    data class ErrorState(val message: String) : PreferenceUiState()
}

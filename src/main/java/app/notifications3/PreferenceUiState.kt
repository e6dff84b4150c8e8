package app.notifications3

/**
 * Only Error carries data; the other states are singleton objects.
 */
sealed class PreferenceUiState {
    object IdleState : PreferenceUiState()
    object SuccessState : PreferenceUiState()
    object LoadingState : PreferenceUiState()
    data class Error(val message: String) : PreferenceUiState()
}

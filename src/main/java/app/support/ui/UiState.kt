/*
 * Screen states the view model emits; Error carries the failed sync's ErrorResponse.
 */
package app.support.ui

import com.zoho.support.coroutinebase.domain.model.ErrorResponse

sealed class UiState {
    object Initial : UiState()
    object Success : UiState()
    object Hidden : UiState()
    class Error(val errorResponse: ErrorResponse) : UiState()
}

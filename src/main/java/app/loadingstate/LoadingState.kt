/*
 * Two-value flag telling whether loading is in progress.
 */
package app.loadingstate

sealed class LoadingState {
    data object NotLoading : LoadingState()
    data object Loading : LoadingState()
}

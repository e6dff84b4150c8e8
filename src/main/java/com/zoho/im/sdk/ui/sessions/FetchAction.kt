package com.zoho.im.sdk.ui.sessions

internal class FetchAction(private val fragment: SessionsFragment) {
    suspend operator fun invoke() {
        // Loads the next page from the current offset.
        fragment.sessionsViewModel.loadSessions(false)
    }
}

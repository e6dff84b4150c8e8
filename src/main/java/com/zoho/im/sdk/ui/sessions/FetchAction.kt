package com.zoho.im.sdk.ui.sessions

internal class FetchAction(private val fragment: SessionsFragment) {
    suspend operator fun invoke() {
        // Unlike the reload actions, this calls loadMoreSessions, not fetchSessions.
        fragment.sessionsViewModel.loadMoreSessions()
    }
}

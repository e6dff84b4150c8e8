/*
 * Calls subscribeToPubsub on the fragment's view model, and starts no session load itself.
 */
package com.zoho.im.sdk.ui.sessions

internal class RefreshSessionsAction(private val fragment: SessionsFragment) {
    suspend operator fun invoke() {
        fragment.sessionsViewModel.subscribeToPubsub()
    }
}

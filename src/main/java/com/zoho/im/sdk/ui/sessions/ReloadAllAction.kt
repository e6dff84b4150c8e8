/*
 * Runs loadSessions(false) through the fragment's view model and leaves pageOffset unchanged.
 */
package com.zoho.im.sdk.ui.sessions

internal class ReloadAllAction(private val fragment: SessionsFragment) {
    suspend operator fun invoke() {
        fragment.sessionsViewModel.loadSessions(false)
    }
}

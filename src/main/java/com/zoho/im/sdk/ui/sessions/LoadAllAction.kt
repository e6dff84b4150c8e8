/*
 * Calls loadSessions(false) on the fragment's view model and leaves pageOffset as it is.
 */
package com.zoho.im.sdk.ui.sessions

internal class LoadAllAction(private val fragment: SessionsFragment) {
    suspend operator fun invoke() {
        fragment.sessionsViewModel.loadSessions(false)
    }
}

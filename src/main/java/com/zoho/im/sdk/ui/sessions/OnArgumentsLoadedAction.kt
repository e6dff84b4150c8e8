package com.zoho.im.sdk.ui.sessions

internal class OnArgumentsLoadedAction(private val fragment: SessionsFragment) {
    suspend operator fun invoke() {
        // Reset first so either fetch below runs with offset zero.
        fragment.sessionsViewModel.pageOffset = 0
        // Fragment arguments must exist; an absent flag falls back to the plain load.
        val contatcsEnabled = fragment.arguments?.getBoolean("openIMForContacts", false)!!
        if (contatcsEnabled) {
            fragment.sessionsViewModel.contactIds.addAll(fragment.arguments?.getSerializable("contactIds") as ArrayList<String>)
            fragment.sessionsViewModel.loadSessions(false)
        } else {
            fragment.sessionsViewModel.loadSessions(false)
        }
    }
}

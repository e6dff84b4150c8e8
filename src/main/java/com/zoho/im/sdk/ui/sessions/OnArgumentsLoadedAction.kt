package com.zoho.im.sdk.ui.sessions

internal class OnArgumentsLoadedAction(private val fragment: SessionsFragment) {
    suspend operator fun invoke() {
        // Reset first so either fetch below runs with offset zero.
        fragment.sessionsViewModel.setPageOffset(0)
        // Fragment arguments must exist; an absent flag falls back to fetchSessions.
        val contatcsEnabled = fragment.arguments?.getBoolean("openIMForContacts", false)!!
        if (contatcsEnabled) {
            fragment.sessionsViewModel.setDepartmentIds(fragment.arguments?.getSerializable("contactIds") as ArrayList<String>)
            fragment.sessionsViewModel.fetchSessionsForContact()
        } else {
            fragment.sessionsViewModel.fetchSessions()
        }
    }
}

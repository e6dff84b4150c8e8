package com.zoho.support.timeentry.view

/**
 * Notified when the user stops or resumes interacting.
 */
interface UserInactivityListener {
    /**
     * This callback is invoked if user interaction is not recorded for a particular time period.
     */
    fun onUserInactivity()

    /**
     * This callback is invoked when the user does some interactions after user inactivity.
     */
    fun onUserActivity()
}

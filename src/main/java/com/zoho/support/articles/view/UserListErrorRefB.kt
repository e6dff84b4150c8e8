/*
 * Wraps the activity's handleInteractedUsersError as a Throwable-to-Unit function, so invoking it
 * forwards the error directly to that method.
 */
package com.zoho.support.articles.view

class UserListErrorRefB(@JvmField val `receiver`: InsightsActivity) : Function1<Throwable, Unit> {
    public fun handleInteractedUsersError(error: Throwable) {
        receiver.handleInteractedUsersError(error)
    }

    override fun invoke(error: Throwable) {
        handleInteractedUsersError(error)
    }

}

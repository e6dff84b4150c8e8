package com.zoho.support.articles.view

/**
 * Callback object that forwards a load failure to receiver.handleInteractedUsersError.
 */
class UserListErrorRefB(@JvmField val `receiver`: InsightsActivity) : Function1<Throwable, Unit> {
    public fun handleInteractedUsersError4(p0: Throwable) {
        receiver.handleInteractedUsersError(p0)
    }

    override fun invoke(p1: Throwable) {
        handleInteractedUsersError4(p1)
    }

}

package com.zoho.support.articles.view

/**
 * Callback object that forwards a load failure to receiver.handleInteractedUsersError.
 */
class UserListErrorRef(@JvmField val `receiver`: InsightsActivity) : Function1<Throwable, Unit> {
    public fun handleInteractedUsersError3(p0: Throwable) {
        receiver.handleInteractedUsersError(p0)
    }

    override fun invoke(p1: Throwable) {
        handleInteractedUsersError3(p1)
    }

}

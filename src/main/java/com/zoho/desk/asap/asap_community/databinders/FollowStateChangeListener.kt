/*
 * Stores a new follow state and calls updateFollow only when it differs from the current one, so
 * repeated values do nothing.
 */
package com.zoho.desk.asap.asap_community.databinders

class FollowStateChangeListener(
    private val binder: UserDashboardParentBinder
) : (Boolean) -> Unit {
    override operator fun invoke(isFollow: Boolean) {
        if (isFollow != binder.isFollowing) {
            binder.isFollowing = isFollow
            binder.updateFollow()
        }
    }
}

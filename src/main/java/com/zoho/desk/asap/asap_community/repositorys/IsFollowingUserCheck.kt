/*
 * Reports through the callback whether userId is in the repo's cached following-users list. A null
 * list or null data reports false.
 */
package com.zoho.desk.asap.asap_community.repositorys

internal class IsFollowingUserCheck(
    private val repo: CommunityAPIRepo,
    private val userId: String?,
    private val callback: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        repo.myFollowingUsers?.data?.find { it.id == userId }?.let { callback(true) }
            ?: callback(false)
    }
}

package com.zoho.zennonix.core.user

/**
 * Details of Zennonix user
 *
 * @property userId Id of the user in zennonix
 * @property appVersionId Id of the app version
 * @property email Email id of the user
 * @property displayName Name of the user
 * @property avatarUrl Avatar Url of the user
 * @property isCurrent Whether this user is the current user of the app
 * @property isSynced Whether this user is synced
 * @property feedbackCount Cumulative count of feedbacks of user
 * @constructor
 */
data class ZennonixUserInfo(

    val userId: String,
    val appVersionId: String,
    var isCurrent: Boolean
) {
    var email: String = ""

    var displayName: String = ""

    var avatarUrl: String = ""

    var isSynced: Boolean = false

    var feedbackCount: Int = 0

    /**
     * Equality uses userId, appVersionId and isCurrent; email, displayName, avatarUrl, isSynced
     * and feedbackCount are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ZennonixUserInfo) return false

        if (userId != other.userId) return false
        if (appVersionId != other.appVersionId) return false
        return isCurrent == other.isCurrent
    }

    /**
     * isCurrent is mutable and hashed, so flipping it on an instance stored in a hash-based
     * collection breaks its lookup.
     */
    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + appVersionId.hashCode()
        result = 31 * result + (if (isCurrent) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "ZennonixUserInfo(userId=$userId, appVersionId=$appVersionId, isCurrent=$isCurrent)"
    }
}

/*
 * Adjusts a conversation's reply status for the current user from its assignee and department. It
 * also looks up channel ids grouped by department in ImManager's department map, which is re-read
 * on every access.
 */
package app.headers

import app.im.ImManager
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType
import com.zoho.im.core.domain.model.ZIMReplyStatus

object ReplyStatusResolver {

    /** The channel ids of each department group: ImManager's department map. */
    @Suppress("UNCHECKED_CAST")
    private val departmentChannels: Map<String, List<String>>?
        get() = ImManager.instance.departmentMap as Map<String, List<String>>?

    fun resolveReplyStatus(
        replyStatus: ZIMReplyStatus, currentAssignee: String?, currentDepartment: String?
    ): ZIMReplyStatus {
        return when {
            // ACCEPTED becomes NOT_AN_ASSIGNEE when another user is assigned or any department is
            // set. For example, assignee equal to own zuid plus department "d1" still yields
            // NOT_AN_ASSIGNEE.
            replyStatus == ZIMReplyStatus.ACCEPTED && ((currentAssignee != null && currentAssignee != ImManager.instance.zuid) || currentDepartment != null) -> ZIMReplyStatus.NOT_AN_ASSIGNEE

            replyStatus == ZIMReplyStatus.ACCEPTED && currentAssignee == null && currentDepartment == null -> ZIMReplyStatus.UNASSIGNED

            // The department is not checked here: self-assignment alone restores ACCEPTED.
            replyStatus == ZIMReplyStatus.NOT_AN_ASSIGNEE && (currentAssignee != null && currentAssignee == ImManager.instance.zuid) -> ZIMReplyStatus.ACCEPTED

            else -> replyStatus
        }
    }

    /**
     * The argument is only tested for emptiness. The ids come from departmentChannels with group
     * key "0" skipped, and a null department map throws when the argument is non-empty.
     */
    fun collectAllChannelIds(availDepartments: Map<String, List<String>>?): ArrayList<String> {
        val allIds = arrayListOf<String>()
        if (!availDepartments.isNullOrEmpty()) {
            departmentChannels!!.let { grouped ->
                grouped.keys.forEach { type ->
                    if (type != "0") {  // Ignore type 0
                        allIds.addAll(grouped[type]!!)
                    }
                }
            }
        }
        return allIds
    }

    fun findChannelGroup(channelId: String): String? {
        if (departmentChannels == null) return null
        // Returns the key of the first group whose list contains channelId, or null if none does.
        return departmentChannels!!.entries.find { channelId in it.value }?.key
    }


    fun ZIMDataSourceType.toSourceCode(): Int {
        return when (this) {
            ZIMDataSourceType.LOCAL -> 1
            ZIMDataSourceType.REMOTE -> 0
            else -> 4
        }
    }
}

package com.zoho.desk.provider.utils

import com.zoho.desk.provider.agents.ZDAgentDetail
import com.zoho.desk.provider.datasharing.ZDDataSharing
import com.zoho.desk.provider.profile.ZDProfile
import com.zoho.desk.provider.roles.ZDRole
import com.zoho.desk.provider.teams.ZDTeam
import com.zoho.desk.provider.tickets.ZDTicketDetail
import com.zoho.desk.provider.utils.ZDTicketSharedPermissions.FULL_ACCESS
import extensions.orFalse

/*
 * Public comment is allowed only for agents who are not light agents and have full (or unshared) access.
 * It is then enabled if tickets are shared publicly, the ticket is unassigned,
 * the agent is the assignee or above the assignee in the role hierarchy,
 * or the ticket is assigned only to a team the agent belongs to
 */
object ZDTicketCommentEditorPermissionUtility {

    fun canPublicComment(permission: ZDProfile, dataSharing: ZDDataSharing, roles: ArrayList<ZDRole>, ticketDetail: ZDTicketDetail, currentDepartmentId: String, assigneeDetail: ZDAgentDetail?, teamDetail: ZDTeam?, currentAgentDetail: ZDAgentDetail): Boolean {
        val permissions = getSharedMode(ticketDetail, currentDepartmentId)

        // A null shared mode counts the same as full access. Because && binds tighter than ||, "no
        // assignee and no team" is one case. The team case needs no assignee, a team id, a loaded
        // teamDetail and the agent in its derivedAgents.
        return (permissions == null || permissions == FULL_ACCESS) && (!ZDPermissionUtil.isUserLightAgent(permission)) && (dataSharing.tickets == DATASHARING.PUBLIC.type || ticketDetail.assigneeId == null && ticketDetail.teamId == null
                || assigneeDetail?.let { it.id == currentAgentDetail.id || findRoleHierarchy(roles, currentAgentDetail.roleId, it.roleId) }.orFalse() || ticketDetail.assigneeId == null && ticketDetail.teamId?.let {
            teamDetail?.let {
                it.derivedAgents.contains(currentAgentDetail.id)
            }
        }.orFalse())
    }

    fun getPermission(permission: ZDProfile, dataSharing: ZDDataSharing, roles: ArrayList<ZDRole>, currentAgentDetail: ZDAgentDetail, ticketDetail: ZDTicketDetail, currentDepartmentId: String, assigneeDetail: ZDAgentDetail?, teamDetail: ZDTeam?): ZDTicketCommentEditorAbilities {
        var ability = ZDTicketCommentEditorAbilities()
        // Only the public comment flag is set here.
        ability.enablePublicComment = canPublicComment(permission, dataSharing, roles, ticketDetail, currentDepartmentId, assigneeDetail, teamDetail, currentAgentDetail)
        return ability
    }
}

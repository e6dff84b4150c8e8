/*
 * Works out what the current agent may do with one ticket. It combines the profile's permission
 * map, the organization's data sharing setting, the role list, the assignee or team, the layout
 * form and the ticket's shared mode. Most answers rest on two building blocks: getEditBasedOnRole,
 * which grants role-based edit rights, and getSharedMode, where a null result is what
 * isSharedTicket treats as not shared. The single-purpose methods take an already parsed
 * ZDTicketPermission and answer one question each. getPermission parses the profile itself and
 * fills one ZDTicketAbilities object with the same kinds of answers, so the two paths must be
 * changed together.
 */
package com.zoho.desk.provider.utils

import com.google.gson.Gson
import com.zoho.desk.provider.agents.ZDAgentDetail
import com.zoho.desk.provider.datasharing.ZDDataSharing
import com.zoho.desk.provider.layouts.ZDLayoutDetails
import com.zoho.desk.provider.profile.ZDProfile
import com.zoho.desk.provider.roles.ZDRole
import com.zoho.desk.provider.teams.ZDTeam
import com.zoho.desk.provider.tickets.ZDTicket
import com.zoho.desk.provider.tickets.ZDTicketDetail
import extensions.orFalse

/**
 * Keeps no fields, so each answer depends only on the arguments passed in and the helpers called,
 * and one instance can serve any number of tickets.
 */
class ZDPermissionUtility {

    /**
     * Reads the flag straight from the ticket permission, with no role, sharing or spam check.
     */
    @JvmOverloads
    fun canAddFollowers(ticketPermission: ZDTicketPermission) =
        ticketPermission.addFollowers

    /**
     * Allows an owner change only when the ticket is not shared, role rights allow editing, and
     * either the general change-owner right is held or the unassigned-only right applies to a
     * ticket with neither assignee nor team. Example: changeOwner false, unassignedChangeOwner
     * true, assigneeId and teamId both null gives true when the first two checks pass; setting a
     * teamId turns it false.
     */
    @JvmOverloads
    fun canChangeOwner(
        permission: ZDProfile, dataSharing: ZDDataSharing, roles: ArrayList<ZDRole>,
        ticketPermission: ZDTicketPermission, assigneeDetail: ZDAgentDetail?,
        teamDetail: ZDTeam?, ticketDetail: ZDTicketDetail, currentDepartmentId: String,
        currentAgentDetail: ZDAgentDetail
    ) =
        getSharedMode(ticketDetail, currentDepartmentId) == null &&
                getEditBasedOnRole(
                    permission, dataSharing, roles, ticketDetail, assigneeDetail,
                    teamDetail, currentAgentDetail
                ) &&
                (ticketPermission.changeOwner
                        || (ticketPermission.unassignedChangeOwner && ticketDetail.assigneeId == null && ticketDetail.teamId == null))

    /**
     * Looks only at sharing and the unassigned-owner flag; it does not check role rights or
     * whether the ticket actually lacks an assignee or team.
     */
    fun canChangeOwnerForUnassignedTicket(
        ticketPermission: ZDTicketPermission,
        ticketDetail: ZDTicketDetail,
        currentDepartmentId: String
    ) =

        getSharedMode(ticketDetail, currentDepartmentId) == null && ticketPermission.unassignedChangeOwner


    /**
     * Needs role rights, the close right, no blueprint attached, and a status type other than the
     * literal "Closed"; the shared mode is not consulted.
     */
    fun canCloseTicket(
        permission: ZDProfile, dataSharing: ZDDataSharing, roles: ArrayList<ZDRole>,
        ticketPermission: ZDTicketPermission, assigneeDetail: ZDAgentDetail?,
        teamDetail: ZDTeam?, ticketDetail: ZDTicketDetail, currentAgentDetail: ZDAgentDetail
    ) =
        getEditBasedOnRole(
            permission, dataSharing, roles, ticketDetail, assigneeDetail, teamDetail, currentAgentDetail
        ) && (ticketPermission.closeTicket && !isBluePrintTicket(ticketDetail)) && ticketDetail.statusType != "Closed"


    /**
     * Only the spam flag blocks commenting; sharing and role rights play no part.
     */
    @JvmOverloads
    fun canComment(ticketDetail: ZDTicketDetail) =
        !ticketDetail.isSpam

    @JvmOverloads
    fun canCreateTicket(ticketPermission: ZDTicketPermission) =
        ticketPermission.create

    /**
     * Delete needs the profile's delete flag and role rights; neither sharing nor spam state is
     * checked.
     */
    @JvmOverloads
    fun canDeleteTicket(
        ticketPermission: ZDTicketPermission, permission: ZDProfile, dataSharing: ZDDataSharing,
        roles: ArrayList<ZDRole>, ticketDetail: ZDTicketDetail, assigneeDetail: ZDAgentDetail?,
        teamDetail: ZDTeam?, currentAgentDetail: ZDAgentDetail
    ) =
        ticketPermission.delete && getEditBasedOnRole(
            permission, dataSharing, roles, ticketDetail, assigneeDetail, teamDetail, currentAgentDetail
        )

    /**
     * Due dates are editable only on unshared tickets whose status type is neither on-hold nor
     * closed, when canEditTicket passes and the form marks dueDate editable. The cheap status
     * checks run first and short-circuit the rest.
     */
    @JvmOverloads
    fun canEditDueDate(
        ticketDetail: ZDTicketDetail, currentDepartmentId: String,
        ticketPermission: ZDTicketPermission, permission: ZDProfile, dataSharing: ZDDataSharing,
        roles: ArrayList<ZDRole>, assigneeDetail: ZDAgentDetail?, teamDetail: ZDTeam?,
        currentAgentDetail: ZDAgentDetail, myForm: ZDLayoutDetails
    ) =
        getSharedMode(ticketDetail, currentDepartmentId) == null && ticketDetail.statusType != STATUS_TYPE.ONHOLD.type &&
                ticketDetail.statusType != STATUS_TYPE.CLOSED.type &&
                canEditTicket(
                    ticketPermission, ticketDetail, permission, dataSharing,
                    roles, assigneeDetail, teamDetail, currentAgentDetail
                ) && isFieldEditable(myForm, "dueDate")


    /**
     * Unlike status or due date, priority stays editable on a shared ticket in FULL_ACCESS mode,
     * provided the form allows the priority field, role rights hold and the profile has the edit
     * right.
     */
    @JvmOverloads
    fun canEditPriority(
        myForm: ZDLayoutDetails, ticketDetail: ZDTicketDetail,
        ticketPermission: ZDTicketPermission, permission: ZDProfile, dataSharing: ZDDataSharing,
        roles: ArrayList<ZDRole>, assigneeDetail: ZDAgentDetail?, teamDetail: ZDTeam?,
        currentAgentDetail: ZDAgentDetail, currentDepartmentId: String
    ) =
        isFieldEditable(myForm, "priority") &&
                getSharedMode(ticketDetail, currentDepartmentId).let {
                    // A null mode counts the same as FULL_ACCESS here; RESTRICTED_ACCESS and
                    // READ_ONLY fail.
                    it == null || it == ZDTicketSharedPermissions.FULL_ACCESS
                } &&
                getEditBasedOnRole(
                    permission, dataSharing, roles, ticketDetail, assigneeDetail, teamDetail, currentAgentDetail
                ) && ticketPermission.edit

    /**
     * Status edits are refused whenever a blueprint is attached or the ticket is shared; otherwise
     * the answer comes from the general edit check.
     */
    @JvmOverloads
    fun canEditStatus(
        ticketDetail: ZDTicketDetail, currentDepartmentId: String,

        ticketPermission: ZDTicketPermission, permission: ZDProfile, dataSharing: ZDDataSharing,
        roles: ArrayList<ZDRole>, assigneeDetail: ZDAgentDetail?, teamDetail: ZDTeam?, currentAgentDetail: ZDAgentDetail
    ) =
        ticketDetail.blueprint == null && getSharedMode(ticketDetail, currentDepartmentId) == null &&
                canEditTicket(
                    ticketPermission, ticketDetail, permission, dataSharing, roles, assigneeDetail,
                    teamDetail, currentAgentDetail
                )


    /**
     * The general edit gate reused by the status and due-date checks: edit right, role rights and
     * a non-spam ticket, evaluated left to right.
     */
    @JvmOverloads
    fun canEditTicket(
        ticketPermission: ZDTicketPermission, ticketDetail: ZDTicketDetail, permission: ZDProfile,
        dataSharing: ZDDataSharing, roles: ArrayList<ZDRole>, assigneeDetail: ZDAgentDetail?,
        teamDetail: ZDTeam?, currentAgentDetail: ZDAgentDetail
    ) =
        ticketPermission.edit && getEditBasedOnRole(
            permission, dataSharing, roles, ticketDetail, assigneeDetail, teamDetail, currentAgentDetail
        ) && !ticketDetail.isSpam


    /**
     * This and the following flag-only methods read the ticket permission directly and ignore the
     * ticket itself.
     */
    @JvmOverloads
    fun canExport(ticketPermission: ZDTicketPermission) =
        ticketPermission.export

    @JvmOverloads
    fun canHandleUnassigned(ticketPermission: ZDTicketPermission) =
        ticketPermission.handleUnassigned

    @JvmOverloads
    fun canImportTicket(ticketPermission: ZDTicketPermission) =
        ticketPermission.import

    @JvmOverloads
    fun canMailReview(ticketPermission: ZDTicketPermission) =
        ticketPermission.mailReview

    @JvmOverloads
    fun canMailSend(ticketPermission: ZDTicketPermission) =
        ticketPermission.mailSend

    /**
     * Uses the same three conditions as canEditTicket, so a ticket already marked as spam cannot
     * be marked again.
     */
    @JvmOverloads
    fun canMarkSpam(
        ticketPermission: ZDTicketPermission, permission: ZDProfile, dataSharing: ZDDataSharing,
        roles: ArrayList<ZDRole>, ticketDetail: ZDTicketDetail, assigneeDetail: ZDAgentDetail?,
        teamDetail: ZDTeam?, currentAgentDetail: ZDAgentDetail
    ) =
        ticketPermission.edit && getEditBasedOnRole(
            permission, dataSharing, roles, ticketDetail, assigneeDetail, teamDetail, currentAgentDetail
        ) && !ticketDetail.isSpam

    @JvmOverloads
    fun canMergeTickets(ticketPermission: ZDTicketPermission) =
        ticketPermission.mergeTickets


    /**
     * moveRecords is the flag that getPermission fills from the profile's setup section, not its
     * tickets section.
     */
    @JvmOverloads
    fun canMoveTicket(
        ticketPermission: ZDTicketPermission, permission: ZDProfile, dataSharing: ZDDataSharing,
        roles: ArrayList<ZDRole>, ticketDetail: ZDTicketDetail, assigneeDetail: ZDAgentDetail?,
        teamDetail: ZDTeam?, currentAgentDetail: ZDAgentDetail
    ) =
        ticketPermission.moveRecords && getEditBasedOnRole(
            permission, dataSharing, roles, ticketDetail, assigneeDetail, teamDetail, currentAgentDetail
        )


    /**
     * Role rights and a non-spam ticket are required, plus either the reply or the forward
     * shared-mode check.
     */
    @JvmOverloads
    fun canReply(
        ticketDetail: ZDTicketDetail, currentDepartmentId: String,
        permission: ZDProfile, dataSharing: ZDDataSharing, roles: ArrayList<ZDRole>,
        assigneeDetail: ZDAgentDetail?, teamDetail: ZDTeam?,
        currentAgentDetail: ZDAgentDetail
    ) =
        getEditBasedOnRole(
            permission, dataSharing, roles, ticketDetail, assigneeDetail, teamDetail, currentAgentDetail
        ) && !ticketDetail.isSpam && (ticketReply(ticketDetail, currentDepartmentId) || ticketForward(
            ticketDetail, currentDepartmentId
        ))


    /**
     * Resolutions may be added on unshared tickets and on shares with FULL_ACCESS; any other mode
     * is refused.
     */
    @JvmOverloads
    fun canResolutionAdd(ticketDetail: ZDTicketDetail, currentDepartmentId: String) =
        getSharedMode(ticketDetail, currentDepartmentId).let {
            it == null || it == ZDTicketSharedPermissions.FULL_ACCESS
        }

    /**
     * Revoking a blueprint is tied to the automation right of the ticket permission.
     */
    @JvmOverloads
    fun canRevokeBlueprint(ticketPermission: ZDTicketPermission) =
        ticketPermission.automation

    @JvmOverloads
    fun canShareTicket(ticketPermission: ZDTicketPermission) =
        ticketPermission.shareTickets

    @JvmOverloads
    fun canViewTicket(ticketPermission: ZDTicketPermission) =
        ticketPermission.view

    /**
     * Pulls the comments section out of the profile and returns its delete flag. If the profile
     * has no comments key, the default-constructed ZDCommentPermission is kept and its flag is
     * used.
     */
    @JvmOverloads
    fun commentDelete(permission: ZDProfile, ticketDetail: ZDTicketDetail, currentDepartmentId: String): Boolean {
        var commentPermission = ZDCommentPermission()
        permission.permissions.forEach { (key, map) ->
            val json = Gson()
            if (key == "comments") {
                // Serializing the untyped map and parsing it back lets Gson place its entries onto
                // the typed fields by name.
                commentPermission = json.fromJson(json.toJson(map), ZDCommentPermission::class.java)
            }
        }
        val sharedMode = getSharedMode(ticketDetail, currentDepartmentId)
        // Deletion also needs the ticket to be unshared or shared with FULL_ACCESS, matching
        // isCommentDelete in getPermission.
        return commentPermission.delete && (sharedMode == null || sharedMode == ZDTicketSharedPermissions.FULL_ACCESS)
    }

    /**
     * Parses the comments section the same way as commentDelete, but returns the edit flag under
     * the same sharing rule.
     */
    @JvmOverloads
    fun commentEdit(permission: ZDProfile, ticketDetail: ZDTicketDetail, currentDepartmentId: String): Boolean {
        var commentPermission = ZDCommentPermission()
        permission.permissions.forEach { (key, map) ->
            val json = Gson()
            if (key == "comments") {
                commentPermission = json.fromJson(json.toJson(map), ZDCommentPermission::class.java)
            }
        }
        val sharedMode = getSharedMode(ticketDetail, currentDepartmentId)
        return commentPermission.edit && (sharedMode == null || sharedMode == ZDTicketSharedPermissions.FULL_ACCESS)
    }

    /**
     * Comments show on the editor only for unshared tickets or FULL_ACCESS shares, matching
     * commentVisibilityOnEditor in getPermission.
     */
    @JvmOverloads
    fun commentVisibilityOnEditor(ticketDetail: ZDTicketDetail, currentDepartmentId: String) =
        getSharedMode(ticketDetail, currentDepartmentId).let {
            it == null || it == ZDTicketSharedPermissions.FULL_ACCESS
        }

    fun getCurrentAgentId(currentAgentDetail: ZDAgentDetail) = currentAgentDetail.id

    /**
     * Returns whether the user can edit the ticket, based on the profile, the data sharing setting,
     * the role hierarchy and the agent or team the ticket is assigned to.
     * @param permission ZDProfile of the current user
     * @param dataSharing ZDDataSharing of the organization
     * @param roles List<ZDRole> of the role hierarchy
     * @param ticket ZDTicket to check
     * @param assigneeDetail ZDAgentDetail of the assignee (only if ticket assigned to some agent)
     * @param teamDetail ZDTeam of the team (only if ticket assigned to some team)
     * @param currentAgentDetail ZDAgentDetail of current user
     */
    fun getEditBasedOnRole(
        permission: ZDProfile, dataSharing: ZDDataSharing, roles: ArrayList<ZDRole>,
        ticket: ZDTicket, assigneeDetail: ZDAgentDetail?, teamDetail: ZDTeam?,
        currentAgentDetail: ZDAgentDetail
    ) =
        if (ZDPermissionUtil.isUserLightAgent(permission)) {
            // A light agent gets false before any other test, even if isUserAdmin would also
            // match. Otherwise any one of five conditions grants edit: admin, public ticket
            // sharing, a ticket with neither assignee nor team, the assignee branch, or the team
            // branch. Team example: assigneeId null, teamId set, and teamDetail.derivedAgents
            // containing the current agent's id gives true. With teamDetail null, the inner if
            // yields null before orFalse.
            false
        } else {
            (ZDPermissionUtil.isUserAdmin(permission)
                    || dataSharing.tickets == DATASHARING.PUBLIC.type
                    || (ticket.assigneeId == null && ticket.teamId == null)
                    || ((assigneeDetail?.let {
                // True when the current agent is the assignee, or when findRoleHierarchy accepts
                // the current agent's role against the assignee's role. This branch reads
                // assigneeDetail, not ticket.assigneeId, so a null assigneeDetail makes it null
                // before orFalse.
                it.id == currentAgentDetail.id || findRoleHierarchy(
                    roles, currentAgentDetail.roleId, it.roleId
                )
            }).orFalse())
                    || (ticket.assigneeId == null && (if (ticket.teamId != null && teamDetail != null) (teamDetail.derivedAgents.contains(currentAgentDetail.id)) else null).orFalse()))
        }


    /**
     * Builds the complete ability set for one ticket in a single pass. It parses the profile's
     * tickets, comments, timeEntry and setup sections, derives the sharing-only answers, then
     * combines them with role rights and ticket state. Several flags read others set earlier in
     * the method, so the assignment order matters.
     */
    fun getPermission(
        profilePermission: ZDProfile,
        dataSharing: ZDDataSharing,
        roles: ArrayList<ZDRole>,
        currentAgentDetail: ZDAgentDetail,
        ticketDetail: ZDTicketDetail,
        myForm: ZDLayoutDetails,
        assigneeDetail: ZDAgentDetail?,
        teamDetail: ZDTeam?,
        currentDepartmentId: String
    ): ZDTicketAbilities {
        // Computed once and reused by the sharing and ability flags below.
        val sharedMode = getSharedMode(ticketDetail, currentDepartmentId)

        // These defaults stay in place for any section the profile lacks.
        var ticketPermission = ZDTicketPermission()
        var commentPermission = ZDCommentPermission()
        var timePermission = ZDTimeTrackingPermission()
        // Each recognised key fills one permission object; other keys are ignored.
        profilePermission.permissions.forEach { (key, map) ->
            val json = Gson()
            when (key) {
                "tickets" -> {
                    ticketPermission = json.fromJson(json.toJson(map), ZDTicketPermission::class.java)
                }
                "comments" -> {
                    commentPermission = json.fromJson(json.toJson(map), ZDCommentPermission::class.java)
                }
                "timeEntry" -> {
                    timePermission = json.fromJson(json.toJson(map), ZDTimeTrackingPermission::class.java)
                }
                // The move permission comes from the setup section of the profile
                "setup" -> {
                    // The cast accepts a Boolean or null, and a missing key gives false; any other
                    // value type throws ClassCastException. The tickets branch assigns a fresh
                    // object, so this value is kept only when setup is visited after tickets.
                    ticketPermission.moveRecords = map["moveRecords"] as Boolean? ?: false
                }
            }
        }
        val ticketAbilities = ZDTicketAbilities()
        // A scratch object grouping the answers that depend only on the shared mode; they are
        // copied into ticketAbilities further down.
        val sharedTicketPermission = ZDSharedTicketPermission()
        // Here shareTickets means the ticket is not shared, not the profile's share right;
        // isSharedTicket later negates it.
        sharedTicketPermission.shareTickets = sharedMode == null

        sharedTicketPermission.resolutionAdd = sharedMode == null ||
                sharedMode == ZDTicketSharedPermissions.FULL_ACCESS
        sharedTicketPermission.resolutionMore = sharedMode == null ||
                sharedMode == ZDTicketSharedPermissions.FULL_ACCESS
        sharedTicketPermission.timeEntryAdd = sharedMode == null ||
                sharedMode == ZDTicketSharedPermissions.FULL_ACCESS

        // Quick edit, timeline, assign, more actions and time tracking need an unshared ticket; no
        // shared mode relaxes them.
        sharedTicketPermission.ticketPropertyQuickEdit = sharedMode == null
        sharedTicketPermission.timeLine = sharedMode == null
        // The only flag allowed for null and for every mode except READ_ONLY.
        sharedTicketPermission.suggestedArticle = sharedMode != ZDTicketSharedPermissions.READ_ONLY
        sharedTicketPermission.ticketPropertyEdit = sharedMode == null ||
                sharedMode == ZDTicketSharedPermissions.FULL_ACCESS
        sharedTicketPermission.ticketAssign = sharedMode == null
        sharedTicketPermission.ticketMoreAction = sharedMode == null
        sharedTicketPermission.ticketTimeTracking = sharedMode == null
        sharedTicketPermission.ticketCommentMoreAction = sharedMode == null ||
                sharedMode == ZDTicketSharedPermissions.FULL_ACCESS
        // Thread actions, drafts, resends and forwards also allow RESTRICTED_ACCESS. The forward
        // flag is what lets canReply hold on a restricted share.
        sharedTicketPermission.ticketThreadMoreAction = sharedMode == null ||
                sharedMode == ZDTicketSharedPermissions.FULL_ACCESS ||
                sharedMode == ZDTicketSharedPermissions.RESTRICTED_ACCESS
        sharedTicketPermission.ticketReply = sharedMode == null ||
                sharedMode == ZDTicketSharedPermissions.FULL_ACCESS
        sharedTicketPermission.ticketDraft = sharedMode == null ||
                sharedMode == ZDTicketSharedPermissions.FULL_ACCESS ||
                sharedMode == ZDTicketSharedPermissions.RESTRICTED_ACCESS
        sharedTicketPermission.ticketResend = sharedMode == null ||
                sharedMode == ZDTicketSharedPermissions.FULL_ACCESS ||
                sharedMode == ZDTicketSharedPermissions.RESTRICTED_ACCESS
        sharedTicketPermission.ticketForward = sharedMode == null ||
                sharedMode == ZDTicketSharedPermissions.FULL_ACCESS ||
                sharedMode == ZDTicketSharedPermissions.RESTRICTED_ACCESS
        sharedTicketPermission.commentVisibilityOnEditor = sharedMode == null ||
                sharedMode == ZDTicketSharedPermissions.FULL_ACCESS
        sharedTicketPermission.threadVisibilityOnEditor = sharedMode == null ||
                sharedMode == ZDTicketSharedPermissions.FULL_ACCESS
        ticketAbilities.isAdmin = ZDPermissionUtil.isUserAdmin(profilePermission)
        ticketAbilities.isLightAgent = ZDPermissionUtil.isUserLightAgent(profilePermission)
        ticketAbilities.currentUserId = currentAgentDetail.id
        // Computed once and read by most of the flags below, so it must be assigned before them.
        ticketAbilities.editBasedOnRole = getEditBasedOnRole(
            profilePermission, dataSharing, roles, ticketDetail, assigneeDetail,
            teamDetail, currentAgentDetail
        )
        ticketAbilities.isBluePrintApplied = ticketDetail.blueprint != null
        // More actions need an unshared ticket plus role rights, the same rule as
        // isMoreActionAvailable.
        ticketAbilities.isMoreAction = sharedMode == null && ticketAbilities.editBasedOnRole
        ticketAbilities.isAddFollowers = ticketPermission.addFollowers
        ticketAbilities.isSpam = ticketDetail.isSpam
        // Example: an unassigned, unshared, non-spam ticket, with changeOwner false and
        // unassignedChangeOwner true, gives true for any agent who is not a light agent, because
        // an unassigned ticket passes the role check.
        ticketAbilities.changeOwner = sharedTicketPermission.ticketAssign && ticketAbilities.editBasedOnRole &&
                (ticketPermission.changeOwner ||
                        (ticketPermission.unassignedChangeOwner && ticketDetail.assigneeId == null && ticketDetail.teamId == null)) && !ticketAbilities.isSpam
        // Close needs the close right, role rights and no attached blueprint.
        ticketAbilities.isCloseTicket =
            ticketPermission.closeTicket && ticketAbilities.editBasedOnRole && !ticketAbilities.isBluePrintApplied
        ticketAbilities.isCreate = ticketPermission.create
        ticketAbilities.isDelete =
            ticketPermission.delete && ticketAbilities.editBasedOnRole
        // Must be set before edit, which reads it; any non-null mode, FULL_ACCESS included,
        // removes edit and everything derived from it.
        ticketAbilities.isSharedTicket = !sharedTicketPermission.shareTickets
        ticketAbilities.edit = ticketPermission.edit && ticketAbilities.editBasedOnRole && !ticketDetail.isSpam && !ticketAbilities.isSharedTicket
        ticketAbilities.isExport = ticketPermission.export
        ticketAbilities.isHandleUnassigned = ticketPermission.handleUnassigned
        ticketAbilities.isImport = ticketPermission.import
        ticketAbilities.isMailReview = ticketPermission.mailReview
        ticketAbilities.isMailSend = ticketPermission.mailSend
        ticketAbilities.isMergeTickets = ticketPermission.mergeTickets
        ticketAbilities.isShareTickets = ticketPermission.shareTickets
        ticketAbilities.isRevokeBlueprint = ticketPermission.automation
        ticketAbilities.isMoveTicket =
            ticketPermission.moveRecords && ticketAbilities.editBasedOnRole
        ticketAbilities.isMarkSpam =
            ticketPermission.edit && ticketAbilities.editBasedOnRole && !ticketDetail.isSpam
        ticketAbilities.isUnassignedChangeOwner =
            sharedTicketPermission.ticketAssign && ticketPermission.unassignedChangeOwner
        ticketAbilities.isView = ticketPermission.view
        // isEditStatus and isEditDueDate both read ticketAbilities.edit, so they inherit its spam,
        // role and sharing checks.
        ticketAbilities.isEditStatus =
            ticketDetail.blueprint == null && sharedMode == null && ticketAbilities.edit
        ticketAbilities.isEditDueDate = sharedMode == null &&
                ticketDetail.statusType != STATUS_TYPE.ONHOLD.type && ticketDetail.statusType != STATUS_TYPE.CLOSED.type &&
                ticketAbilities.edit && isFieldEditable(myForm, "dueDate")
        // Priority checks sharing itself rather than through edit, which is why a FULL_ACCESS
        // share can still edit it.
        ticketAbilities.isEditPriority = isFieldEditable(myForm, "priority") && (
                sharedMode == null || sharedMode == ZDTicketSharedPermissions.FULL_ACCESS)
                && ticketAbilities.editBasedOnRole && ticketPermission.edit
        ticketAbilities.isPriorityVisibility = isFieldVisible(myForm, "priority")

        ticketAbilities.isResolutionAdd = sharedTicketPermission.resolutionAdd
        ticketAbilities.isResolutionMore = sharedTicketPermission.resolutionMore
        ticketAbilities.isTimeEntryAdd = sharedTicketPermission.timeEntryAdd

        ticketAbilities.isTicketPropertyQuickEdit = sharedTicketPermission.ticketPropertyQuickEdit
        ticketAbilities.isTimeLine = sharedTicketPermission.timeLine
        ticketAbilities.isSuggestedArticle = sharedTicketPermission.suggestedArticle
        ticketAbilities.isTicketPropertyEdit = sharedTicketPermission.ticketPropertyEdit
        ticketAbilities.isTicketMoreAction = sharedTicketPermission.ticketMoreAction
        ticketAbilities.isTicketTimeTracking = sharedTicketPermission.ticketTimeTracking
        ticketAbilities.isTicketCommentMoreAction = sharedTicketPermission.ticketCommentMoreAction
        ticketAbilities.isTicketThreadMoreAction = sharedTicketPermission.ticketThreadMoreAction
        ticketAbilities.ticketReply = sharedTicketPermission.ticketReply
        ticketAbilities.isTicketDraft = sharedTicketPermission.ticketDraft
        ticketAbilities.isTicketResend = sharedTicketPermission.ticketResend
        ticketAbilities.ticketForward = sharedTicketPermission.ticketForward
        ticketAbilities.isCommentVisibilityOnEditor = sharedTicketPermission.commentVisibilityOnEditor
        ticketAbilities.isThreadVisibilityOnEditor = sharedTicketPermission.threadVisibilityOnEditor
        // Reply needs role rights, a non-spam ticket and either the reply or the forward sharing
        // flag, mirroring canReply.
        ticketAbilities.canReply = ticketAbilities.editBasedOnRole && !ticketDetail.isSpam &&
                (ticketAbilities.ticketReply || ticketAbilities.ticketForward)
        ticketAbilities.canComment = !ticketDetail.isSpam
        // Comment edit and delete follow the profile's comment rights, limited to unshared or
        // FULL_ACCESS tickets.
        ticketAbilities.isCommentEdit = commentPermission.edit &&
                (sharedMode == null || sharedMode == ZDTicketSharedPermissions.FULL_ACCESS)
        ticketAbilities.isCommentDelete = commentPermission.delete &&
                (sharedMode == null || sharedMode == ZDTicketSharedPermissions.FULL_ACCESS)
        // Time-tracking rights are copied unchanged from the timeEntry section, without sharing or
        // role checks.
        ticketAbilities.isViewTimeTracking = timePermission.view
        ticketAbilities.isCreateTimeTracking = timePermission.create
        ticketAbilities.isEditTimeTracking = timePermission.edit
        ticketAbilities.isDeleteTimeTracking = timePermission.delete
        // An unshared ticket is reported as FULL_ACCESS, so this field cannot tell it apart from a
        // full share; isSharedTicket makes that distinction.
        ticketAbilities.sharedMode = sharedMode ?: ZDTicketSharedPermissions.FULL_ACCESS
        // Reads changeOwner, so it must stay after that assignment. Example: the unassigned case
        // traced for changeOwner also gives true here, while any assigneeId or teamId makes it
        // false even when changeOwner is true.
        ticketAbilities.isCanPickTicket = ticketPermission.unassignedChangeOwner && ticketDetail.assigneeId == null &&
                ticketDetail.teamId == null &&
                ticketAbilities.changeOwner
        return ticketAbilities
    }

    /**
     * Delegates to the same form check that fills isPriorityVisibility.
     */
    fun getPriorityVisibility(myForm: ZDLayoutDetails): Boolean {
        return isFieldVisible(myForm, "priority")
    }

    /**
     * Any non-null blueprint counts, whatever its content.
     */
    @JvmOverloads
    fun isBluePrintTicket(ticketDetail: ZDTicketDetail) =
        ticketDetail.blueprint != null

    /**
     * Standalone form of isMoreAction: the ticket must be unshared and role rights must allow
     * editing.
     */
    @JvmOverloads
    fun isMoreActionAvailable(
        permission: ZDProfile, dataSharing: ZDDataSharing, roles: ArrayList<ZDRole>,
        ticketDetail: ZDTicketDetail, currentDepartmentId: String,
        assigneeDetail: ZDAgentDetail?, teamDetail: ZDTeam?, currentAgentDetail: ZDAgentDetail
    ) =
        getSharedMode(ticketDetail, currentDepartmentId) == null && getEditBasedOnRole(
            permission, dataSharing, roles, ticketDetail, assigneeDetail, teamDetail, currentAgentDetail
        )

    /**
     * True for any non-null mode, including FULL_ACCESS.
     */
    @JvmOverloads
    fun isSharedTicket(ticketDetail: ZDTicketDetail, currentDepartmentId: String) =
        getSharedMode(ticketDetail, currentDepartmentId) != null

    @JvmOverloads
    fun resolutionMore(ticketDetail: ZDTicketDetail, currentDepartmentId: String) =
        getSharedMode(ticketDetail, currentDepartmentId).let {
            it == null || it == ZDTicketSharedPermissions.FULL_ACCESS
        }

    /**
     * Only READ_ONLY blocks suggested articles; unshared tickets and all other modes pass.
     */
    @JvmOverloads
    fun suggestedArticle(ticketDetail: ZDTicketDetail, currentDepartmentId: String) =
        getSharedMode(ticketDetail, currentDepartmentId) != ZDTicketSharedPermissions.READ_ONLY

    /**
     * Thread content shows on the editor only for unshared tickets or FULL_ACCESS shares.
     */
    @JvmOverloads
    fun threadVisibilityOnEditor(ticketDetail: ZDTicketDetail, currentDepartmentId: String) =
        getSharedMode(ticketDetail, currentDepartmentId).let {
            it == null || it == ZDTicketSharedPermissions.FULL_ACCESS
        }

    /**
     * Comment actions follow the same null-or-FULL_ACCESS rule as ticketCommentMoreAction in
     * getPermission.
     */
    @JvmOverloads
    fun ticketCommentMoreAction(ticketDetail: ZDTicketDetail, currentDepartmentId: String) =
        getSharedMode(ticketDetail, currentDepartmentId).let {
            it == null || it == ZDTicketSharedPermissions.FULL_ACCESS
        }

    /**
     * Drafts allow unshared, FULL_ACCESS and RESTRICTED_ACCESS tickets; only other modes such as
     * READ_ONLY are refused.
     */
    @JvmOverloads
    fun ticketDraft(ticketDetail: ZDTicketDetail, currentDepartmentId: String) =
        getSharedMode(ticketDetail, currentDepartmentId).let {
            it == null || it == ZDTicketSharedPermissions.FULL_ACCESS || it == ZDTicketSharedPermissions.RESTRICTED_ACCESS
        }


    /**
     * Same three-way rule as drafts; canReply falls back to this method when ticketReply fails.
     */
    @JvmOverloads
    fun ticketForward(ticketDetail: ZDTicketDetail, currentDepartmentId: String) =
        getSharedMode(ticketDetail, currentDepartmentId).let {
            it == null || it == ZDTicketSharedPermissions.FULL_ACCESS || it == ZDTicketSharedPermissions.RESTRICTED_ACCESS
        }

    /**
     * More actions require an unshared ticket; every shared mode blocks them.
     */
    @JvmOverloads
    fun ticketMoreAction(ticketDetail: ZDTicketDetail, currentDepartmentId: String) =
        getSharedMode(ticketDetail, currentDepartmentId) == null

    @JvmOverloads
    fun ticketPropertyEdit(ticketDetail: ZDTicketDetail, currentDepartmentId: String) =
        getSharedMode(ticketDetail, currentDepartmentId).let {
            it == null || it == ZDTicketSharedPermissions.FULL_ACCESS
        }

    /**
     * Quick edit is stricter than ticketPropertyEdit: even FULL_ACCESS shares are refused.
     */
    @JvmOverloads
    fun ticketPropertyQuickEdit(ticketDetail: ZDTicketDetail, currentDepartmentId: String) =
        getSharedMode(ticketDetail, currentDepartmentId) == null

    /**
     * Direct reply is narrower than forward: RESTRICTED_ACCESS passes ticketForward but fails
     * here.
     */
    @JvmOverloads
    fun ticketReply(ticketDetail: ZDTicketDetail, currentDepartmentId: String) =
        getSharedMode(ticketDetail, currentDepartmentId).let {
            it == null || it == ZDTicketSharedPermissions.FULL_ACCESS
        }

    /**
     * Resend allows the same three cases as forward and drafts.
     */
    @JvmOverloads
    fun ticketResend(ticketDetail: ZDTicketDetail, currentDepartmentId: String) =
        getSharedMode(ticketDetail, currentDepartmentId).let {
            it == null || it == ZDTicketSharedPermissions.FULL_ACCESS || it == ZDTicketSharedPermissions.RESTRICTED_ACCESS
        }

    /**
     * Thread actions allow RESTRICTED_ACCESS, unlike comment actions.
     */
    @JvmOverloads
    fun ticketThreadMoreAction(ticketDetail: ZDTicketDetail, currentDepartmentId: String) =
        getSharedMode(ticketDetail, currentDepartmentId).let {
            it == null || it == ZDTicketSharedPermissions.FULL_ACCESS || it == ZDTicketSharedPermissions.RESTRICTED_ACCESS
        }

    /**
     * Time tracking on the ticket needs an unshared ticket, while timeEntryAdd also allows
     * FULL_ACCESS.
     */
    @JvmOverloads
    fun ticketTimeTracking(ticketDetail: ZDTicketDetail, currentDepartmentId: String) =
        getSharedMode(ticketDetail, currentDepartmentId) == null

    /**
     * Adding a time entry is allowed on unshared tickets and FULL_ACCESS shares.
     */
    @JvmOverloads
    fun timeEntryAdd(ticketDetail: ZDTicketDetail, currentDepartmentId: String) =
        getSharedMode(ticketDetail, currentDepartmentId).let {
            it == null || it == ZDTicketSharedPermissions.FULL_ACCESS
        }

    /**
     * The timeline is shown only for unshared tickets.
     */
    @JvmOverloads
    fun timeLine(ticketDetail: ZDTicketDetail, currentDepartmentId: String) =
        getSharedMode(ticketDetail, currentDepartmentId) == null
}

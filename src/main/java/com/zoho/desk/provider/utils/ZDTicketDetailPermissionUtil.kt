/*
 * Works out ticket access from shared departments, layout forms and the role tree. getSharedMode
 * turns the ticket's shared-department entries into a ZDTicketSharedPermissions value, or null.
 * The comment editor utility reads that value and also calls findRoleHierarchy. findRoleHierarchy
 * measures each role's depth by following reportsTo links through the role list, and breaks ties
 * with the peer-sharing flag.
 */
package com.zoho.desk.provider.utils

import com.zoho.desk.provider.layouts.ZDLayoutDetails
import com.zoho.desk.provider.profile.ZDProfile
import com.zoho.desk.provider.roles.ZDRole
import com.zoho.desk.provider.tickets.ZDTicketDetail
import com.zoho.desk.provider.utils.ZDTicketSharedPermissions.FULL_ACCESS
import com.zoho.desk.provider.utils.ZDTicketSharedPermissions.READ_ONLY
import com.zoho.desk.provider.utils.ZDTicketSharedPermissions.RESTRICTED_ACCESS

/*
 * Role hierarchy check: the current user passes if their role sits above the assignee's role;
 * at the same level it depends on whether the role shares data with peers
 */


private fun isStandard(permission: ZDProfile) =
    permission.type == "Standard"

/**
 * Uses the first shared-department entry whose id matches the current department. If there is
 * none, a numeric current id that differs from the ticket's own department gets restricted access.
 * Otherwise the result is null.
 */
fun getSharedMode(ticketDetail: ZDTicketDetail, currentDepartmentId: String): ZDTicketSharedPermissions? =
    ticketDetail.sharedDepartments.filter { it.id == currentDepartmentId }.let {
        if (!it.isNullOrEmpty()) {
            it[0].type
        } else {
            // Example: ticket department "5", current "7", no shared entry, so RESTRICTED_ACCESS;
            // a current id that is not a number skips this and yields null.
            if (currentDepartmentId != ticketDetail.departmentId && currentDepartmentId.toLongOrNull() != null) {
                ZDTicketSharedPermissions.RESTRICTED_ACCESS.type
            } else {
                null
            }
        }
    }.let {
        // Any type string that matches none of the three known types maps to null, the same as
        // having no sharing entry.
        when (it) {
            FULL_ACCESS.type -> {
                FULL_ACCESS
            }
            RESTRICTED_ACCESS.type -> {
                RESTRICTED_ACCESS
            }
            READ_ONLY.type -> {
                READ_ONLY
            }
            else -> {
                null
            }
        }
    }

/**
 * Matches the type against every value of each field map, not just its name, and keeps scanning
 * after a hit.
 */
internal fun isFieldVisible(myForm: ZDLayoutDetails, type: String): Boolean {
    var ans = false
    myForm.sections.forEach { sections ->
        sections.fields.forEach {
            if (it.containsValue(type)) {
                ans = true
            }
        }
    }
    return ans
}

/**
 * If several fields share the name, the last one wins; if no field matches, the result is false.
 */
internal fun isFieldEditable(myForm: ZDLayoutDetails, type: String): Boolean {
    var ans = true
    myForm.sections.forEach { sections ->
        sections.fields.forEach {
            if (it["name"] == type) {
                ans = it["isReadOnly"] as Boolean
            }
        }
    }
    return !ans
}

fun findRoleHierarchy(
    roleList: ArrayList<ZDRole>, currentUserRole: String, assigneeRole: String
): Boolean {
    // A larger count means a deeper role. Example: a top role gives 2 and its direct report gives
    // 3, so a current user at 2 passes over an assignee at 3.
    val currentUserJunior = backTraverse(roleList, currentUserRole)
    val assignedToJunior = backTraverse(roleList, assigneeRole)
    return when {
        assignedToJunior < currentUserJunior -> {
            false
        }
        assignedToJunior > currentUserJunior -> {
            true
        }
        else -> {
            canShareWithPeer(roleList, currentUserRole)
        }
    }
}

private fun canShareWithPeer(roleList: ArrayList<ZDRole>, currentUserRole: String?): Boolean {
    return roleList.filter { it.id == currentUserRole }.let {
        if (it.isNullOrEmpty()) {
            false
        } else {
            it[0].shareDataWithPeers
        }
    }
}

/**
 * An id not found in the list counts 1, and each matched role adds 1 for its reportsTo parent, so
 * the count is the chain length plus one.
 */
private fun backTraverse(roleList: ArrayList<ZDRole>, roleId: String?): Int {
    return roleList.filter { it.id == roleId }.let {
        if (it.isNullOrEmpty()) {
            1
        } else {
            backTraverse(roleList, it[0].reportsTo) + 1
        }
    }
}

/*
 * Combines a department's mask policy, looked up by the org id, with the caller's four permission
 * checks to produce the mask, redact, unmask and view flags. Callers build an instance through
 * of(), which returns NO_ACCESS when the context or the policy is missing.
 */
package com.zoho.support.contentsecurity.util

import permissions.AccessContext
import app.protection.DepartmentMaskPolicy

/**
 * Which content security actions the current user may take, combining the department's
 * mask policy with the user's permissions.
 */
data class ContentSecurityAccess(
    val canMask: Boolean,
    val canRedact: Boolean,
    val canUnmask: Boolean,
    val canView: Boolean
) {
    companion object {

        @JvmField
        val NO_ACCESS = ContentSecurityAccess(canMask = false, canRedact = false, canUnmask = false, canView = false)

        @JvmStatic
        fun of(
            context: AccessContext?,
            dareOrgId: String?,
            department: String?,
            requesterId: String?,
            isRestricted: Boolean,
            accessLevel: String?,
            isLocked: Boolean
        ): ContentSecurityAccess {
            val config: DepartmentMaskPolicy? = DepartmentConfigCache.getDepartmentConfig(dareOrgId)
            // A null context or no policy for the org makes every flag false before any department
            // or permission is checked.
            if (context == null || config == null) return NO_ACCESS
            val maskFlag = config.isMaskEnabledFor(department)
            val redactFlag = config.isRedactEnabledFor(department)
            // Restricted access still permits changes with read-write access.
            val writable = !isLocked && (!isRestricted || "READ_WRITE" == accessLevel)
            val maskPermission = context.hasMaskPermission()
            val unmaskPermission = context.hasUnmaskPermission()
            val viewPermission = context.hasViewPermission()
            val redactPermission = context.hasRedactPermission()
            // Redact is stricter than mask and unmask, because restricted content blocks it even
            // at READ_WRITE. View ignores lock and restriction. For example, restricted,
            // READ_WRITE and not locked can allow canMask but never canRedact.
            return ContentSecurityAccess(
                canMask = maskFlag && writable && maskPermission,
                canRedact = redactFlag && !isLocked && !isRestricted && redactPermission,
                canUnmask = maskFlag && writable && unmaskPermission,
                canView = maskFlag && viewPermission
            )
        }
    }
}

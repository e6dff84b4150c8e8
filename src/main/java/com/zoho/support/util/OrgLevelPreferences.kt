/*
 * Holds one org's profile permissions and derives a flag word from whether they are present.
 */
package com.zoho.support.util

import permissions.AccessContext

data class OrgLevelPreferences(
        var profilePermissions: AccessContext?) {
        /**
         * This is recomputed on every read. It is 0 while profilePermissions is null, otherwise
         * CommonUtils.setFlags(0, 1), which OrgPermissionCache tests with hasFlag(1) or "and 1".
         */
        val permissionBits: Int
            get() {
                var bits = 0
                if (profilePermissions != null) {
                    bits = CommonUtils.setFlags(0, 1)
                }
            return bits
        }

        /** The profile permissions, as the agent screens read them. */
        fun permissions(): AccessContext? = profilePermissions

        fun getOrgContext(): AccessContext? = profilePermissions
}

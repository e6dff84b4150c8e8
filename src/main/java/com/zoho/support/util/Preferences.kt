/*
 * Bundles the optional time tracking, department and mail configuration preferences and reports
 * through preferenceMask which of them are set. Equality, hashing and the string form use only the
 * two constructor properties, so mailConfigurationPreference changes the mask but not whether two
 * instances are equal.
 */
package com.zoho.support.util

import com.zoho.support.module.tickets.mail.domain.models.MailConfigurationPreference
import com.zoho.support.timeentry.domain.models.TimeTrackingPreference
import department.DepartmentPreferences

class Preferences(
    var timeTrackingPreference: TimeTrackingPreference?,
    var deptLevelConfigPref: DepartmentPreferences?
) {
    /** The mail configuration of the department (DeskPreferenceManager's flag 2). */
    var mailConfigurationPreference: MailConfigurationPreference? = null

    /**
     * Flag 1 marks a time tracking preference and flag 2 a department config or mail configuration. Null fields add
     * nothing, so an empty instance gives 0.
     */
    val preferenceMask: Int
        get() {
            var mask = 0x0000
            if (timeTrackingPreference != null) {
                mask = CommonUtils.setFlags(mask, 1)
            }
            if (deptLevelConfigPref != null || mailConfigurationPreference != null) {
                // 1 shl 1 is 2; the department config alone or the mail configuration alone is
                // enough to set this flag.
                mask = CommonUtils.setFlags(mask, 1 shl 1)
            }
            return mask
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Preferences) return false
        if (timeTrackingPreference != other.timeTrackingPreference) return false
        if (deptLevelConfigPref != other.deptLevelConfigPref) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same two properties equals compares, as 31 * first + second with null
        // counting as 0, so equal instances hash alike.
        var result = timeTrackingPreference?.hashCode() ?: 0
        result = 31 * result + (deptLevelConfigPref?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Preferences(timeTrackingPreferences=$timeTrackingPreference, deptLevelConfigPref=$deptLevelConfigPref)"
    }
}

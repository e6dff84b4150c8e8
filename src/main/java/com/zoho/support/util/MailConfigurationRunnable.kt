/*
 * On the executor, loads mail configuration for every portal without server update, forcing a map
 * rebuild first when the requested department is unknown; MailConfigurationListener handles
 * missing results.
 */
package com.zoho.support.util

import com.zoho.support.base.progress.SimpleProgressListener
import com.zoho.support.module.tickets.mail.domain.models.MailConfigurationPreference

class MailConfigurationRunnable(val mPortalId: String, val mDeptId: String, val callback: SimpleProgressListener<MailConfigurationPreference>): Runnable{
    override fun run() {
        if (DeskPreferenceManager.preferencesMap[mPortalId]?.get(mDeptId) == null) {
            DeskPreferenceManager.portalsAndDepartmentsLoaded = false
        }
        DeskPreferenceManager.loadPreferences(DeskPreferenceManager.MAIL_CONFIGURATION_PREFERENCE,false, MailConfigurationListener(this))
    }

}

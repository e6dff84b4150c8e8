/*
 * Schedules a server reload when the cache-only load gave no Preferences or no mail configuration.
 */
package com.zoho.support.util

import com.zoho.support.base.DeskTaskExecutor
import com.zoho.support.base.progress.SimpleProgressListener

class MailConfigurationListener (val runnable: MailConfigurationRunnable): SimpleProgressListener<Preferences>(){
    override fun onCompletion(preferences: Preferences?) {
        if (preferences == null || preferences.mailConfigurationPreference == null){
            DeskTaskExecutor.submit(MailConfigurationRetryRunnable(this))
        }
    }

}

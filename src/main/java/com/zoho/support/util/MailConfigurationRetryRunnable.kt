/*
 * Reloads mail configuration for every portal from the server and forwards each completion's mail
 * part, or the error, to the original callback.
 */
package com.zoho.support.util

import com.zoho.support.base.domain.model.ErrorResponse
import com.zoho.support.base.progress.SimpleProgressListener

class MailConfigurationRetryRunnable (private val listener: MailConfigurationListener): Runnable{
    override fun run() {
        DeskPreferenceManager.loadPreferences(DeskPreferenceManager.MAIL_CONFIGURATION_PREFERENCE,true, object:
            SimpleProgressListener<Preferences>(){
            override fun onCompletion(preferences: Preferences?) {
                // A null Preferences passes on as null.
                listener.runnable.callback.onCompletion(preferences?.mailConfigurationPreference)
            }
            override fun onError(response: ErrorResponse) {
                listener.runnable.callback.onError(response)
            }
        })
    }

}

/*
 * Continues a configuration task after the help-centre preferences request: preferences are saved
 * when non-null, and the task's execute runs whether the request succeeded, returned null or
 * failed.
 */
package com.zoho.desk.asap.api.util;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ZDPHCPreferences;

public final class HelpCenterPrefCallback implements ZDPortalCallback.HCPrefCallback {

    public final AbstractConfigCallback fetchTask;

    public HelpCenterPrefCallback(AbstractConfigCallback fetchTask) {
        this.fetchTask = fetchTask;
    }

    @Override
    public final void onHCPrefDownloaded(ZDPHCPreferences preferences) {

        if(preferences != null){
            ZohoDeskPrefUtil prefUtil = ZohoDeskPrefUtil.getInstance(fetchTask.context);
            prefUtil.saveHCPreferences(preferences);
        }
        fetchTask.execute();
    }

    @Override
    public final void onException(ZDPortalException exception) {
        // A failed preferences fetch does not stop the task from running.
        fetchTask.execute();
    }
}

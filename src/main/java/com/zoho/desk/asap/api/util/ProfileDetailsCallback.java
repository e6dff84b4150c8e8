/*
 * Saves the user's profile to the owning configuration task's preferences when the profile-details
 * request returns a non-null result.
 */
package com.zoho.desk.asap.api.util;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.DeskUserProfile;

public final class ProfileDetailsCallback implements ZDPortalCallback.UserDetailsCallback {

    public final AbstractConfigCallback task;

    public ProfileDetailsCallback(AbstractConfigCallback task) {
        this.task = task;
    }

    @Override
    public final void onUserDetailsSuccess(DeskUserProfile userDetails) {
        if (userDetails != null) {
            task.prefUtil.setUserPref(userDetails);
        }
    }

    /**
     * Errors are dropped; the task's execute is driven by the preferences request, not by this
     * one.
     */
    @Override
    public final void onException(ZDPortalException exception) {
    }
}

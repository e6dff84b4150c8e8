/*
 * Handles the org permission lookup that ContentLinkListener starts for a tapped user mention.
 * With agent view or manage permission, it opens that user's agent details through the listener's
 * comment view; without either, it shows a permission-denied snackbar. A null result or missing
 * profile permissions leads to neither.
 */
package com.zoho.support.module.tickets.details;

import app.callbacks2.AbstractProgressCallback;

import com.zoho.support.R;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.OrgLevelPreferences;
import com.google.android.material.snackbar.Snackbar;

class PermissionCheckCallback extends AbstractProgressCallback {

    final ContentLinkListener listener;
    final String zuid;
    final String name;

    PermissionCheckCallback(ContentLinkListener listener, String zuid, String name) {
        this.listener = listener;
        this.zuid = zuid;
        this.name = name;
    }

    @Override
    public void onResult(Object result) {
        // The result must be an OrgLevelPreferences or null; any other type fails the cast.
        checkPermission((OrgLevelPreferences) result);
    }

    public void checkPermission(OrgLevelPreferences orgLevelPreferences) {
        if (orgLevelPreferences != null && orgLevelPreferences.getProfilePermissions() != null) {
            if ((orgLevelPreferences.getProfilePermissions().hasAgentViewPermission()) || (orgLevelPreferences.getProfilePermissions().hasAgentManagePermission())) {
                // The zuid goes in the zuid slot with a null agent id, the reverse of the
                // contact-image path, which passes the sender as the agent id.
                listener.commentView.openAgentDetails(null, String.valueOf(zuid), listener.commentView.getOrgId(), name);
            } else {
                // The snackbar is anchored on the comment view's primaryText field.
                AppUtils.showSnackbar(listener.commentView.primaryText, listener.commentView.getContext().getString(R.string.permission_denied_agent_overview), Snackbar.LENGTH_LONG);
            }
        }
    }
}

/*
 * Second step of the layout path: after LayoutFetchCallback loads a layout and asks
 * OrgPermissionCache for the org permissions, onResult takes the fragment and row position from
 * that callback and checks them against the open menu. Null preferences or null profile
 * permissions end it with no change.
 */
package com.zoho.support.module.tickets.list;

import app.callbacks2.AbstractProgressCallback;

import com.zoho.support.util.OrgLevelPreferences;

import permissions.AccessContext;

/**
 * Adds the close / reopen action to the open options menu once the org
 * permissions are loaded and the ticket allows it.
 */
class LayoutStrictCallback extends AbstractProgressCallback {

    final LayoutFetchCallback callback;

    LayoutStrictCallback(LayoutFetchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Object data) {
        OrgLevelPreferences prefs = (OrgLevelPreferences) data;
        if (prefs == null) {
            return;
        }
        AccessContext accessContext = prefs.getProfilePermissions();
        if (accessContext == null) {
            return;
        }
        boolean allowCloseReopen = accessContext.canClose();
        // All five checks must pass, so a blueprint row never gets the action here, whatever its
        // close permission.
        if (allowCloseReopen
                && callback.fragment.getOptionsMenu() != null
                && !callback.fragment.isSharedTicket(callback.position)
                && !callback.fragment.isSpamTab()
                && !callback.fragment.isBlueprintTicket(callback.position)) {
            callback.fragment.getOptionsMenu().addCloseReopenAction();
        }
    }
}

package com.zoho.support.module.tickets.list;

import com.zoho.support.util.OrgPermissionCache;

import layout2.TicketLoader;
import app.base.ErrorResult;
import app.provider.BackgroundTask;

/**
 * After a ticket layout has been loaded, reloads the org permissions so the
 * options menu of the ticket at the given position can be updated.
 */
class LayoutFetchCallback implements BackgroundTask.TaskCallback<TicketLoader.TicketResult> {

    /**
     * Holds the fragment until the layout task finishes; a failed load leaves the options menu
     * unchanged.
     */
    final TicketListFragment fragment;
    final int position;

    LayoutFetchCallback(TicketListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onSuccess(TicketLoader.TicketResult result) {
        // Permissions are loaded again so LayoutStrictCallback can decide on close and reopen for
        // the same row.
        OrgPermissionCache.getOrgPermissions(fragment.orgId, new LayoutStrictCallback(this));
    }

    @Override
    public void onError(ErrorResult error) {
    }

    @Override
    public void onProgress(int step) {
    }
}

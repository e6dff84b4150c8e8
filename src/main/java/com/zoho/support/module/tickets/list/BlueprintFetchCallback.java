package com.zoho.support.module.tickets.list;

import app.blueprint.usecase.LoadBlueprintUseCase;
import app.base.ErrorResult;
import app.provider.BackgroundTask;

import com.zoho.support.util.OrgPermissionCache;

/**
 * Invoked when the blueprint of a ticket has been loaded: reloads the org
 * permissions to update the options menu and refreshes the selection UI.
 */
class BlueprintFetchCallback implements BackgroundTask.TaskCallback<LoadBlueprintUseCase.ResponseValue> {

    final TicketListFragment fragment;
    final int position;

    BlueprintFetchCallback(TicketListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onSuccess(LoadBlueprintUseCase.ResponseValue response) {
        // The selection UI refreshes right away; the menu update waits for the permission result.
        OrgPermissionCache.getOrgPermissions(fragment.orgId, new BlueprintStrictCallback(this, response));
        fragment.updateSelectionUi();
    }

    @Override
    public void onError(ErrorResult error) {
    }

    @Override
    public void onProgress(int step) {
    }
}

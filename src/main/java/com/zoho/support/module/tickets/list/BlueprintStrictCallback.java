package com.zoho.support.module.tickets.list;

import app.blueprint.usecase.LoadBlueprintUseCase;
import android.os.Bundle;
import android.util.Log;

import app.callbacks2.AbstractProgressCallback;

import com.zoho.support.util.OrgLevelPreferences;

import org.json.JSONObject;

import permissions.AccessContext;

/**
 * Reads the strict mode of the loaded blueprint and, when the assignee can still
 * be changed, adds the pick and assign actions to the open options menu.
 */
class BlueprintStrictCallback extends AbstractProgressCallback {

    final BlueprintFetchCallback callback;
    final LoadBlueprintUseCase.ResponseValue response;

    BlueprintStrictCallback(BlueprintFetchCallback callback, LoadBlueprintUseCase.ResponseValue response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void onResult(Object data) {
        OrgLevelPreferences prefs = (OrgLevelPreferences) data;
        try {
            // The blueprint arrives as JSON text inside the "blueprint" key, so it is parsed a
            // second time to reach strictMode.
            Bundle details = response.getData();
            String body = details.getString("blueprint");
            JSONObject bpInfo = new JSONObject(body);
            String strictMode = bpInfo.optString("strictMode");

            if (prefs != null) {
                AccessContext accessContext = prefs.getProfilePermissions();
                // Pick and assign are added only when the profile can assign, the strict mode
                // leaves the assignee open and the popup exists.
                if (accessContext != null
                        && accessContext.canAssign()
                        && !callback.fragment.isAssigneeRestricted(strictMode)
                        && callback.fragment.getOptionsMenu() != null) {
                    // Shared tickets and the spam tab never get these actions; isSharedTicket
                    // moves the fragment's cursor.
                    if (!callback.fragment.isSharedTicket(callback.position)
                            && !callback.fragment.isSpamTab()) {
                        callback.fragment.getOptionsMenu().addPickAndAssignActions();
                    }
                }
            }
        } catch (Exception e) {
            // A missing or unreadable "blueprint" text ends here, leaving the menu unchanged.
            Log.e("BlueprintStrictCallback", "Could not read the blueprint strict mode", e);
        }
    }
}

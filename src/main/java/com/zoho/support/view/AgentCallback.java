/*
 * Handles the agent details reply for the portal being opened in PortalActivity. On success it
 * schedules background downloads for the agent's permitted orgs, then requests org permissions
 * with AgentSyncCallback to continue the chain. On error it picks between a blocking access dialog
 * and disabling one portal row, by how many portals are listed.
 */
package com.zoho.support.view;

import agent.usecases.AgentDetailUseCase;
import agent2.Agents;
import app.prefs.SessionPrefs;
import com.zoho.support.coroutinebase.domain.model.ErrorResponse;
import com.zoho.support.util.OrgPermissionCache;
import java.util.Set;
import usecase.ResultCallback;
import usecase.UseCase;

class AgentCallback implements ResultCallback {

  final PortalActivity activity;
  final String portalId;

  AgentCallback(PortalActivity activity, String portalId) {
    this.activity = activity;
    this.portalId = portalId;
  }

  @Override
  public void onSuccess(UseCase.ResponseValue response) {
    if (response instanceof AgentDetailUseCase.ResponseValue) {
      Agents agents = ((AgentDetailUseCase.ResponseValue) response).getAgent();
      if (agents != null && agents.getPermissions() != null) {
        // Each key of the permissions map is passed on as an org id to download.
        Set orgIds = agents.getPermissions().keySet();
        com.zoho.support.workers.BackgroundWorkScheduler.startOrgDownloads(portalId, orgIds);
      }
    }
    // The loaded flag is reset so permissions are requested again. This also runs when the
    // response is not an agent details response.
    OrgPermissionCache.setLoaded(false);
    OrgPermissionCache.requestOrgPermissions(portalId, new AgentSyncCallback(this));

  }

  @Override
  public void onError(ErrorResponse error) {
    // With one portal listed, an access error ends in a dialog. With several, only the failing row
    // is disabled, and a saved current portal that is that portal is cleared.
    if (ErrorResponse.mapper.isAccessError(error.getErrorCode())) {
      if (activity.portalIds.size() == 1) {
        PortalActivity.callShowAccessError(activity, error);
      } else {
        PortalActivity.callMarkPortalError(activity, error);
        PortalActivity.callDismissDialog(activity);
        if (SessionPrefs.INSTANCE.isCurrentPortal(portalId)) {
          SessionPrefs.INSTANCE.clearPortal();
        }
      }
    } else {
      PortalActivity.callDismissDialog(activity);
    }
  }
}

/*
 * Continues the portal-opening chain once org permissions are synced: whatever the result, it asks
 * PortalActivity to send the department list request for the same portal.
 */
package com.zoho.support.view;

import app.callbacks2.AbstractProgressCallback;
import com.zoho.support.util.OrgLevelPreferences;

class AgentSyncCallback extends AbstractProgressCallback {

  final AgentCallback agentCallback;

  AgentSyncCallback(AgentCallback agentCallback) {
    this.agentCallback = agentCallback;
  }

  @Override
  public void onResult(Object data) {
    onSyncComplete((OrgLevelPreferences) data);
  }

  public void onSyncComplete(OrgLevelPreferences data) {
    PortalActivity.callSendPortalRequest(agentCallback.activity, agentCallback.portalId);
  }
}

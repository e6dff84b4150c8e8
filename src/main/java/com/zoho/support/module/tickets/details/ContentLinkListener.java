/*
 * Handles taps on links inside a comment's rendered text. A user mention opens that user's agent
 * details, and a record link opens the ticket detail screen. When the tapped user is the current
 * user, details open directly. Any other user goes through an org permission lookup that
 * PermissionCheckCallback completes by reading back this listener's commentView.
 */
package com.zoho.support.module.tickets.details;

import android.content.Intent;

import app.callback.OnRecordChangedListener;

import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.view.DetailViewActivity;

import analytics.Analytics;

import media.AgentCache;

class ContentLinkListener implements OnRecordChangedListener {

    final ConversationCommentView commentView;

    ContentLinkListener(ConversationCommentView commentView) {
        this.commentView = commentView;
    }

    @Override
    public void onFieldChanged(String userZuid, String userName) {
        Analytics.trackEvent(2112);
        // equals is called on the current user's zuid, so a null userZuid compares unequal and
        // takes the permission path.
        if (AgentCache.instance.getCurrentUserZuid().equals(userZuid)) {
            commentView.openAgentDetails(null, userZuid, commentView.getOrgId(), userName);
        } else {
            OrgPermissionCache.getOrgPermissions(String.valueOf(commentView.getOrgId()), new PermissionCheckCallback(this, userZuid, userName));
        }
    }

    @Override
    public void onRecordChanged(String sharedBy, String departmentId, String recordId) {
        // The ticket screen receives the tapped record id as its case id, the department, this
        // comment's org id as portal id, and a flag marking the launch as coming from an app link.
        Intent intent = new Intent(commentView.getContext(), DetailViewActivity.class);
        intent.putExtra("isFromAppLink", true);
        intent.putExtra("departmentid", departmentId);
        intent.putExtra("portalid", commentView.getOrgId());
        intent.putExtra("caseid", recordId);
        intent.putExtra("module", "tickets");
        commentView.getContext().startActivity(intent);
    }
}

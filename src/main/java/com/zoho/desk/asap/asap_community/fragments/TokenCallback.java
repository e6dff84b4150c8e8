/*
 * Receives the image OAuth token requested by CommentsLoadRunnable, stores it on the adapter and
 * then shows that runnable's comments at its notification position.
 */
package com.zoho.desk.asap.asap_community.fragments;

import com.zoho.desk.asap.common.utils.DeskCommonUtil;

final class TokenCallback extends DeskCommonUtil.ImgOauthCallback {

    final CommentsLoadRunnable loadRunnable;

    TokenCallback(CommentsLoadRunnable loadRunnable) {
        this.loadRunnable = loadRunnable;
    }

    @Override
    public void onTokenCallCompleted(String token) {
        // Without an adapter the token and comments are dropped.
        if (loadRunnable.detailsFragment.mCommunityTopicCommentsAdapter == null) {
            return;
        }
        loadRunnable.detailsFragment.mCommunityTopicCommentsAdapter.setCurrentToken(token);
        // An empty page only updates the token.
        if (!loadRunnable.comments.isEmpty()) {
            loadRunnable.detailsFragment.mCommunityTopicCommentsAdapter.showComments(loadRunnable.comments, loadRunnable.notifPos);
        }
    }
}

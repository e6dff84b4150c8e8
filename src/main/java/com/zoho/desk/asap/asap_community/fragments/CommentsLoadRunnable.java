/*
 * Applies one page of fetched comments to the topic details adapter. It ends the load-more spinner
 * and advances the fragment's fetch offset and load-more flag from the list sizes. It then
 * requests an image OAuth token, and TokenCallback shows the comments once the token arrives.
 */
package com.zoho.desk.asap.asap_community.fragments;

import com.zoho.desk.asap.common.utils.DeskCommonUtil;

import java.util.List;

final class CommentsLoadRunnable implements Runnable {

    final CommunityTopicDetailsFragment detailsFragment;
    final boolean fromAddComment;
    final int totalCount;
    final List comments;
    final int notifPos;

    CommentsLoadRunnable(CommunityTopicDetailsFragment detailsFragment, boolean fromAddComment, int totalCount, List comments, int notifPos) {
        this.detailsFragment = detailsFragment;
        this.fromAddComment = fromAddComment;
        this.totalCount = totalCount;
        this.comments = comments;
        this.notifPos = notifPos;
    }

    @Override
    public void run() {
        detailsFragment.mCommunityTopicCommentsAdapter.setLoadMoreFinished();
        // Adapter size before this page is shown, so totalCount minus count is how far the offset
        // moves. For example, with from 1, an empty adapter and totalCount 15, from becomes 16,
        // and since 0 + 15 == 15 more data is assumed.
        int count = detailsFragment.mCommunityTopicCommentsAdapter.comments.size();
        // 15 is the page size of one comments fetch
        int limit = this.fromAddComment ? 1 : 15;
        if(this.fromAddComment) {
            detailsFragment.from = detailsFragment.from + 1;
        }
        detailsFragment.from = detailsFragment.from + (this.totalCount - count);
        boolean hasMoreData = false;
        // Reads the fragment's current add-comment flag rather than the captured one; when it is
        // set, the adapter keeps its existing load-more state.
        if (detailsFragment.isFromAddComment) {
            hasMoreData = detailsFragment.mCommunityTopicCommentsAdapter.hasLoadMoreData();
        } else {
            if (count + limit == totalCount) {
                hasMoreData = true;
            }
        }
        detailsFragment.mCommunityTopicCommentsAdapter.setHasLoadMoreData(hasMoreData);
        DeskCommonUtil.ImgOauthCallback imgOauthCallback = new TokenCallback(this);
        DeskCommonUtil.getInstance().fetchOauthAndTrigger(detailsFragment.getContext(), imgOauthCallback);
    }
}

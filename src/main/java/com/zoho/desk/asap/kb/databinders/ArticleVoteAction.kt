/*
 * Applies a like or dislike to the open article: it updates the count on screen, logs the event,
 * and may open a feedback form.
 */
package com.zoho.desk.asap.kb.databinders

import com.zoho.desk.asap.api.util.ArticleFeedbackFormOnDislike
import com.zoho.desk.asap.common.utils.ZDPEvents
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData

class ArticleVoteAction(private var detailsBinder: ArticleDetailsBinder,private var vote : Int) : () -> Unit{
    override fun invoke() {
        detailsBinder.updateVoteCountInUI(vote)
        // Any vote other than 1 is logged as a dislike, tagged with the article's permalink.
        detailsBinder.triggerAnEvent(if (vote == 1) ZDPEvents.EventName.KB_ARTICLE_LIKE else ZDPEvents.EventName.KB_ARTICLE_DISLIKE, ZDPEvents.EventScreen.ARTICLE_DETAIL, null, detailsBinder.articleData?.permalink)
        // The form opens only for a vote of exactly 0 while the dislike preference is not the hide
        // key.
        if (vote == 0 && detailsBinder.prefUtil.showFeedbackFormOnDislike() != ArticleFeedbackFormOnDislike.HIDE.key) {
            detailsBinder.navHandler?.startNavigation(
                ZPlatformNavigationData.invoke().add()
                    .passData(detailsBinder.getBundle("zpThumpsDown")).build()
            )
        }
    }
}

/*
 * On a related article click in topic details, logs the article click event with that screen and
 * source, then toggles play and pause through the binder's UI handler.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.common.utils.ZDPEvents

class RelatedArticleClickAction(private val binder: TopicDetailsBinder) : () -> Unit {
    override fun invoke() {
        binder.triggerAnEvent(
            ZDPEvents.EventName.COMMUNITY_ARTICLE_CLICK,
            ZDPEvents.EventScreen.TOPIC_DETAIL,
            ZDPEvents.EventSource.RELATED_ARTICLES
        )
        binder.togglePlayAndPause(uiHandler = binder.uiHandler)
    }
}

/*
 * Topic-list callback that ignores the topics and both flags it receives and only asks the binder
 * to handle a silent refresh.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.asap_community.entities.TopicEntity

class SilentRefreshCallback(val binder: TopicsListBinder) : Function3<MutableList<TopicEntity>?, Boolean, Boolean, Unit> {
    override fun invoke(topics: MutableList<TopicEntity>?, hasCache: Boolean, isSilent: Boolean) {
        binder.handleSilentRefresh()
    }
}

/*
 * Hands a fetched topic list to the binder together with its has-more and from-cache flags; the
 * binder converts the topics and renders them through the callback.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.asap_community.entities.TopicEntity
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class MostPopTopicsRenderer(private val binder: MostPopDisTopicsListBinder,
                            private val function: (ArrayList<ZPlatformContentPatternData>) -> Unit)
    : (MutableList<TopicEntity>?, Boolean, Boolean) -> Unit {
    override operator fun invoke(list: MutableList<TopicEntity>?, hasMoreData: Boolean, fromCache: Boolean) {
        // A null list throws here before anything is rendered.
        binder.convertDataAndRenderList(list!!, function, hasMoreData, fromCache)
    }
}

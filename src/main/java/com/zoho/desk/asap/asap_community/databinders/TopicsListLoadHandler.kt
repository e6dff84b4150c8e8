package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.asap_community.entities.TopicEntity
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

/**
 * Callback for loading topic items and rendering them
 */
class TopicsListLoadHandler (
    /**
     * [TopicsListBinder] instance used to process data before rendering
     */
    private val binder: TopicsListBinder,
    /**
     * Success callback passed on to the list rendering
     */
    private val onSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
) : (MutableList<TopicEntity>?, Boolean, Boolean) -> Unit {

    /**
     * The toolbar progress is hidden before rendering, whatever the list contains.
     */
    override fun invoke(topicList: MutableList<TopicEntity>?, columnField: Boolean, sorting: Boolean) {
        binder.showHideToolbarProgress(false)
        binder.convertDataAndRenderList(topicList!!, onSuccess, columnField, sorting)
    }

}

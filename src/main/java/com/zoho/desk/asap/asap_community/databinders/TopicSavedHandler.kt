/*
 * Success callback for saving a topic: it ends the loading state the same way the failure handler
 * does, then stores the returned topic and reloads the form from it.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.asap_community.entities.TopicEntity
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class TopicSavedHandler(private val binder: AddEditTopicBinder) :
    Function2<TopicEntity, Boolean, Unit> {
    override fun invoke(topicEntity: TopicEntity, isDraft: Boolean) {
        binder.isdataloading = false
        binder.uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
        binder.hideLoader()
        binder.topicData = topicEntity
        binder.loadExistingTopic(topicEntity)
    }
}

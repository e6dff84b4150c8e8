/*
 * Runs after a topic is liked. It marks the binder for refresh and as voted, then raises the
 * stored like count by one. It shows the filled thumbs-up icon and the new count and fires the
 * like event. The icon and the like count are pushed together to the bottom navigation bar, and
 * the stats count goes separately to the container segment.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.common.R
import com.zoho.desk.asap.common.utils.ZDPEvents
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class LikeTopicAction(private val binder: TopicDetailsBinder) : () -> Unit {

    override fun invoke() {
        binder.needRefresh = true
        binder.isVoted = true
        var likeCount = ""
        // A stored count of "12" becomes "13". If the count is missing or not an integer,
        // likeCount stays empty and the topic's voted flag and count are left unchanged.
        binder.topicData?.likeCount?.let {
            val count = it.toIntOrNull()
            count?.let {
                likeCount = (it.inc()).toString()
                binder.topicData?.setVoted(true)
                binder.topicData?.likeCount = likeCount
            }
        }
        val propertiesList = arrayListOf<ZPlatformViewData>()

        binder.likeIconView?.let { likeIconData ->
            likeIconData.setImageData(
                null, binder.deskCommonUtil.getDrawable(binder.context, R.drawable.zdp_ic_thumbs_up_fill)
            )
            propertiesList.add(likeIconData)
        }

        binder.likeCountView?.let {
            it.setData(likeCount)
            propertiesList.add(it)
        }

        // The stats count sits in a different segment, so it is updated on its own instead of
        // joining the bottom bar batch.
        binder.statsLikeCountView?.let {
            it.setData(likeCount)
            binder.uiHandler?.updateSegmentItemUI(ZPlatformUIProtoConstants.ZPSegmentType.container,it)
        }

        binder.triggerAnEvent(ZDPEvents.EventName.COMMUNITY_TOPIC_LIKE, ZDPEvents.EventScreen.TOPIC_DETAIL)
        binder.uiHandler?.updateSegmentItemUI(ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar, propertiesList)
    }
}

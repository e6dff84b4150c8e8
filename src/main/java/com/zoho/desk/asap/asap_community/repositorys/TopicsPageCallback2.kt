/*
 * Converts one downloaded page of topics into TopicEntity objects and reports them with a
 * more-pages flag, or reports code 104 when the page is empty or null.
 */
package com.zoho.desk.asap.asap_community.repositorys

import com.google.gson.reflect.TypeToken
import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.DeskTopicsList
import com.zoho.desk.asap.asap_community.entities.TopicEntity

class TopicsPageCallback2(private val onTopics: (MutableList<TopicEntity>?, Boolean, Boolean) -> Unit, private val repo: CommunityAPIRepo, private val pageSize: Int, private val onError: (ZDPortalException) -> Unit) :
    ZDPortalCallback.CommunityTopicsCallback {
    override fun onCommunityTopicsDownloaded(topicsList: DeskTopicsList) {
        if (topicsList.data == null || topicsList.data.isEmpty()) {
            onError(ZDPortalException(104, "No data"))
        } else {
            // The TypeToken keeps the element type at runtime, so Gson builds
            // TopicEntity items rather than maps.
            val topics = repo.gsonObj.fromJson<ArrayList<TopicEntity>>(repo.gsonObj.toJson(topicsList.data), object : TypeToken<ArrayList<TopicEntity>>() {}.type)
            // A full page is read as "more may follow": with pageSize 20, 20 items give true and
            // 15 give false, and a last page of exactly 20 also gives true. The third argument is
            // always false here.
            onTopics(topics, topicsList.data.size == pageSize, false)
        }
    }

    override fun onException(exception: ZDPortalException) {
        onError(exception)
    }
}

/*
 * Handles the result of the home widget list download: it replaces the stored widget layout with
 * the downloaded one and starts a data request for each widget that needs content. Community topic
 * widgets are requested here. Each of them enters the shared ASAPDispatcherGroup and passes it to
 * its own loaded and failed handlers, while the remaining widgets go to
 * HomeWidgetsRepository.loadArticleWidget. On success, on an empty list and on failure, the ticket
 * request is also started, and the group entered for the download is left once at the end.
 */
package com.zoho.desk.asap.repositorys

import com.google.gson.reflect.TypeToken
import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.ASAPWidget
import com.zoho.desk.asap.asap_community.repositorys.CommunityAPIRepo
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup
import com.zoho.desk.asap.entities.ZDPWidgetEntity

class WidgetsListDownloadHandler(
    private val dispatcherGroup: ASAPDispatcherGroup,
    private val homeRepository: HomeWidgetsRepository
) : ZDPortalCallback.WidgetsListCallback {

    /**
     * A failed download drops the stored layout, so the next loadWidgets shows module cards only.
     * Tickets are still requested before the download's own leave.
     */
    override fun onException(exception: ZDPortalException) {
        homeRepository.homeDatabase.homeDao().deleteAll()
        homeRepository.loadMyTickets(dispatcherGroup)
        dispatcherGroup.leave()
    }

    override fun onWidgetsListDownloaded(widgetsList: MutableList<ASAPWidget>?) {
        // The downloaded widgets are converted to ZDPWidgetEntity by a JSON round trip, using a
        // TypeToken for the list type. The whole stored layout is then replaced at once.
        if (widgetsList?.isNotEmpty() == true) {
            val widgetEntities = homeRepository.gson.fromJson(
                homeRepository.gson.toJson(widgetsList),
                object : TypeToken<MutableList<ZDPWidgetEntity>>() {}.type
            ) as List<ZDPWidgetEntity>
            homeRepository.homeDatabase.homeDao().deleteAll()
            homeRepository.homeDatabase.homeDao().insertAll(widgetEntities)
            // Community requests are not checked for availability here; loadWidgets applies the
            // community checks when it reads the saved topics. Each request asks for 6 topics from
            // position 1.
            widgetsList.forEach {
                when (it.type) {
                    "POPULAR_TOPICS" -> {
                        dispatcherGroup.enter()
                        CommunityAPIRepo.getInstance(homeRepository.context).getMostPopDisTopics(
                            null,
                            "mostPopularTopics",
                            1,
                            6,
                            PopularTopicsLoaded(dispatcherGroup, homeRepository),
                            PopularTopicsFailed(dispatcherGroup, homeRepository)
                        )
                    }
                    "MOST_DISCUSSED_TOPICS" -> {
                        dispatcherGroup.enter()
                        CommunityAPIRepo.getInstance(homeRepository.context).getMostPopDisTopics(
                            null,
                            "mostDiscussedTopics",
                            1,
                            6,
                            DiscussedTopicsLoaded(dispatcherGroup, homeRepository),
                            DiscussedTopicsFailed(dispatcherGroup, homeRepository)
                        )
                    }
                    "RECENT_TOPICS" -> {
                        dispatcherGroup.enter()
                        CommunityAPIRepo.getInstance(homeRepository.context).getTopics(
                            from = 1,
                            limit = 6,
                            onSuccess = RecentTopicsLoaded(dispatcherGroup, homeRepository),
                            onFailure = RecentTopicsFailed(dispatcherGroup, homeRepository)
                        )
                    }
                    "COMMUNITY_ANNOUNCEMENTS" -> {
                        dispatcherGroup.enter()
                        CommunityAPIRepo.getInstance(homeRepository.context).getTopics(
                            sortBy = "ANNOUNCEMENT",
                            from = 1,
                            limit = 6,
                            onSuccess = AnnouncementTopicsLoaded(dispatcherGroup, homeRepository),
                            onFailure = AnnouncementTopicsFailed(dispatcherGroup, homeRepository)
                        )
                    }
                    "STICKY_POSTS" -> {
                        dispatcherGroup.enter()
                        CommunityAPIRepo.getInstance(homeRepository.context).getTopics(
                            isSticky = true,
                            from = 1,
                            limit = 6,
                            onSuccess = StickyPostsLoaded(dispatcherGroup, homeRepository),
                            onFailure = StickyPostsFailed(dispatcherGroup, homeRepository)
                        )
                    }
                    else -> {
                        // Any other widget type may be a knowledge base article widget
                        homeRepository.loadArticleWidget(
                            homeRepository.gson.fromJson(
                                homeRepository.gson.toJson(it), ZDPWidgetEntity::class.java
                            ) as ZDPWidgetEntity, dispatcherGroup
                        )
                    }
                }
            }
        } else {
            // A null or empty list also clears the stored layout, which leads loadWidgets to show
            // module cards only.
            homeRepository.homeDatabase.homeDao().deleteAll()
        }
        // Runs on every success path, so ticket rows are requested even when no widgets were
        // downloaded.
        homeRepository.loadMyTickets(dispatcherGroup)
        // Leaves once for the widget list download itself, after the requests above have entered,
        // on the success path here and on the failure path above.
        dispatcherGroup.leave()
    }

}

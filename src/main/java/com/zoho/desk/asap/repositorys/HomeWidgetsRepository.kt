/*
 * Builds the ordered rows of the support home screen and keeps the stored data they come from.
 * saveWidgetArticles and saveWidgetTopics store downloaded lists per widget type. loadMyTickets
 * and loadArticleWidget start requests; each enters the shared ASAPDispatcherGroup and hands it to
 * its response handlers. loadWidgets later reads the stored widget layout and the saved rows. It
 * adds module cards where a MODULES widget appears, or when no layout is stored, and passes the
 * list to a callback. myTicketsList and the two request flags are state shared across these calls,
 * and clearRepositoryValues resets them together.
 */
package com.zoho.desk.asap.repositorys

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.zoho.desk.asap.api.ZDPortalTicketsAPI
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil
import com.zoho.desk.asap.asap_community.localdata.DeskCommunityDatabase
import com.zoho.desk.asap.asap_community.localdata.ZDPWidgetTopicDAO
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup
import com.zoho.desk.asap.common.utils.DeskCommonUtil
import com.zoho.desk.asap.common.utils.ZDPCommonUtil
import com.zoho.desk.asap.entities.ZDPWidgetEntity
import com.zoho.desk.asap.kb.entities.KBArticleEntity
import com.zoho.desk.asap.kb.entities.KBWidgetsArticleEntity
import com.zoho.desk.asap.kb.localdata.DeskKBDatabase
import com.zoho.desk.asap.kb.localdata.ZDPWidgetArticleDAO
import com.zoho.desk.asap.kb.repositorys.KBAPIRepo
import com.zoho.desk.asap.localdata.HomeDatabaseProvider
import com.zoho.desk.asap.localdata.ZDPHomeDatabase
import com.zoho.desk.asap.utils.ZDPortalHomeUtil
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import java.util.ArrayList
import java.util.HashMap

class HomeWidgetsRepository(val context: Context) {

    companion object {
        internal var instance: HomeWidgetsRepository? = null
    }

    val homeDatabase: ZDPHomeDatabase
    val prefUtil: ZohoDeskPrefUtil
    val commonUtil: ZDPCommonUtil
    val homeUtil: ZDPortalHomeUtil
    val deskCommonUtil: DeskCommonUtil
    val gson: Gson
    val widgetArticleDao: ZDPWidgetArticleDAO
    val widgetTopicDao: ZDPWidgetTopicDAO

    /**
     * Ticket rows for the home screen. addModuleCards appends them after the module cards only
     * when the list is non-empty, and clearRepositoryValues empties it.
     */
    val myTicketsList = arrayListOf<ZPlatformContentPatternData>()

    /**
     * Set by loadArticleWidget whenever an article widget request starts; only
     * clearRepositoryValues resets these flags.
     */
    internal var kbWidgetsRequested: Boolean = false
    /**
     * Set to true by HomeSyncLambda right before it reloads the widgets. Like kbWidgetsRequested,
     * it goes back to false only in clearRepositoryValues.
     */
    internal var syncRequested: Boolean = false

    /**
     * Forgets the cached home state (the ticket rows and the request flags), as when the stored
     * home widgets are dropped.
     */
    fun clearRepositoryValues() {
        myTicketsList.clear()
        kbWidgetsRequested = false
        syncRequested = false
    }

    init {
        // Every dependency is resolved once at construction. The two DAOs come from the knowledge
        // base and community databases, while homeDatabase supplies the widget layout through
        // homeDao.
        homeDatabase = HomeDatabaseProvider.getDatabase(context)
        prefUtil = ZohoDeskPrefUtil.getInstance(context)
        commonUtil = ZDPCommonUtil.getInstance(context)
        homeUtil = ZDPortalHomeUtil.getInstance()
        deskCommonUtil = DeskCommonUtil.getInstance()
        gson = Gson()
        widgetArticleDao =
            DeskKBDatabase.getInMemoryDatabaseDeskKBDatabase(context).deskWidgetArticleDAO()
        widgetTopicDao =
            DeskCommunityDatabase.getInMemoryDatabase(context).deskWidgetTopicDAO()
    }

    /**
     * Replaces the stored rows of one widget type with the given articles. Each article is copied
     * into a KBWidgetsArticleEntity by serialising it to JSON and parsing it back, which carries
     * over fields with matching JSON names, and is then tagged with widgetType.
     */
    internal fun saveWidgetArticles(kBArticleEntities: List<KBArticleEntity>?, widgetType: String){
        val widgetArticleEntities = arrayListOf<KBWidgetsArticleEntity>()
        if (!kBArticleEntities.isNullOrEmpty()){
            for (article in kBArticleEntities){
                val widgetArticle = gson.fromJson(gson.toJson(article), KBWidgetsArticleEntity::class.java) as KBWidgetsArticleEntity
                widgetArticle.widgetType = widgetType
                widgetArticleEntities.add(widgetArticle)
            }
        }
        // The delete runs even when the input is null or empty, so an empty response still clears
        // that type's old rows. For example, three articles for RECENT_ARTICLES delete the old
        // RECENT_ARTICLES rows and then insert three.
        widgetArticleDao.deleteWidgetArticles(widgetType)
        if (widgetArticleEntities.isNotEmpty()){
            widgetArticleDao.insertWidgetArticles(widgetArticleEntities)
        }
    }

    /**
     * Same replace-by-type steps as saveWidgetArticles, for community topics stored as
     * WidgetTopicEntity rows; a null or empty list still deletes the rows of widgetType.
     */
    internal fun saveWidgetTopics(topicEntities: List<com.zoho.desk.asap.asap_community.entities.TopicEntity>?, widgetType: String){
        val widgetTopics = arrayListOf<com.zoho.desk.asap.asap_community.entities.WidgetTopicEntity>()
        if (!topicEntities.isNullOrEmpty()){
            for (topic in topicEntities){
                val widgetTopic = gson.fromJson(gson.toJson(topic), com.zoho.desk.asap.asap_community.entities.WidgetTopicEntity::class.java) as com.zoho.desk.asap.asap_community.entities.WidgetTopicEntity
                widgetTopic.widgetType = widgetType
                widgetTopics.add(widgetTopic)
            }
        }
        widgetTopicDao.deleteWidgetTopics(widgetType)
        if (widgetTopics.isNotEmpty()){
            widgetTopicDao.insertWidgetTopics(widgetTopics)
        }
    }

    /**
     * Enters the group once, and each path balances that entry. The not-available branch and the
     * disabled-in-config branch leave here, and the request path passes the group to
     * HomeTicketsCallback along with this repository.
     */
    internal fun loadMyTickets(dispatcherGroup: ASAPDispatcherGroup) {
        dispatcherGroup.enter()
        if (commonUtil.isMyTicketsAvailable()) {
            // A null current config does not block tickets; only a config whose isMyTicketsEnabled
            // is false does.
            homeUtil.currentConfig?.let {
                if (!it.isMyTicketsEnabled) {
                    dispatcherGroup.leave()
                    return
                }
            }
            val paramHashMap = HashMap<String,String>()
            // Requests the first 4 tickets with assignee details. departmentId is added only when
            // a non-empty one is stored in preferences.
            paramHashMap["from"] = "1"
            paramHashMap["limit"] = "4"
            paramHashMap["include"] = "assignee"
            if (!TextUtils.isEmpty(prefUtil.departmentId)) {
                paramHashMap["departmentId"] = prefUtil.departmentId
            }
            ZDPortalTicketsAPI.getTicketsList(
                HomeTicketsCallback(dispatcherGroup, this),
                paramHashMap
            )
        } else {
            dispatcherGroup.leave()
        }
    }

    /**
     * Starts the request for one knowledge base article widget. For each of the three article
     * types it sets kbWidgetsRequested, enters the group, and asks for 6 articles from position 1
     * with the matching sort key, giving the group to that type's loaded and failed handlers. Any
     * other type does nothing and does not enter the group, so callers can pass every widget
     * through here.
     */
    internal fun loadArticleWidget(
        widgetData: ZDPWidgetEntity,
        dispatcherGroup: ASAPDispatcherGroup
    ) {
        when (widgetData.type) {
            "MOST_VIEWED_ARTICLES" -> {
                kbWidgetsRequested = true
                dispatcherGroup.enter()
                KBAPIRepo.getInstance(context).getArticlesWithSortBy(
                    null,
                    1,
                    6,
                    "mostViewedArticles",
                    ViewedArticlesLoaded(dispatcherGroup, this),
                    ViewedArticlesFailed(dispatcherGroup, this)
                )
            }
            "MOST_LIKED_ARTICLES" -> {
                kbWidgetsRequested = true
                dispatcherGroup.enter()
                KBAPIRepo.getInstance(context)
                    .getArticlesWithSortBy(
                        null,
                        1,
                        6,
                        "popularArticles",
                        LikedArticlesLoaded(dispatcherGroup, this),
                        LikedArticlesFailed(dispatcherGroup, this)
                    )
            }
            "RECENT_ARTICLES" -> {
                kbWidgetsRequested = true
                dispatcherGroup.enter()
                KBAPIRepo.getInstance(context).getArticlesWithSortBy(
                    null,
                    1,
                    6,
                    "recentArticles",
                    RecentArticlesLoaded(dispatcherGroup, this),
                    RecentArticlesFailed(dispatcherGroup, this)
                )
            }
        }

    }

    /**
     * Appends the module cards in a fixed order. Each card needs its feature available and, when a
     * current config exists, that config's flag on; a null config counts as enabled. The add topic
     * card also needs a signed-in user and desk add topic enabled. The live chat card also needs
     * chat initiated, business hours that allow chat, and desk live chat enabled.
     */
    private fun addModuleCards(list: ArrayList<ZPlatformContentPatternData>) {


        if (commonUtil.isKBAvailable() && (homeUtil.currentConfig == null || homeUtil.currentConfig!!.isKBEnabled))
            list.add(ZPlatformContentPatternData("Solutions", "Solutions", "cardCell"))

        if (commonUtil.isCommunityAvailable() && (homeUtil.currentConfig == null || homeUtil.currentConfig!!.isCommunityEnabled))
            list.add(ZPlatformContentPatternData("Community", "Community", "cardCell"))

        if (commonUtil.isAddTicketAvailable() && (homeUtil.currentConfig == null || homeUtil.currentConfig!!.isSubmitTicketEnabled))
            list.add(ZPlatformContentPatternData("submitTicket", "submitTicket", "cardCellWithBtn"))

        if (commonUtil.isCommunityAvailable() && prefUtil.isUserSignedIn && deskCommonUtil.isAddTopicEnabled && (homeUtil.currentConfig == null || homeUtil.currentConfig!!.isAddTopicEnabled))
            list.add(ZPlatformContentPatternData("addTopic", "addTopic", "cardCellWithBtn"))

        if (prefUtil.isLiveChatInitiated && commonUtil.isChatAllowedByBusinessHours(context) && deskCommonUtil.isLiveChatEnabled && (homeUtil.currentConfig == null || homeUtil.currentConfig!!.isLiveChatEnabled)) {
            list.add(ZPlatformContentPatternData("liveChat", "liveChat", "cardCellWithBtn"))
        }

        if (commonUtil.isGCAvailable() && (homeUtil.currentConfig == null || homeUtil.currentConfig!!.isChatBotEnabled))
            list.add(ZPlatformContentPatternData("gc", "gc", "cardCellWithBtn"))

        if (commonUtil.isAnswerBotAvailable() && (homeUtil.currentConfig == null || homeUtil.currentConfig!!.isAnswerBotEnabled))
            list.add(ZPlatformContentPatternData("answerBot", "answerBot", "cardCellWithBtn"))

        if (commonUtil.isZBMAvailable() && (homeUtil.currentConfig == null || homeUtil.currentConfig!!.isBMEnabled))
            list.add(ZPlatformContentPatternData("zbm", "zbm", "cardCellWithBtn"))

        // Ticket rows come last and only when some are held, so an empty myTicketsList adds
        // nothing.
        if (commonUtil.isMyTicketsAvailable() && (homeUtil.currentConfig == null || homeUtil.currentConfig!!.isMyTicketsEnabled) && myTicketsList.isNotEmpty())
            list.addAll(myTicketsList)
    }

    /**
     * Builds the home list from the stored widget layout, in stored order, and hands it to
     * callback with hasPatternChanged passed through unchanged. The database read and the callback
     * both run on the calling thread.
     */
    internal fun loadWidgets(callback: Function2<ArrayList<ZPlatformContentPatternData>, Boolean, Unit>, hasPatternChanged: Boolean) {
        val list = arrayListOf<ZPlatformContentPatternData>()
        val widgetsList = homeDatabase.homeDao().getWidgets()
        if (widgetsList.isNotEmpty()) {
            var widgetsArticlesMap: List<Any>?
            for (widgetData in widgetsList) {
                val widgetType = widgetData.type
                when {
                    "CUSTOM_WIDGETS" == widgetType -> {
                        // Each custom widget gets its own view type built from its id, so widgetId
                        // 42 gives 42_2, and its row carries the whole widget entity.
                        val patternViewType = widgetData.widgetId + "_" + "2"
                        list.add(ZPlatformContentPatternData(patternViewType, widgetData, "customWidgetPattern"))
                    }
                    "MODULES" == widgetType -> {
                        // Module cards are inserted where the MODULES widget sits in the layout,
                        // so they can appear between other widgets.
                        addModuleCards(list)
                    }
                    else -> {
                        // Article and topic widgets read the rows saved by saveWidgetArticles and
                        // saveWidgetTopics, and only when their module is available and not turned
                        // off in the current config. Any other type, including a null one, gives
                        // null and is dropped.
                        widgetsArticlesMap = when (widgetType) {
                            "MOST_VIEWED_ARTICLES", "RECENT_ARTICLES", "MOST_LIKED_ARTICLES" -> {
                                if (commonUtil.isKBAvailable() && (homeUtil.currentConfig == null || homeUtil.currentConfig!!.isKBEnabled))
                                    widgetArticleDao.getWidgetArticles(widgetData.type)
                                else null
                            }
                            "POPULAR_TOPICS", "MOST_DISCUSSED_TOPICS", "RECENT_TOPICS", "STICKY_POSTS",  "COMMUNITY_ANNOUNCEMENTS"  -> {
                                if (commonUtil.isCommunityAvailable() && (homeUtil.currentConfig == null || homeUtil.currentConfig!!.isCommunityEnabled))
                                    widgetTopicDao.getWidgetTopics(widgetData.type)
                                else null
                            }
                            else -> {
                                null
                            }
                        }
                        // A widget with no saved rows is left out. Reaching this add means the
                        // type matched one of the listed strings, so type is not null here.
                        if (!widgetsArticlesMap.isNullOrEmpty()) {
                            list.add(ZPlatformContentPatternData(widgetData.type!!, Pair(widgetData, widgetsArticlesMap), "defaultWidgetPattern"))
                        }
                    }
                }
            }
        } else {
            // With no stored layout, the module cards alone make up the list.
            addModuleCards(list)
        }
        // A home that shows anything opens with the search box (ASAPHomeWithHeaderBinder binds its pattern).
        if (list.isNotEmpty()) list.add(0, ZPlatformContentPatternData("searchWidget", null, "searchWidget"))

        callback.invoke(list, hasPatternChanged)
    }

}

/*
 * Runs a community topics list screen on top of TopicListBinder. initialize reads the launch
 * Bundle into filter, sort, category, lock and title state. getZPlatformListData then fetches
 * topics from communityRepository, runs a search, or replays local DB rows after a silent refresh,
 * and bindItems fills the header views from that state. doPerform sends taps to the filter or sort
 * pickers or to topic detail, passing Bundles built by getBundle. onResultData applies picker
 * results, resets paging (fromIdx = 1 and an empty currentListData) and asks uiHandler to refresh,
 * reusing header view references that bindItems stored earlier.
 */
package com.zoho.desk.asap.asap_community.databinders

import android.content.Context
import android.os.Bundle

import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity
import com.zoho.desk.asap.asap_community.entities.TopicEntity
import com.zoho.desk.asap.asap_community.utils.CommunityManager
import com.zoho.desk.asap.common.R
import com.zoho.desk.asap.common.utils.ZDPCommonConstants
import com.zoho.desk.asap.common.utils.ZDPEvents
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

/**
 * Many fields read and written here, such as categoryId, currentTopicType, fromIdx,
 * currentListData and selectedTag, are inherited, which is why each override calls its super
 * method before changing that shared state.
 */
open class TopicsListBinder(c: Context) : TopicListBinder(c) {

    /**
     * Category scope passed to searchTopics; it comes only from the "communitySearchCategoryId"
     * argument.
     */
    private var searchCategory: String? = null
    private var currentTopicStatus: String? = null
    private var currentTopicSortOption: String? = null
    /**
     * Resource ids for the topic type header; initialize fills defaults only while they are null,
     * and topicFilter results replace them.
     */
    private var currentTopicTypeLabelRes: Int? = null
    private var currentTopicTypeIconRes: Int? = null
    private var currentContentDescription: Int? = null
    private var currentTopicTypeIconColor: Int? = null
    /**
     * When set from the "userId" argument, it is passed as the first argument of getTopics, turns
     * off the status filter in the picker bundle, and makes topic clicks report TOPICS_LIST.
     */
    private var userIdToCheckPost: String? = null
    /**
     * True only for listType "stickyPosts"; it is passed to getTopics and picks STICKY_TOPICS_LIST
     * as the click event screen.
     */
    private var isSticky = false
    private var currentTopicSortLabelRes: Int? = null
    private var parentCategoryId: String? = null
    /**
     * bindItems stores these header view references so that onResultData can change their data
     * later and push them through updateSegmentItemUI without a full rebind.
     */
    private var topicTypeIconView: ZPlatformViewData? = null
    private var topicTypeLabelView: ZPlatformViewData? = null
    private var topicSortLabelView: ZPlatformViewData? = null
    /**
     * Set when the launch arguments carry "status"; it hides baseStackHolder and changes which
     * event screen a click reports.
     */
    private var hideFilter: Boolean = false
    private var isCategoryLocked: Boolean = false
    private var isParentLocked: Boolean = false
    /**
     * Permissions from the parsed category; null is treated as allowing responses in the
     * "zpListAction" bundle.
     */
    private var categPerm: List<String>? = null
    /**
     * Comes from the "isFromCateg" argument; it chooses the database-backed refresh paths in
     * handleSilentRefresh and onResultData.
     */
    private var needSync: Boolean = false
    /**
     * One-shot flag that handleSilentRefresh sets and getZPlatformListData clears, so only the
     * next load reads local rows.
     */
    private var silentRefresh: Boolean = false
    private var titleToShow = deskCommonUtil.getString(context, R.string.DeskPortal_Dashboard_community_title)

    // Sort option ids: "122333" relevance, "122334" newest first, "122335" oldest first
    private fun changeSortLabelValue() {
        // Any id not listed, null included, falls back to the relevance label; for example
        // "122335" selects the oldest-first label.
        currentTopicSortLabelRes = when (currentTopicSortOption) {
            "122334" -> {
                com.zoho.desk.asap.asap_community.R.string.DeskPortal_Label_SortOption_publish_date_new
            }
            "122335" -> {
                com.zoho.desk.asap.asap_community.R.string.DeskPortal_Label_SortOption_publish_date_old
            }
            else -> {
                R.string.DeskPortal_Label_SortOption_relevance
            }
        }
    }

    private lateinit var sortOptionsMap : LinkedHashMap<String, String>
    /**
     * Built on first use and then cached; LinkedHashMap keeps insertion order, so the picker lists
     * relevance, newest and oldest in that order.
     */
    private fun getMapForSortOption() : LinkedHashMap<String, String> {
        if(!::sortOptionsMap.isInitialized) {
            sortOptionsMap = LinkedHashMap()
            sortOptionsMap["122333"] = deskCommonUtil.getString(context, R.string.DeskPortal_Label_SortOption_relevance)
            sortOptionsMap["122334"] = deskCommonUtil.getString(context, com.zoho.desk.asap.asap_community.R.string.DeskPortal_Label_SortOption_publish_date_new)
            sortOptionsMap["122335"] = deskCommonUtil.getString(context, com.zoho.desk.asap.asap_community.R.string.DeskPortal_Label_SortOption_publish_date_old)
        }
        return sortOptionsMap
    }

    /**
     * Lets super bind first, then overrides only the views whose keys match below; views with
     * other keys keep whatever super set.
     */
    override fun bindItems(data: ZPlatformContentPatternData, items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        super.bindItems(data, items)
        items.forEach {
            when (it.key) {
                "zpTopicTypeLabel" -> {
                    topicTypeLabelView = it
                    // A null resource id yields null text, which is passed straight to setData.
                    val topicTypeLabel = currentTopicTypeLabelRes?.let { res -> deskCommonUtil.getString(context, res) }
                    it.setData(topicTypeLabel)
                }
                "baseStackHolder" -> {
                    it.isHide = hideFilter
                }
                "zpTagHeader" -> {
                    // The header text is formatted even when selectedTag is null, but the view is
                    // hidden in that case, as it is for an empty tag.
                    val isTagsPresent = !selectedTag.isNullOrEmpty()
                    it.setData(deskCommonUtil.getString(context, R.string.DeskPortal_Label_tags_header, selectedTag))
                    it.isHide = !isTagsPresent
                }
                "zpSortTypeLabel" -> {
                    topicSortLabelView = it
                    val topicTypeSortLabel = currentTopicSortLabelRes?.let { res -> deskCommonUtil.getString(context, res) }
                    it.setData(topicTypeSortLabel)
                }
                "zptopicfilter" -> {
                    it.setBasicAccessibilityData(deskCommonUtil.getString(context, R.string.DeskPortal_Accessibility_TopicFilter))
                    it.setImageData(drawable = deskCommonUtil.getDrawable(context, R.drawable.zdp_ic_action_filter))
                }
                "zpTopicTypeIcon" -> {
                    topicTypeIconView = it
                    val contentDescription = currentContentDescription?.let { text ->
                        deskCommonUtil.getString(context, text)
                    }
                    it.setBasicAccessibilityData(contentDescription)
                    it.setImageData(drawable = currentTopicTypeIconRes?.let { res ->
                        deskCommonUtil.getDrawable(context, res)
                    })
                    // The colour is applied only when one is known; otherwise the view keeps its
                    // current colour.
                    currentTopicTypeIconColor?.let { color ->
                        it.setDataColor(color)
                    }

                }
                "zpSortDownArrow" -> {
                    // The arrow is decorative, so it is excluded from accessibility, and the sort
                    // label carries the meaning.
                    it.setBasicAccessibilityData(accessibilityStatus = ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY)
                    it.setImageData(drawable = deskCommonUtil.getDrawable(context, R.drawable.zdp_ic_down_arrow))
                }
            }
        }
        return items
    }

    /**
     * Every action first records the tapped row as selectedTopic; rows whose data is not a
     * TopicEntity, or a null pattern, clear it to null.
     */
    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        val dataAtIndex = (data as? ZPlatformContentPatternData)?.data
        selectedTopic = if (dataAtIndex is TopicEntity) dataAtIndex else null
        when (actionKey) {
            "topicFilter" -> {
                // The picker opens with actionKey as its request key, so its result comes back to
                // onResultData under "topicFilter"; "sortFilter" below works the same way.
                navHandler?.startNavigation(ZPlatformNavigationData.invoke().setRequestKey(actionKey).add().passData(getBundle(actionKey)).build())
            }
            "sortFilter" -> {
                navHandler?.startNavigation(ZPlatformNavigationData.invoke().setRequestKey(actionKey).add().passData(getBundle(actionKey)).build())
            }
            "zpListAction" -> {

                // In search mode the topic detail screen is opened directly, and super.doPerform
                // is not called.
                if(isSearchEnabled) {
                    triggerAnEvent(ZDPEvents.EventName.SEARCH_TOPIC_CLICK, ZDPEvents.EventScreen.GLOBAL_SEARCH)
                    navHandler?.startNavigation(ZPlatformNavigationData.invoke().add()
                        .setNavigationKey("communityTopicDetailScreen").passData(getBundle(actionKey)).build())
                } else {
                    // The first matching branch wins, so a sticky list with a tag reports
                    // STICKY_TOPICS_LIST. A categoryId of "-1" counts as no category and falls to
                    // RECENT_TOPIC_LIST unless hideFilter or a user id applies.
                    val screen = when {
                        hideFilter && currentTopicType == "ANNOUNCEMENT" -> {
                            ZDPEvents.EventScreen.ANNOUNCEMENT_TOPICS_LIST
                        }
                        isSticky -> {
                            ZDPEvents.EventScreen.STICKY_TOPICS_LIST
                        }
                        selectedTag != null -> {
                            ZDPEvents.EventScreen.TAGS_TOPICS_LIST
                        }
                        (categoryId != null && categoryId != "-1") || hideFilter  || userIdToCheckPost != null -> {
                            ZDPEvents.EventScreen.TOPICS_LIST
                        }
                        else -> {
                            ZDPEvents.EventScreen.RECENT_TOPIC_LIST
                        }
                    }
                    triggerAnEvent(ZDPEvents.EventName.COMMUNITY_TOPIC_CLICK, screen)
                    super.doPerform(actionKey, data)
                }
            }
            else -> {
                super.doPerform(actionKey, data)
            }
        }
    }

    override fun getBundle(actionKey: String): Bundle {
        // Starts from the superclass bundle and adds keys for each action; the "zpsearch" case
        // below can replace it entirely.
        val bundle = super.getBundle(actionKey)
        when (actionKey) {
            "zpListAction" -> {
                bundle.putBoolean(ZDPCommonConstants.BUNDLE_KEY_IS_GLOBAL_SEARCH, isSearchEnabled)
                bundle.putBoolean("isHideSideMenu", isHideSideMenu)
                // Lock and permission keys are added only when a category was parsed. Permission
                // is true when categPerm is null or contains "RESPOND".
                if(categData != null) {
                    bundle.putBoolean("isLocked", isCategoryLocked)
                    bundle.putBoolean("communityPermission", categPerm == null || categPerm?.contains("RESPOND") == true)
                }
            }
            "topicFilter" -> {
                bundle.putString("currentFilter", currentTopicType)
                bundle.putString("currentFilterStatus", currentTopicStatus)
                // The status filter is offered only for lists that are neither for one user nor a
                // search; "isUnRepliedPost" is true only when no tag is selected.
                bundle.putBoolean("isStatusAllowed", userIdToCheckPost == null && !isSearchEnabled)
                bundle.putBoolean("isUnRepliedPost", selectedTag.isNullOrEmpty())
                bundle.putBoolean(ZDPCommonConstants.BUNDLE_KEY_IS_GLOBAL_SEARCH, isSearchEnabled)
            }
            "sortFilter" -> {
                // The sort picker data is added only when a sort option is already set; otherwise
                // the bundle holds just the superclass keys.
                currentTopicSortOption?.let {
                    bundle.putAll(zdpCommonUtil.getBundleForPickList(
                        getMapForSortOption(),
                        deskCommonUtil.getString(context, R.string.DeskPortal_Label_sory_by), it))
                }
            }
            "zpsearch" -> {
                // With a selected tag, a fresh bundle holding only the module and KB search
                // category is returned, and the superclass bundle is dropped. Without a tag,
                // execution falls through to the superclass bundle.
                if(selectedTag != null) {
                    val searchBundle = Bundle()
                    searchBundle.putString("currentModule", currentModuleId)
                    searchBundle.putString("kbSearchCategoryId", currentKBSearchCategory)
                    return searchBundle
                }
            }
        }
        return bundle
    }

    override fun getZPlatformListData(
        onListSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        search: String?,
        isLoadMore: Boolean
    ) {
        // A first-page request with cached rows delivers the cache again without any fetch.
        if (!isLoadMore && currentListData.isNotEmpty()) {
            onListSuccess.invoke(currentListData)
            return
        }
        // A load-more request with no more pages returns without calling either callback.
        if (isLoadMore && !isLoadMoreAvailable) {
            return
        }
        noDataErrorHeaderRes = com.zoho.desk.asap.asap_community.R.string.DeskPortal_Errormsg_no_topics
        noDataErrorDescRes = ""
        // Each handler gets this binder and the callbacks, so a response can update binder state
        // and then report success or failure.
        val loadHandler = TopicsListLoadHandler(this, onListSuccess)
        val searchResultHandler = TopicsSearchResultHandler(this, onListSuccess)
        val failureHandler = TopicsListFailureHandler(this, onListSuccess, onFail)
        if (!isSearchEnabled) {

            // The flag is consumed first so that later loads go back to the network. fromIdx
            // continues after the local rows, so 25 rows give 26. More pages are assumed only when
            // the row count reaches loadMoreOffset, for example 25 >= 25.
            if (silentRefresh) {
                silentRefresh = false
                val localData = communityDB.deskTopicDAO().selectByCategory(categoryId, currentTopicType, currentTopicStatus)
                fromIdx = localData.size + 1
                convertDataAndRenderList(localData, onListSuccess, localData.size >= loadMoreOffset, true)
                return
            }

            // Normal page fetch starting at fromIdx; needSync is forwarded along with the type,
            // status and tag filters.
            communityRepository.getTopics(
                userIdToCheckPost, categoryId, isSticky, currentTopicType,
                currentTopicStatus, null, null, fromIdx, needSync, tag = selectedTag ,
                onSuccess = loadHandler, onFailure = failureHandler
            )

        } else {
            // A non-blank query runs a search with the "no matching results" empty state prepared.
            // A null or blank query skips the fetch and shows the "start search" empty state
            // through onFail(noData).
            searchString?.takeIf { it.isNotBlank() }?.apply {
                val errorImg = R.drawable.zdp_ic_error_search
                val errorImgDark = R.drawable.zdp_ic_error_search_night
                noDataErrorImg = errorImg
                noDataErrorImgDark = errorImgDark
                noDataErrorHeaderRes = R.string.DeskPortal_errormsg_no_matching_results
                noDataErrorDescRes = ""
                communityRepository.searchTopics(this, fromIdx, currentTopicType, searchCategory
                    , currentTopicSortOption, searchResultHandler, failureHandler)
            }?:run {
                noDataErrorHeaderRes = R.string.DeskPortal_Label_start_search
                noDataErrorDescRes = ""
                val errorImg = R.drawable.zdp_ic_start_search
                val errorImgDark = R.drawable.zdp_ic_start_search_night
                noDataErrorImg = errorImg
                noDataErrorImgDark= errorImgDark
                onFail.invoke(ZPlatformUIProtoConstants.ZPUIStateType.noData)
            }

        }

    }

    /**
     * Without needSync the superclass handles the refresh. Otherwise the cache is emptied and
     * paging reset, so the load after refresh finds currentListData empty and takes the
     * silentRefresh branch.
     */
    override fun handleSilentRefresh() {
        if (!needSync) {
            super.handleSilentRefresh()
            return
        }
        currentListData.clear()
        silentRefresh = true
        fromIdx = 1
        uiHandler?.refresh()
    }

    override fun initialize(
        arguments: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        listUIHandler: ZPlatformOnListUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        // Argument order matters below. "status" sets currentTopicType before its style is looked
        // up, listType "ANNOUNCEMENT" can then override it, and "communityCategId" runs after
        // categData, so it wins over the parsed category id.
        super.initialize(arguments, onSuccess, onFail, listUIHandler, navigationHandler)
        arguments?.let {
            it.getString("status")?.let {status->
                hideFilter = true
                currentTopicType = status
            }
        }
        // Defaults are applied only when null, so values already set on this binder are kept.
        if (currentTopicTypeLabelRes == null) {
            currentTopicTypeLabelRes = com.zoho.desk.asap.asap_community.R.string.DeskPortal_Community_topic_filterLabel
        }
        if (currentTopicTypeIconRes == null) {
            currentTopicTypeIconRes = com.zoho.desk.asap.asap_community.R.drawable.zdp_ic_topic_type
        }
        // Only the colour element of the style is used here; the icon and description stay at
        // their defaults unless the announcement branch below replaces them.
        val attributes = CommunityManager.getInstance().getTopicTypeStyle(currentTopicType)
        currentTopicTypeIconColor = attributes.second
        if (currentContentDescription == null) {
            currentContentDescription = com.zoho.desk.asap.asap_community.R.string.DeskPortal_Community_Label_topic_type
        }
        // The category arrives as JSON and is parsed with gson; its id, name and permissions set
        // the list scope, title and respond permission, and the side menu is synced to it.
        arguments?.getString("categData")?.apply {
            categData = gson.fromJson(this, CommunityCategoryEntity::class.java)
            categData?.let {categData->
                this@TopicsListBinder.categoryId = categData.id
                titleToShow = categData.name
                this@TopicsListBinder.categPerm = categData.permissions
                setScreenTitle(categData.name)
                syncCategIdToSideMenu(this@TopicsListBinder.categData?.parentCategoryId, categoryId)
            }
        }
        searchCategory = arguments?.getString("communitySearchCategoryId")
        arguments?.getString("communityCategId")?.apply {
            categoryId = this
        }
        arguments?.getString("communityParentCategId")?.apply {
            parentCategoryId = this
        }
        // Bundle.getBoolean returns false for a missing key, so absent lock flags mean unlocked.
        arguments?.let {
            isCategoryLocked = it.getBoolean("isLocked")
        }
        arguments?.let {
            isParentLocked = it.getBoolean("isParentLocked")
        }
        arguments?.getString("listType")?.apply {
            listType = this
            if (listType == "ANNOUNCEMENT") {
                // The announcement type and style are applied only when savedInstanceBundle is
                // null.
                if (savedInstanceBundle == null) {
                    currentTopicType = "ANNOUNCEMENT"
                    val triple = CommunityManager.getInstance().getTopicTypeStyle(currentTopicType)!!
                    currentTopicTypeIconRes = triple.first
                    currentTopicTypeIconColor = triple.second
                    currentContentDescription = triple.third
                    currentTopicTypeLabelRes = com.zoho.desk.asap.asap_community.R.string.DeskPortal_Community_topic_type_announcement
                }
            } else if (listType == "stickyPosts") {
                isSticky = true
            }
        }
        arguments?.getString("userId")?.apply {
            userIdToCheckPost = this
        }
        // A sort option from the arguments is taken only if none is set yet, and the sort label is
        // updated with it.
        if (currentTopicSortOption == null) {
            arguments?.getString("sortOption")?.apply {
                currentTopicSortOption = this
                changeSortLabelValue()
            }

        }
        // Reassigned on every initialize call; it becomes null when the argument is missing.
        selectedTag = arguments?.getString("selectedTag")
        needSync = arguments?.getBoolean("isFromCateg", false) ?: false
        // Either lock locks the screen. isLocked is set before onSuccess runs, while
        // isCategoryLocked is merged only afterwards, and getBundle later reports that merged
        // value as "isLocked".
        isLocked = isCategoryLocked || isParentLocked
        onSuccess.invoke()
        isCategoryLocked = isCategoryLocked || isParentLocked
        // The title is recomputed here, so the category name wins and the generic community title
        // is used otherwise.
        titleToShow = categData?.name ?: deskCommonUtil.getString(context, R.string.DeskPortal_Dashboard_community_title)
        setScreenTitle(titleToShow)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.listItem)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.collapsingHeader)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.floatingHeader)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar)
        // Topic creation results are always listened for; search query results are listened for
        // only in search mode.
        navHandler?.subscribeForResult("addTopicRes")
        if(isSearchEnabled) {
            navHandler?.subscribeForResult(ZDPCommonConstants.COMMUNITY_ID)
        }
        currentCommunitySearchCategory = categoryId
    }

    override fun onResultData(requestKey: String, data: Bundle?) {
        super.onResultData(requestKey, data)
        val hasFetchedData = data != null
        // After a topic is added and needSync is set, the cached rows for the category are deleted
        // and page 1 is fetched with silent-refresh callbacks. Without needSync,
        // handleSilentRefresh hands off to the superclass.
        if (requestKey == "addTopicRes" && hasFetchedData) {

            if(needSync) {
                communityDB.deskTopicDAO().deleteByCategory(categoryId, null, null)
                communityRepository.getTopics(
                    userIdToCheckPost, categoryId,
                    isSticky, currentTopicType,
                    currentTopicStatus, null, null, 1, needSync,
                    tag = selectedTag,
                    onSuccess = SilentRefreshCallback(this),
                    onFailure = SilentRefreshErrorHandler(this)
                )
            } else {
                handleSilentRefresh()
            }
            resumeFromBackStack()

        } else if (requestKey == ZDPCommonConstants.COMMUNITY_ID) {
            val query = data?.getString("searchString")
            // The list reloads only when the query changes; a null query compared with a non-null
            // one counts as a change.
            if(query != searchString) {
                searchString = query
                fromIdx = 1
                currentListData.clear()
                uiHandler?.refresh()
            }
        } else if (requestKey == "topicFilter") {
            if (hasFetchedData) {
                var id = data?.getString("currentFilter")
                if (id != null) {
                    val topicStatus = data?.getString("currentFilterStatus")
                    // A generic icon is set first, but the style lookup below replaces it. Ids not
                    // listed in the when leave the label unchanged.
                    currentTopicTypeIconRes = com.zoho.desk.asap.asap_community.R.drawable.zdp_ic_topic_type
                    when(id) {
                        "QUESTION" -> currentTopicTypeLabelRes = com.zoho.desk.asap.asap_community.R.string.DeskPortal_Community_topic_type_question
                        "PROBLEM" -> currentTopicTypeLabelRes = com.zoho.desk.asap.asap_community.R.string.DeskPortal_Community_topic_type_problem
                        "IDEA" -> currentTopicTypeLabelRes = com.zoho.desk.asap.asap_community.R.string.DeskPortal_Community_topic_type_idea
                        "DISCUSSION" -> currentTopicTypeLabelRes = com.zoho.desk.asap.asap_community.R.string.DeskPortal_Community_topic_type_discussion
                        "ANNOUNCEMENT" -> currentTopicTypeLabelRes = com.zoho.desk.asap.asap_community.R.string.DeskPortal_Community_topic_type_announcement
                        "UNREPLIEDPOSTS" -> currentTopicTypeLabelRes = com.zoho.desk.asap.asap_community.R.string.DeskPortal_Community_topic_status_UNREPLIEDPOST
                        "ALLTOPICS" -> {
                            currentTopicTypeLabelRes = com.zoho.desk.asap.asap_community.R.string.DeskPortal_Community_topic_filterLabel
                            // All topics means no topic type filter
                            id = null
                        }
                    }
                    val attributes = CommunityManager.getInstance().getTopicTypeStyle(id)!!
                    currentTopicTypeIconRes = attributes.first
                    currentTopicTypeIconColor = attributes.second
                    currentContentDescription = attributes.third
                    // The list reloads only when the type or status changes. The label view is
                    // updated on either change, but the icon only when the type changes.
                    if (id != currentTopicType || topicStatus != currentTopicStatus) {
                        val viewList = arrayListOf<ZPlatformViewData>()
                        topicTypeLabelView?.apply {
                            val topicTypeLabel = currentTopicTypeLabelRes?.let { deskCommonUtil.getString(context, it) }
                            setData(topicTypeLabel)
                            viewList.add(this)
                        }
                        if(id != currentTopicType) {

                            topicTypeIconView?.apply {
                                val contentDescription = currentContentDescription?.let { text ->
                                    deskCommonUtil.getString(context, text)
                                }
                                setBasicAccessibilityData(contentDescription)
                                setImageData(drawable = currentTopicTypeIconRes?.let { res ->
                                    deskCommonUtil.getDrawable(context, res)
                                })
                                currentTopicTypeIconColor?.let { color ->
                                    setDataColor(color)
                                }
                                viewList.add(this)
                            }
                        }
                        // The new filter is stored before paging is reset, so the refreshed load
                        // uses it from the first page.
                        currentTopicType = id
                        currentTopicStatus = topicStatus
                        fromIdx = 1
                        currentListData = arrayListOf()
                        uiHandler?.refresh()
                        uiHandler?.updateSegmentItemUI(ZPlatformUIProtoConstants.ZPSegmentType.floatingHeader, viewList)
                        val eventName = if(isSearchEnabled) ZDPEvents.EventName.SEARCH_FILTER_SELECTION else ZDPEvents.EventName.COMMUNITY_FILTER_SELECTION
                        // For example, type "QUESTION" with status "S" gives the label
                        // "QUESTION_S", and no type and no status give "ALLTOPICS".
                        val eventLabel = if (currentTopicStatus == null) {
                            currentTopicType ?: "ALLTOPICS"
                        } else {
                            currentTopicType + "_" + currentTopicStatus
                        }
                        triggerAnEvent(eventName, ZDPEvents.EventScreen.TOPICS_LIST, ZDPEvents.EventSource.TOPICS_TYPE_FILTER, eventLabel)
                    }
                }
            }
        } else if (requestKey == "sortFilter") {
            // The selected id is compared with the current sort option, so picking the same option
            // again does nothing; a change resets paging and reloads the list.
            if(currentTopicSortOption != data?.getString("selectedId")) {
                currentTopicSortOption = data?.getString("selectedId")
                changeSortLabelValue()
                fromIdx = 1
                currentListData = arrayListOf()
                uiHandler?.refresh()
                val label = currentTopicSortLabelRes?.let { deskCommonUtil.getString(context, it) }
                // Sort changes are always reported as a search filter selection on the global
                // search screen.
                triggerAnEvent(ZDPEvents.EventName.SEARCH_FILTER_SELECTION, ZDPEvents.EventScreen.GLOBAL_SEARCH, ZDPEvents.EventSource.TOPICS_SORT_BY, label)
                // Only the sort label view is pushed to the floating header; nothing is pushed if
                // bindItems never stored it.
                topicSortLabelView?.apply {
                    setData(label)
                    uiHandler?.updateSegmentItemUI(ZPlatformUIProtoConstants.ZPSegmentType.floatingHeader, this)
                }
            }
        }
    }

    /**
     * Lets the superclass reset its state first, then reloads the list.
     */
    override fun retryAction() {
        super.retryAction()
        uiHandler?.refresh()
    }

    override fun getLoadMoreOffset(): Int {
        // Page size; getZPlatformListData compares the local row count against it to decide
        // whether more pages may exist.
        return 25
    }
}

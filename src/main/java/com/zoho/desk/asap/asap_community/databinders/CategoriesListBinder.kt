/*
 * Drives a community category screen: it lists root categories or the sub-categories of one
 * category, and for a sub-category it adds sections of topics and contributors. List data comes
 * from the repository through CategoriesLoadHandler and CategoriesErrorHandler. For a
 * sub-category, checkAndFetchSubList starts parallel requests tracked by an ASAPDispatcherGroup,
 * and checkAndInsertSubList appends the filled sections to currentListData. bindListItem decides
 * what each row shows from the type of its data. doPerform turns taps into navigation, and
 * getBundle builds the arguments for that navigation from selectedCategory and currentList, so
 * both must be set before getBundle runs.
 */
package com.zoho.desk.asap.asap_community.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.api.response.ASAPUser
import com.zoho.desk.asap.asap_community.R
import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity
import com.zoho.desk.asap.asap_community.entities.TopicEntity
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup
import com.zoho.desk.asap.common.utils.ZDPEvents
import com.zoho.desk.platform.binder.core.ZPlatformDiffUtil
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPSegmentType
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType

class CategoriesListBinder(c: Context) : BaseListBinder(c) {

    /**
     * The category behind the most recent action, set on every doPerform call; it is null when the
     * tapped row does not hold a CommunityCategoryEntity, and getBundle only adds category data
     * when it is non-null.
     */
    internal var selectedCategory: CommunityCategoryEntity? = null

    internal var passedOnToNext = false

    /**
     * Section ids for the extra lists; a show-more tap compares its row's uniqueId with
     * TOP_CONTRIB to pick the participant screen over the topic list screen.
     */
    internal val MOST_DIS_TOPICS = "101"
    internal val STICKY_POSTS = "102"
    internal val ANNOUNCEMENTS = "103"
    internal val TOP_CONTRIB = "104"

    private val MOST_DIS_TOPICS_MORE = "201"
    private val STICKY_POSTS_MORE = "202"
    private val ANNOUNCEMENTS_MORE = "203"

    /**
     * Permissions copied from the category parsed in initialize.
     */
    private var categPerm: List<String>? = null

    internal var mostDiscussedTopics = ArrayList<ZPlatformContentPatternData>()

    internal var stickyPosts = ArrayList<ZPlatformContentPatternData>()

    internal var announcements = ArrayList<ZPlatformContentPatternData>()

    internal var topContributor = ArrayList<ZPlatformContentPatternData>()

    /**
     * Section id of the last show-more tap, sent to the next screen as "listType".
     */
    private var currentList: String? = null

    /**
     * Maximum rows shown per topic section; sticky posts request one more than this.
     */
    val ITEM_COUNT_TO_SHOW = 5

    override fun getZPlatformListData(
        onListSuccess: (list: ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPUIStateType) -> Unit,
        search: String?,
        isLoadMore: Boolean
    ) {
        // A non-empty list is served as it is, with no new fetch, and the parent is told through
        // "communityPasson" that nothing is being passed on.
        if (!currentListData.isEmpty()) {
            onListSuccess(currentListData)
            navHandler?.setParentResult("communityPasson", Bundle().apply {
                putBoolean("communityPasson", false)
            })
            return
        }

        subcategoriesFetch(onListSuccess, onFail)
    }

    private fun subcategoriesFetch (
        onListSuccess: (list: ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPUIStateType) -> Unit
    ) {
        val handler = CategoriesLoadHandler(this, onListSuccess)
        val errorHandler = CategoriesErrorHandler(this, onFail)
        // A null categoryId means the root level, so the top-level categories are requested
        // instead of one category's children.
        if (categoryId != null) {
            communityRepository.getCategories(categoryId!!,handler, errorHandler)
        } else {
            communityRepository.getRootCategories(handler, errorHandler)

        }
    }

    override fun getDiffUtil(): ZPlatformDiffUtil = CategoriesDiffCallback(this)


    override fun bindListItem(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ) : ArrayList<ZPlatformViewData> {
        // Each safe cast yields null unless the row holds that type, so one row feeds at most one
        // of category, topic, user or section title.
        val category = data.data as? CommunityCategoryEntity
        val topic = data.data as? TopicEntity
        val user = data.data as? ASAPUser
        val title = data.data as? Int
        // Contributor rows are bound by the shared participant binder and return before the keyed
        // loop.
        user?.let {
            zdpCommonUtil.bindParticipantsListItem(it, items)
            return items
        }

        items.forEach {
            when (it.key) {
                "categoryTitle" -> {
                    it.setData(category?.name, null,null)
                }
                "postsHolder" -> {
                    // A count of zero hides its holder; a null count compares unequal to 0, so the
                    // holder stays visible.
                    it.hide = category?.postCount == 0
                }
                "posts_placeHolder" -> {
                    it.setData(deskCommonUtil.getString(context, R.string.DeskPortal_Community_Label_posts), null, null)
                }
                "posts_noOfPosts" -> {
                    val postCount = deskCommonUtil.getFormattedCount(category?.postCount?.toString())
                    it.setData(postCount, null, null)
                }

                "forumsHolder" -> {
                    it.hide = category?.subForumCount == 0
                }
                "forums_placeHolder" -> {
                    it.setData(deskCommonUtil.getString(context, R.string.DeskPortal_Community_Label_forums), null, null)
                }
                "forums_noOfForums" -> {
                    val forumCount = deskCommonUtil.getFormattedCount(category?.subForumCount?.toString())
                    it.setData(forumCount, null, null)

                }

                "repliesHolder" -> {
                    it.hide = category?.commentCount == 0
                }
                "replies_placeHolder" -> {
                    // The label depends on the level: root categories label this slot with
                    // replies, sub-categories with followers, matching the count chosen below.
                    it.setData(deskCommonUtil.getString(context, if (categoryId == null) R.string.DeskPortal_Title_replies else R.string.DeskPortal_Community_Label_followers), null,null)
                }
                "replies_noOfReplies" -> {
                    // Root categories show replies, sub categories show followers
                    val commentCount = deskCommonUtil.getFormattedCount(category?.let {
                        if (categoryId == null) {
                            it.commentCount?.toString()
                        }
                        else {
                            it.followersCount?.toString()
                        }
                    })
                    it.setData(commentCount, null, null)
                }

                "followersHolder" -> {
                    it.hide = category?.followersCount == 0
                }

                "categoryDesc" -> {
                    // The description view is shown only when the text is non-empty; otherwise it
                    // is explicitly hidden, because reused views could keep an earlier state.
                    if (!category?.description.isNullOrEmpty()) {
                        it.hide = false
                        it.setData(category?.description, null, null)
                    }
                    else {
                        it.hide = true
                    }
                }

                "zpSectionHeaderTitle" -> {
                    // A section header row carries a string resource id as its data, which is
                    // resolved here to the title text.
                    if (title != null) {
                        it.setData(deskCommonUtil.getString(context, title), null, null)
                    }
                }

                "zpTopicDescription" -> {
                    it.setData(topic?.subject, null, null)
                }

                "zpTopicIcon" -> {
                    it.setBasicAccessibilityData(null, null, ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY)
                    it.setImageData(null, deskCommonUtil.getDrawable(context, com.zoho.desk.asap.common.R.drawable.zdp_ic_file), null, null)
                }

                "categoryImage" -> {
                    it.setBasicAccessibilityData(null, null, ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY)
                    // Inside a category the image falls back to a folder drawable; at root level
                    // it falls back to placeholder text made from the category name. Both also get
                    // the photo URL.
                    if (categoryId != null) {
                        it.setImageData(null, deskCommonUtil.getDrawable(context, com.zoho.desk.asap.common.R.drawable.zdp_ic_folder), category?.photoUrl, null)
                    } else {
                        val placeHolder = deskCommonUtil.getPlaceHolderText(category?.name)
                        it.setImageData(placeHolder, null, category?.photoUrl, null)
                    }
                }

                "zpShowMoreLabel" -> {
                    it.setData(deskCommonUtil.getString(context, com.zoho.desk.asap.common.R.string.DeskPortal_Label_show_more),null, null)
                }

                "zpSeparator" -> {
                    it.hide = true
                }
            }
        }
        return items
    }

    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        super.doPerform(actionKey, data)
        // Done before the action switch so that getBundle, called during navigation, sees the
        // tapped category.
        selectedCategory = ((data as? ZPlatformContentPatternData)?.data as? CommunityCategoryEntity)

        when (actionKey) {
            "zpListAction" -> {
                // The screen part of this pair has no effect on the logged event, because the
                // triggerAnEvent override below picks the screen from categoryId.
                var zdpEvents :Pair<ZDPEvents.EventName, ZDPEvents.EventScreen> = Pair(
                    ZDPEvents.EventName.COMMUNITY_CATEGORY_CLICK, ZDPEvents.EventScreen.CATEGORIES_LIST)
                selectedCategory?.apply {
                    if (categoryId != null) {
                        zdpEvents = Pair(ZDPEvents.EventName.COMMUNITY_FORUM_CLICK, ZDPEvents.EventScreen.FORUMS_LIST)
                    }
                    // A category with sub-forums opens another category list. A count of 0 opens
                    // its topics. A null count is not 0, so it also opens the sub-category screen.
                    if (subForumCount != 0) {
                        navHandler?.startNavigation(
                            ZPlatformNavigationData.invoke().add()
                                .setNavigationKey("communitySubCategoryCollapseListScreen")
                                .passData(getBundle(actionKey)).build()
                        )
                    }
                    else {
                        navHandler?.startNavigation(
                            ZPlatformNavigationData.invoke().add()
                                .setNavigationKey("communityTopicCollapseListScreen")
                                .passData(getBundle(actionKey)).build()
                        )
                    }
                    triggerAnEvent(zdpEvents.first, zdpEvents.second, null, null)
                }
            }

            "zpShowMoreActionClicked" -> {
                // Stored before getBundle runs so the show-more bundle carries this section id as
                // "listType".
                currentList = data?.uniqueId
                if (data?.uniqueId == TOP_CONTRIB) {
                    navHandler?.startNavigation(
                        ZPlatformNavigationData.invoke().add()
                            .setNavigationKey("communityTopicParticipantListScreen")
                            .passData(getBundle(actionKey)).build()
                    )
                }
                else {
                    navHandler?.startNavigation(
                        ZPlatformNavigationData.invoke().add()
                            .setNavigationKey("communityTagsTopicListScreen")
                            .passData(getBundle(actionKey)).build()
                    )
                }
            }

            "onInfoClick" -> {
                // The user is serialized to JSON for the info screen; no navigation key is set, so
                // the target comes from the navigation handler's default.
                val user = (data as ZPlatformContentPatternData).data as? ASAPUser
                navHandler?.startNavigation(
                    ZPlatformNavigationData.invoke().add().passData(
                        Bundle().apply {
                            putString("userData", gson.toJson(user))
                        }
                    ).build()
                )
            }

            "openTopicDetail" -> {
                val topic = (data as? ZPlatformContentPatternData)?.data as? TopicEntity
                val bundle = getBundle(actionKey)
                    .apply {
                        putString("communityTopicId", topic?.id)
                        putString("topicSubject", topic?.subject)
                    }

                // The event source is found by list membership: a topic in announcements or sticky
                // posts is reported as such, and any other topic row counts as most discussed.
                val screen = when {
                    announcements.contains(data) -> ZDPEvents.EventSource.ANNOUNCEMENT_TOPICS
                    stickyPosts.contains(data) -> ZDPEvents.EventSource.STICKY_POSTS
                    else -> ZDPEvents.EventSource.MOST_DISCUSSED_TOPICS
                }
                triggerAnEvent(ZDPEvents.EventName.COMMUNITY_TOPIC_CLICK, ZDPEvents.EventScreen.FORUMS_LIST, screen)

                navHandler?.startNavigation(
                    ZPlatformNavigationData.invoke().add()
                        .setNavigationKey("communityTopicDetailScreen")
                        .passData(bundle).build()
                )
            }
        }
    }

    /**
     * The bundle differs by action: search gets the base bundle unchanged, topic detail adds a
     * request key, show more adds the category and section, and every other action adds the
     * selected category.
     */
    override fun getBundle(actionKey: String): Bundle {
        val bundle = super.getBundle(actionKey)

        when (actionKey) {

            "zpsearch" -> {
                return bundle
            }

            "openTopicDetail" -> {
                bundle.putString("reqKey", actionKey)
            }

            "zpShowMoreActionClicked" -> {
                bundle.putString("communityCategId", categoryId)
                bundle.putString("listType", currentList)
            }

            else -> {
                selectedCategory?.let { category ->
                    bundle.putBoolean("isFromCateg", true)
                    bundle.putString("categData", gson.toJson(category))
                    // The lock flag is true when either this screen or the selected category is
                    // locked, so a lock is inherited by deeper screens.
                    bundle.putBoolean("isLocked", isLocked || category.isLocked)
                }
            }
        }

        return bundle
    }

    /**
     * Appends the loaded sections in a fixed order (announcements, most discussed, sticky, top
     * contributors) to both the backing list and the UI. It then copies the result into
     * oldListData so the next diff starts from what is shown.
     */
    internal fun checkAndInsertSubList() {
        if (announcements.isNotEmpty()) {
            currentListData.addAll(announcements)
            uiHandler?.insertData(announcements)
        }
        if (mostDiscussedTopics.isNotEmpty()) {
            currentListData.addAll(mostDiscussedTopics)
            uiHandler?.insertData(mostDiscussedTopics)
        }
        if (stickyPosts.isNotEmpty()) {
            currentListData.addAll(stickyPosts)
            uiHandler?.insertData(stickyPosts)
        }
        if (topContributor.isNotEmpty()) {
            currentListData.addAll(topContributor)
            uiHandler?.insertData(topContributor)
        }

        oldListData.clear()
        oldListData.addAll(currentListData)
    }

    internal fun checkAndFetchSubList() {
        // The extra sections exist only inside a category; the root list gets none.
        if (categoryId != null) {
            val group = ASAPDispatcherGroup()
            // Only empty sections are requested, so a repeated call does not reload data that is
            // already present.
            if (mostDiscussedTopics.isEmpty()) {
                fetchMostDisTopics(group)
            }
            if (announcements.isEmpty()) {
                fetchAnnouncements(group)
            }
            if (stickyPosts.isEmpty()) {
                fetchStickyPosts(group)
            }
            if (topContributor.isEmpty()) {
                fetchContributors(group)
            }
            // The check callback runs once every entered request has left the group, whether it
            // succeeded or failed.
            group.notify(CategoriesSubListCheck(this))
        }

    }

    private fun fetchMostDisTopics (dispatcherGroup: ASAPDispatcherGroup) {
        // Each fetch enters the group before its request, and both its success and failure
        // handlers are given the group so they can leave it; a missing leave would stop notify
        // from ever firing.
        dispatcherGroup.enter()
        // Asks for page 1 with 5 items, a fixed count here rather than ITEM_COUNT_TO_SHOW.
        communityRepository.getMostPopDisTopics(categoryId, "mostDiscussedTopics", 1, 5, MostDiscussedTopicsHandler(this, dispatcherGroup), DispatcherLeaveOnFailure(dispatcherGroup))
    }

    private fun fetchStickyPosts (dispatcherGroup: ASAPDispatcherGroup) {
        dispatcherGroup.enter()
        // One extra item is requested to know whether more sticky posts exist
        communityRepository.getTopics(null, categoryId, true, null, null, null, null, 1,
            null, ITEM_COUNT_TO_SHOW + 1, null, StickyPostsUpdater(this, dispatcherGroup), LeaveGroupOnFailure(
                dispatcherGroup
            )
        )
    }

    private fun fetchAnnouncements (dispatcherGroup: ASAPDispatcherGroup) {
        dispatcherGroup.enter()
        // Announcements are requested with the "ANNOUNCEMENT" type and exactly ITEM_COUNT_TO_SHOW
        // items, one fewer than sticky posts.
        communityRepository.getTopics(null, categoryId, false, "ANNOUNCEMENT", null, null,null, 1,
            null, ITEM_COUNT_TO_SHOW, null, AnnouncementsUpdater(this, dispatcherGroup), DispatcherGroupLeaveOnFailure(
                dispatcherGroup
            )
        )
    }

    private fun fetchContributors (asapDispatcherGroup: ASAPDispatcherGroup) {
        asapDispatcherGroup.enter()
        communityRepository.getTopContributors(categoryId, TopContributorsUpdater(this, asapDispatcherGroup), DispatcherLeaveOnFailure2(
            asapDispatcherGroup)
        )
    }

    /**
     * Wraps at most ITEM_COUNT_TO_SHOW topics as rows. The shadow pattern marks the last row only
     * when there is no load-more. Example: 4 topics and no load-more gives index 3 the shadow
     * pattern. With 6 topics only indexes 0 to 4 are kept, none equals 5, and all rows use
     * zpTopicPattern.
     */
    internal fun getAsDataList(
        topicsList: List<TopicEntity>,
        hasLoadMore: Boolean
    ) = ArrayList<ZPlatformContentPatternData>().apply {
        addAll(
            topicsList.take(
                ITEM_COUNT_TO_SHOW
            )
                .mapIndexed { index, data ->
                    ZPlatformContentPatternData(
                        uniqueId = data.id,
                        data = data,
                        patternKey = if (index == topicsList.size - 1 && hasLoadMore.not()) {
                            "zpTopicWithShadowPattern"
                        } else "zpTopicPattern"
                    )
                })
    }

    override fun initialize(
        arguments: Bundle?,
        onSuccess: () -> Unit,
        onFail: (error: ZPUIStateType) -> Unit,
        listUIHandler: ZPlatformOnListUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        super.initialize(arguments, onSuccess, onFail, listUIHandler, navigationHandler)
        // Success is reported right after the base setup, before any list data is loaded.
        onSuccess()
        // The category is parsed from the arguments only when none is set yet, and its id,
        // permissions and name become this screen's category context.
        if (categData == null && arguments?.getString("categData") != null) {
            categData = gson.fromJson(
                arguments.getString("categData"),
                CommunityCategoryEntity::class.java
            )
            categData?.apply {
                categoryId = id
                categPerm = permissions
                screenTitle = name
                syncCategIdToSideMenu(categoryId, null)
            }
        }

        // With a category, the generic community title replaces the name set above, the lock flag
        // comes from the arguments, the header and top bar are shown, and results from child
        // category screens are subscribed to.
        if (categData != null) {
            screenTitle = deskCommonUtil.getString(
                context,
                com.zoho.desk.asap.common.R.string.DeskPortal_Dashboard_community_title
            )
            arguments?.let {
                isLocked = it.getBoolean("isLocked")
            }
            uiHandler?.renderSegmentUI(ZPSegmentType.collapsingHeader)
            uiHandler?.renderSegmentUI(ZPSegmentType.topNavigationBar)
            navHandler?.subscribeForResult("regKeySubCategories")
        }

        uiHandler?.renderSegmentUI(ZPSegmentType.listItem)
        uiHandler?.renderSegmentUI(ZPSegmentType.bottomNavigationBar)

        // Later community searches are scoped to this category, or to the root when categoryId is
        // null.
        currentCommunitySearchCategory = categoryId

    }

    override fun onResultData(requestKey: String, data: Bundle?) {
        super.onResultData(requestKey, data)
        when (requestKey) {

            "regKeySubCategories" -> {
                // Only a result flagged "resumeFromBackStack" triggers a reload; other data under
                // this key is ignored.
                if (data?.getBoolean("resumeFromBackStack") == true) {
                    resumeFromBackStack()
                }
            }
        }
    }

    override fun resumeFromBackStack() {
        super.resumeFromBackStack()
        // The shown list is saved as the diff baseline before the list is rebuilt.
        oldListData.clear()
        oldListData.addAll(currentListData)

        // The list is rebuilt only when the database is ready; otherwise both lists keep their
        // current rows.
        if (isDBInitialized) {
            currentListData.clear()
            val parentId = categoryId
            // Categories are reloaded from the local database, children of categoryId or top-level
            // ones at root, so changes made on deeper screens appear.
            val list = if (parentId != null) {
                communityDB.deskCommunityCategoryDAO().getCommunityCategories(parentId)
            } else {
                communityDB.deskCommunityCategoryDAO().getTopLevelCategories()
            }
            list.forEach {
                currentListData.add(ZPlatformContentPatternData(uniqueId = it.id, data = it))
            }

            // Sections are re-appended in the same order as checkAndInsertSubList so that list
            // positions stay consistent.
            currentListData.addAll(announcements)
            currentListData.addAll(mostDiscussedTopics)
            currentListData.addAll(stickyPosts)
            currentListData.addAll(topContributor)

            syncCategIdToSideMenu(categoryId, null)
            uiHandler?.refresh()
        }
    }

    override fun retryAction() {
        super.retryAction()
        // After the base retry the list is refreshed, which asks for list data again through
        // getZPlatformListData.
        uiHandler?.refresh()
    }

    override fun triggerAnEvent(
        eventName: ZDPEvents.EventName,
        eventScreen: ZDPEvents.EventScreen?,
        eventSource: ZDPEvents.EventSource?,
        eventData: String?
    ) {
        // The passed screen is ignored; every event from this binder is logged as FORUMS_LIST
        // inside a category and CATEGORIES_LIST at root.
        super.triggerAnEvent(
            eventName,
            if (categoryId != null) ZDPEvents.EventScreen.FORUMS_LIST else ZDPEvents.EventScreen.CATEGORIES_LIST,
            eventSource,
            eventData
        )
    }
}

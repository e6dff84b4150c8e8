/*
 * Drives a knowledge-base screen that lists either the root categories or the child categories of
 * one category, and shows popular and recent article blocks beneath a category. The list framework
 * calls initialize first; it reads the category id, permalink, parent id and title from the
 * arguments. getZPlatformListData then loads categories through KBAPIRepo. It goes by permalink,
 * by a stored root id, by the current category id or from the root, in that order of preference.
 * Once inside a category, checkAndFetchSubList runs two article fetches under one dispatcher group
 * and inserts their rows after both finish. Taps pass through doPerform, which records the
 * selection, logs an event and navigates with the bundle that getBundle builds from that
 * selection.
 */
package com.zoho.desk.asap.kb.databinders

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup
import com.zoho.desk.asap.common.utils.ZDPEvents
import com.zoho.desk.asap.kb.R
import com.zoho.desk.asap.kb.entities.KBArticleEntity
import com.zoho.desk.asap.kb.entities.KBCategoryEntitiy
import com.zoho.desk.asap.kb.localdata.DeskKBDatabase
import com.zoho.desk.asap.kb.repositorys.KBAPIRepo
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.asap.common.R as ProtoR

/**
 * Shared state lives in the fields. categoryId being non-null means the screen is inside a
 * category, and that changes image binding, event screens, the load-more offset and whether
 * article sub-lists are fetched.
 */
class CategoriesListBinder(c: Context) : KBListBinderBase(c) {
    /**
     * uniqueId of the row whose "show more" was tapped; getBundle forwards it as "listType".
     */
    private var currentList : String? = null
    internal var categoryId: String? = null
    /**
     * Filled only after a locale change, from the local database; when set, it takes precedence
     * over categoryId when fetching.
     */
    private var rootCategId: String? = null
    internal var parentCategoryId: String? = null
    private var parentCategName = ""
    private var sectionsCount = 0
    internal var categoryPermaLink: String? = null
    /**
     * Load-more requests return at once while this is false.
     */
    internal var isLoadMoreAvailable = false
    internal var selectedCategory: KBCategoryEntitiy? =  null
    /**
     * Cached popular rows; keeping them non-empty skips refetching and lets doPerform tell which
     * block an article came from.
     */
    internal var popularArticlesData = arrayListOf<ZPlatformContentPatternData>()
    internal var recentArticlesData = arrayListOf<ZPlatformContentPatternData>()
    internal var kbRepository: KBAPIRepo = KBAPIRepo.getInstance(c)

    /**
     * Chooses the binding from the runtime type of data.data. A String is a section or pagination
     * title, a KBArticleEntity is an article row, and anything else is bound as a category, with
     * null-safe calls when it is not one. The first two branches return early, so category keys
     * are never applied to title or article rows.
     */
    override fun bindListItem(data: ZPlatformContentPatternData, items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        val categoryEntitiy = data.data as? KBCategoryEntitiy
        val articleEntity = data.data as? KBArticleEntity
        val paginationTitle = data.data as? String
        if(paginationTitle != null) {
            for(viewData in items) {
                when (viewData.key) {
                    "zpSectionHeaderTitle" -> {
                        viewData.setData(paginationTitle)
                    }
                    "zpShowMoreLabel" -> {
                        viewData.setData(paginationTitle)
                    }
                }
            }
            return items
        }
        if(articleEntity != null) {
            for(viewData in items) {
                when(viewData.key) {
                    "zparticledescription" -> {
                        viewData.setData(articleEntity.title)
                    }
                    "zparticleicon" -> {
                        viewData.setBasicAccessibilityData(null, null, ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY)
                        viewData.setImageData(null, deskCommonUtil.getDrawable(getContext(), ProtoR.drawable.zdp_ic_file), null)
                    }
                }
            }
            return items
        }
        for (viewData in items) {
            when (viewData.key) {
                "zpCategoryTitle" -> {
                    viewData.setData(categoryEntitiy?.translatedName)
                }
                "zpCategoryDescription" -> {
                    if (categoryEntitiy?.description?.isNotEmpty() == true) {
                        viewData.setHide(false)
                        viewData.setData(categoryEntitiy.description)
                    }
                    else {
                        viewData.setHide(true)
                    }
                }
                "zpcategoryimage", "zpCategoryIcon" -> {
                    viewData.setBasicAccessibilityData(null, null, ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY)
                    val placeholder: String?
                    val imgUrl: String?
                    val defImg: Drawable?
                    if (categoryId != null) {
                        placeholder = null
                        imgUrl = categoryEntitiy?.logoUrl
                        defImg = deskCommonUtil.getDrawable(getContext(), ProtoR.drawable.zdp_ic_folder)
                    } else {
                        placeholder = deskCommonUtil.getPlaceHolderText(categoryEntitiy?.translatedName)
                        imgUrl = categoryEntitiy?.logoUrl
                        defImg = null
                    }
                    viewData.setImageData(placeholder, defImg, imgUrl)
                }
                "zpSectionsCount" -> {
                    // A null count, or one that parses to 0 or less, hides the view. For example
                    // "4" shows "4", while "0" or null hides it; the same rule applies to the
                    // section and article titles below.
                    viewData.setData(deskCommonUtil.getFormattedCount(categoryEntitiy?.sectionsCount))
                    viewData.setHide(categoryEntitiy?.sectionsCount == null || categoryEntitiy.sectionsCount!!.toInt() <= 0)
                }
                "zpArticleCount" -> {
                    viewData.setData(deskCommonUtil.getFormattedCount(categoryEntitiy?.articlesCount))
                    viewData.setHide(categoryEntitiy?.articlesCount == null || categoryEntitiy.articlesCount!!.toInt() <= 0)
                }
                "zpShowMoreLabel" -> {
                    viewData.setData(deskCommonUtil.getString(getContext(), ProtoR.string.DeskPortal_Label_show_more))
                }
                "zparticledescription" -> {
                    viewData.setData(categoryEntitiy?.translatedName)
                }
                "zpSectionsTitle" -> {
                    viewData.setData(deskCommonUtil.getString(getContext(), R.string.DeskPortal_Helpcenter_categories_subheading))
                    viewData.setHide(categoryEntitiy?.sectionsCount == null || categoryEntitiy.sectionsCount!!.toInt()<=0)
                }
                "zpArticleTitle" -> {
                    viewData.setData(deskCommonUtil.getString(getContext(), R.string.DeskPortal_Helpcenter_articles_subheading))
                    viewData.setHide(categoryEntitiy?.articlesCount == null || categoryEntitiy.articlesCount!!.toInt()<=0)
                }
            }
        }
        return items
    }

    /**
     * Runs the base handling first, then stores the tapped category in selectedCategory before
     * branching. getBundle depends on that field when it builds the navigation data.
     */
    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        super.doPerform(actionKey, data)
        val contentPatternData = data as? ZPlatformContentPatternData
        selectedCategory = contentPatternData?.data as? KBCategoryEntitiy
        when (actionKey) {
            "openCategory", "subcategory" -> {
                // Starts at 0, so a tap that carries no pattern data counts as having no sections
                // and goes to the article list.
                var sectionCount: Int? = 0
                var eventScreen = ZDPEvents.EventScreen.CATEGORIES_LIST
                var eventName = ZDPEvents.EventName.KB_CATEGORY_CLICK
                if (contentPatternData != null) {
                    selectedCategory = contentPatternData.data as? KBCategoryEntitiy
                    // The count is parsed from the entity's string. Take "3": sectionTotal is 3,
                    // so kbSubCategoryListScreen opens. With "0", kbArticleListScreen opens
                    // instead.
                    sectionCount = selectedCategory?.sectionsCount?.toInt()
                }
                // A tap inside a category is logged as a section click on the sections list rather
                // than as a category click.
                if (categoryId != null) {
                    eventScreen = ZDPEvents.EventScreen.SECTIONS_LIST
                    eventName = ZDPEvents.EventName.KB_SECTION_CLICK
                }
                // Nothing is opened when the sections count is unknown
                val sectionTotal = sectionCount ?: return
                triggerAnEvent(eventName, eventScreen, null, null)

                if(sectionTotal > 0) {
                    val navigationKey = "kbSubCategoryListScreen"
                    val navHandler = navHandler?: return
                    navHandler.startNavigation(ZPlatformNavigationData().add().setNavigationKey(navigationKey).passData(getBundle(actionKey)).build())

                } else {
                    val navigationKey = "kbArticleListScreen"
                    val navHandler = navHandler?: return
                    navHandler.startNavigation(ZPlatformNavigationData().add().setNavigationKey(navigationKey).passData(getBundle(actionKey)).build())
                }
            }
            "zpShowMoreActionClicked" -> {
                // Remembered before getBundle runs, because getBundle reads it as the list type.
                currentList = data?.uniqueId
                navHandler?.startNavigation(ZPlatformNavigationData().add().setNavigationKey("kbArticleListScreen").passData(getBundle(actionKey)).build())
            }
            "openArticleDetail" -> {
                selectedArticle = contentPatternData?.data as? KBArticleEntity
                var eventSrc : ZDPEvents.EventSource? = null
                // Compares by reference, not equality. The popular list is checked first, so an
                // article present in both lists is logged as coming from popular articles. An
                // article in neither list is logged with no source.
                val popularMatch = popularArticlesData.find { it.data === selectedArticle }
                if (popularMatch != null) {
                    eventSrc = ZDPEvents.EventSource.POPULAR_ARTICLES
                } else {
                    val recentMatch = recentArticlesData.find { it.data === selectedArticle }
                    if (recentMatch != null) {
                        eventSrc = ZDPEvents.EventSource.RECENT_ARTICLES
                    }
                }
                triggerAnEvent(ZDPEvents.EventName.KB_ARTICLE_CLICK,
                    ZDPEvents.EventScreen.SECTIONS_LIST,
                    eventSrc,
                    selectedArticle?.permalink
                )
                navHandler?.startNavigation(ZPlatformNavigationData().add().setNavigationKey("kbArticleDetailScreen").passData(getBundle(actionKey)).build())
            }
        }
    }

    /**
     * Does nothing at the root level. When neither sub-list is cached, both fetches share one
     * dispatcher group and CategoriesSubListInserter is handed to notify. If either list is
     * already cached, the cached rows are inserted and nothing is fetched.
     */
    internal fun checkAndFetchSubList() {
        categoryId ?: return
        if (popularArticlesData.isEmpty() && recentArticlesData.isEmpty()) {
            // Each fetch enters this group and leaves it directly or through its callbacks, so the
            // notify target waits on both requests.
            val dispatcherGroup = ASAPDispatcherGroup()
            fetchPopularArticles(dispatcherGroup)
            fetchRecentArticles(dispatcherGroup)
            dispatcherGroup.notify(CategoriesSubListInserter(this))
        } else {
            checkAndInsertSubList()
        }
    }



    /**
     * Asks for 5 articles sorted by POPULAR_ARTICLES, starting at fromIdx. If the list is already
     * filled, it leaves the group at once so that the group's enter and leave calls stay matched.
     */
    private fun fetchPopularArticles(dispatcherGrp: ASAPDispatcherGroup) {
        dispatcherGrp.enter()
        if(popularArticlesData.isEmpty()) {
            kbRepository.getArticlesWithSortBy(categoryId, fromIdx, 5, POPULAR_ARTICLES, PopularArticlesLoadHandler(this, dispatcherGrp), ASAPDispatcherLeaveOnFailure(dispatcherGrp))
        }
        else {
            dispatcherGrp.leave()
        }
    }

    /**
     * Same as the popular fetch, but sorted by RECENT_ARTICLES and paired with the error-leave
     * callback.
     */
    private fun fetchRecentArticles(dispatcherGrp: ASAPDispatcherGroup) {
        dispatcherGrp.enter()
        if(recentArticlesData.isEmpty()) {
            kbRepository.getArticlesWithSortBy(categoryId, fromIdx, 5, RECENT_ARTICLES, RecentArticlesLoadHandler(this, dispatcherGrp), ASAPDispatcherLeaveOnError(dispatcherGrp))
        }
        else {
            dispatcherGrp.leave()
        }
    }

    /**
     * Inserts popular rows before recent rows, and skips an empty list so that no empty block is
     * added.
     */
    internal fun checkAndInsertSubList() {
        if(popularArticlesData.isNotEmpty()) {
            uiHandler?.insertData(popularArticlesData)
        }
        if(recentArticlesData.isNotEmpty()) {
            uiHandler?.insertData(recentArticlesData)
        }
    }

    /**
     * Returns false, and navigates nowhere, when the locale has changed. Otherwise it replaces
     * this screen: a sectionCount of 0 goes to the article list and any other value goes to the
     * sub-category list. It returns true even when there is no navigation handler.
     */
    internal fun checkAndPassOn(sectionCount: Int, categoryId: String): Boolean {
        if(isLocaleChanged()) {
            return false
        }
        if(sectionCount == 0) {
            val navHandler = navHandler?: return true
            navHandler.startNavigation(ZPlatformNavigationData().passOn()
                .passData(Bundle().also {
                    it.putString("categoryId", categoryId)
                }).setNavigationKey("kbArticleListScreen").finishCurrentScreen().build())
        } else {
            val navHandler = navHandler?: return true
            navHandler.startNavigation(ZPlatformNavigationData().passOn()
                .passData(Bundle().also {
                    it.putString("categoryId", categoryId)
                }).setNavigationKey("kbSubCategoryListScreen").finishCurrentScreen().build())
        }
        return true
    }

    internal fun checkAndFetchCategories(
        onListSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        isLoadMore: Boolean
    ) {
        // Stops a load-more request that arrives after the last page.
        if (isLoadMore && !isLoadMoreAvailable) {
            return
        }
        val failureCallback = CategoriesListErrorHandler(this, onFail)
        val successCallback = CategoriesListLoadedCallback(this, onListSuccess)
        // The Elvis chain takes the first non-null id. A root id is resolved through
        // CategoriesFetchHandler, a category id is fetched directly, and with neither the root
        // categories are paged 50 at a time.
        rootCategId?.let { categId ->
            kbRepository.getCategories(categId, true, CategoriesFetchHandler(this, categId, successCallback, failureCallback), failureCallback)
        } ?: categoryId?.let { categId ->
            kbRepository.getCategories(categId, (categoryPermaLink == null && parentCategoryId == null), successCallback, failureCallback)
        } ?: run {
            kbRepository.getRootCategories(fromIdx, 50, successCallback, failureCallback)
        }
    }

    /**
     * Builds rows from articles, using id or, when that is null, rowId as the unique id. For
     * example, three articles with hasLoadMore false produce two zpArticlePattern rows and one
     * zpArticleWithShadowPattern row.
     */
    internal fun getAsDataList(topicsList: List<KBArticleEntity>, hasLoadMore: Boolean) : ArrayList<ZPlatformContentPatternData> {
        val list = arrayListOf<ZPlatformContentPatternData>()
        topicsList.forEachIndexed { index, fileVersion ->
            // The last item gets the shadowed pattern unless more items follow
            val patternName = if (index == topicsList.size-1 && !hasLoadMore) "zpArticleWithShadowPattern" else "zpArticlePattern"
            list.add(ZPlatformContentPatternData((fileVersion.id ?: fileVersion.rowId).toString(), fileVersion, patternName))
        }
        return list
    }

    override fun initialize(
        arguments: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        listUIHandler: ZPlatformOnListUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        // The base initialization runs first, so isLocaleChanged and latestLocale are read after
        // it has run.
        super.initialize(arguments, onSuccess, onFail, listUIHandler, navigationHandler)
        // After a language switch the screen shows a language error. It drops the cached
        // sub-lists, so they are fetched again later, and marks the list as empty.
        if(isLocaleChanged()) {
            setNoDataErrorImg(R.drawable.zdp_ic_lang_error)
            setNoDataErrorImgDark(R.drawable.zdp_ic_lang_error_night)
            setNoDataErrorHeaderRes(R.string.DeskPortal_Errormsg_no_categories_found)
            setNoDataErrorDescRes(deskCommonUtil.getString(getContext(), R.string.DeskPortal_Helpcenter_categories_not_available_for_lang, zdpCommonUtil.getLanguageFromLocale(latestLocale)))
            popularArticlesData.clear()
            recentArticlesData.clear()
            setListHasData(false)
            if(categoryPermaLink == null && parentCategoryId != null) {
                // Applies only to a screen opened from a parent category without a permalink. The
                // local database lookup, keyed by categoryId, supplies the id that
                // checkAndFetchCategories will prefer.
                rootCategId = DeskKBDatabase.getInMemoryDatabaseDeskKBDatabase(getContext()).deskKBDAO().getCategoryName(categoryId)
            }
            setScreenTitle(deskCommonUtil.getString(getContext(), ProtoR.string.DeskPortal_Dashboard_community_title))
        } else {
            // Without a locale change, the plain "no categories" message is used with an empty
            // description.
            setNoDataErrorHeaderRes(com.zoho.desk.asap.common.R.string.DeskPortal_errormsg_no_categories)
            setNoDataErrorDescRes("")
        }
        // Arguments are read only on a fresh start, not when restoring from savedInstanceBundle.
        // Here arguments must be non-null, because the !! on sectionsCount throws otherwise.
        if(savedInstanceBundle == null) {
            arguments?.let {
                it.getString("categoryId")?.also { id -> categoryId = id}
            }
            arguments?.let {
                it.getString("kbPermaLink")?.also { link -> categoryPermaLink = link }
            }
            arguments?.let {
                it.getString("parentCategoryId")?.also { id -> parentCategoryId = id }
            }
            sectionsCount = arguments?.getInt("sectionsCount", 0)!!
            parentCategName = deskCommonUtil.getString(getContext(), ProtoR.string.DeskPortal_Dashboard_helpcenter_title)
            // getString with a default returns the help-center title only when "categoryName" is
            // absent. An empty name passed in is caught by the check on the next line.
            parentCategName = arguments?.getString("categoryName", parentCategName)!!
            val title = if(TextUtils.isEmpty(parentCategName)) deskCommonUtil.getString(getContext(), ProtoR.string.DeskPortal_Dashboard_helpcenter_title) else parentCategName
            setScreenTitle(title)
        }
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.listItem)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar)
    }

    /**
     * Adds keys for the action on top of the base bundle. Each category branch sets "categoryName"
     * to name and then overwrites it with translatedName when that is non-null. "parentCategoryId"
     * is this screen's categoryId, which is null at the root.
     */
    override fun getBundle(actionKey: String): Bundle {
        val bundle = super.getBundle(actionKey)
        when (actionKey) {
            "zpShowMoreActionClicked" -> {
                bundle.putString("listType", currentList)
            }
            "passOnToArticles" -> {
                bundle.putString("categoryId", categoryId)
            }
            "openArticleDetail" -> {
                // Article taps forward the article id and title; only when no article is selected
                // does the category data go instead.
                selectedArticle?.let {
                    bundle.putString("articleId", it.id)
                    bundle.putString("articleTitle", it.title)
                } ?: run {
                    // Without a selected article the selected category is passed
                    selectedCategory?.let {
                        bundle.putString("categoryId", it.id)
                        bundle.putString("sectionCount", it.sectionsCount)
                        bundle.putString("categoryName", it.name)
                        it.translatedName?.let { cateName ->
                            bundle.putString("categoryName", cateName)
                        }
                    }
                    bundle.putString("parentCategoryId", categoryId)
                }
            }
            "onLangChoserClick", "zpsearch" -> {
            }
            else -> {
                selectedCategory?.let {
                    bundle.putString("categoryId", it.id)
                    bundle.putString("sectionCount", it.sectionsCount)
                    bundle.putString("categoryName", it.name)
                    it.translatedName?.let { cateName ->
                        bundle.putString("categoryName", cateName)
                    }
                }
                bundle.putString("parentCategoryId", categoryId)

            }
        }
        return bundle
    }

    /**
     * The root list pages in steps of 50, matching the page size requested by getRootCategories.
     */
    override fun getLoadMoreOffset() = if(categoryId == null) 50 else super.getLoadMoreOffset()

    override fun getZPlatformListData(
        onListSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        search: String?,
        isLoadMore: Boolean
    ) {
        // A first load with cached rows reuses them, without a network call, and then shows the
        // article sub-lists.
        if (!isLoadMore && currentListData.isNotEmpty()) {
            onListSuccess(currentListData)
            checkAndFetchSubList()
            return
        }
        // A permalink takes precedence over every id-based fetch.
        if(categoryPermaLink != null) {
            kbRepository.getCategoryWithPermaLink(categoryPermaLink!!, CategoryFetchCallback(this, onListSuccess, onFail, isLoadMore), CategoriesFailureCallback(this, onFail))
        }
        else {
            checkAndFetchCategories(onListSuccess, onFail, isLoadMore)
        }
    }

    override fun retryAction() {
        super.retryAction()
        uiHandler?.refresh()
    }

    override fun triggerAnEvent(
        eventName: ZDPEvents.EventName,
        eventScreen: ZDPEvents.EventScreen?,
        eventSource: ZDPEvents.EventSource?,
        eventData: String?
    ) {
        // When no screen is given, it is derived from state: CATEGORIES_LIST when neither a root
        // id nor a category id is set, otherwise SECTIONS_LIST.
        super.triggerAnEvent(eventName, eventScreen ?: if(rootCategId == null && categoryId == null) ZDPEvents.EventScreen.CATEGORIES_LIST else ZDPEvents.EventScreen.SECTIONS_LIST, eventSource, eventData)
    }

    /**
     * Sort keys passed to getArticlesWithSortBy for the two article blocks.
     */
    companion object {
        const val RECENT_ARTICLES = "recentArticles"
        const val POPULAR_ARTICLES = "popularArticles"
    }
}

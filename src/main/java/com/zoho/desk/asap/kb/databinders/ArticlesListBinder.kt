/*
 * Drives a knowledge-base article list screen. It reads navigation arguments to choose which list
 * to fetch: a sorted list, the previous/next articles around one article, a tag filter, a
 * category, or a search. It then asks kbRepository for a page starting at fromIdx. initialize must
 * run before any fetch, because it fills in categoryId, articleType, selectedTag, limit and the
 * no-data visuals that getZPlatformListData reads. checkAndRenderList takes a fetched page, turns
 * it into pattern items, appends them to currentListData, advances fromIdx and toggles load-more.
 * doPerform logs an event and navigates on taps, and onResultData restarts paging when the search
 * text changes.
 */
package com.zoho.desk.asap.kb.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.common.utils.ZDPCommonConstants
import com.zoho.desk.asap.common.utils.ZDPEvents
import com.zoho.desk.asap.kb.R
import com.zoho.desk.asap.kb.entities.KBArticleEntity
import com.zoho.desk.asap.kb.utils.KBCache
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class ArticlesListBinder : KBArticleBaseBinder {

    /**
     * Becomes true when any of the categoryId, kbSearchCategoryId, listType or selectedTag
     * arguments is present; initialize then raises limit to 50 and renders the top navigation bar.
     */
    private var isFullList = false
    /**
     * Written by checkAndRenderList and read by getZPlatformListData, which refuses load-more
     * requests while it is false.
     */
    private var isLoadMoreAvailable: Boolean = false
    private var searchCategory: String? = null
    var articleType: String? = null
    var articleData: KBArticleEntity? = null
    var canHideSideMenu = false
    var onArticleClicked: () -> Unit = {}
    var onArticlesLoaded: ((isFullList: Boolean) -> Unit)? = null
    var selectedTag: String? = null
    /**
     * "-1" means no category. With it, getZPlatformListData falls through to search, and
     * initialize skips setSearchCategory.
     */
    private var categoryId: String = "-1"
    /**
     * Page size, passed only to getArticlesWithSortBy: 5 for the short embedded list and 50 once
     * isFullList is set.
     */
    private var limit = 5

    /**
     * Delegates to the full constructor with its defaults, so the locale comes from KBCache.
     */
    constructor(context: Context) : this(c = context)

    constructor(
        c: Context,
        articleType: String? = null,
        articleData: KBArticleEntity? = null,
        articleLocale: String = KBCache.getInstance().getLocale(c),
        canHideSideMenu: Boolean = false,
        onArticleClicked: () -> Unit = {},
        onArticlesLoaded: ((isFullList: Boolean) -> Unit)? = null
    ) : super(c, articleLocale) {
        this.articleType = articleType
        this.articleData = articleData
        this.canHideSideMenu = canHideSideMenu
        this.onArticleClicked = onArticleClicked
        this.onArticlesLoaded = onArticlesLoaded
    }

    override fun initialize(arguments: Bundle?, onSuccess: () -> Unit, onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit, listUIHandler: ZPlatformOnListUIHandler, navigationHandler: ZPlatformOnNavigationHandler) {
        super.initialize(arguments, onSuccess, onFail, listUIHandler, navigationHandler)
        setNoDataErrorHeaderRes(R.string.DeskPortal_Errormsg_no_articles)
        // After a locale change, the locale is re-read from KBCache, creating and storing the
        // singleton if it is absent. The no-data state then names the language in which articles
        // are unavailable.
        if (isLocaleChanged) {
            var kbCache = KBCache.instance
            if (kbCache == null) {
                kbCache = KBCache()
                KBCache.instance = kbCache
            }
            articleLocale = kbCache.getLocale(c)
            setNoDataErrorImg(R.drawable.zdp_ic_lang_error)
            setNoDataErrorImgDark(R.drawable.zdp_ic_lang_error_night)
            setNoDataErrorDescRes(deskCommonUtil.getString(context, R.string.DeskPortal_Helpcenter_articles_not_available_for_lang, zdpCommonUtil.getLanguageFromLocale(articleLocale)))
        } else {
            setNoDataErrorDescRes("")
            setNoDataErrorImg(R.drawable.zdp_ic_no_article)
            setNoDataErrorImgDark(R.drawable.zdp_ic_no_article_night)
        }

        // Success is reported before the arguments are parsed, so the steps below only set state
        // and render segments.
        onSuccess.invoke()

        // fromIdx is a 1-based start index; at 1, the next checkAndRenderList replaces
        // currentListData instead of appending to it.
        fromIdx = 1
        // Arguments are parsed only when savedInstanceBundle is null.
        if (savedInstanceBundle == null) {
            screenTitle = deskCommonUtil.getString(context, com.zoho.desk.asap.common.R.string.DeskPortal_Dashboard_helpcenter_title)
            arguments?.getString("categoryId")?.let {
                categoryId = it
                isFullList = true
            }
            arguments?.getString("kbSearchCategoryId")?.let {
                searchCategory = it
                isFullList = true
            }
            arguments?.getString("listType")?.let {
                articleType = it
                isFullList = true
            }
            // The default argument keeps the help-center title when no categoryName is passed.
            // Unlike the other keys, this one does not make the list full.
            arguments?.getString("categoryName", screenTitle)?.let {
                screenTitle = it
            }
            arguments?.getString("selectedTag")?.let {
                selectedTag = it
                isFullList = true
            }
        }

        if (isFullList) {
            limit = 50
            listUIHandler.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
            // The floating header carries the zpTagHeader view that bindItems fills with the tag
            // name.
            if (selectedTag != null)
                listUIHandler.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.floatingHeader)
        }
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.listItem)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar)
        if (isSearchEnabled) navHandler?.subscribeForResult(ZDPCommonConstants.KB_ID)
        (if (categoryId == "-1") null else categoryId)?.let {
            setSearchCategory(it, it)
        }
    }

    internal fun checkAndRenderList(articleList: List<KBArticleEntity>, isLoadMoreAvail: Boolean, isBgRefreshing: Boolean,
                                    onListSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
                                    onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit) {
        if (articleList.isNotEmpty()) {
            // The first article's root category is paired with the current categoryId.
            setSearchCategory(articleList[0].rootCategoryId, categoryId)
        }

        val items = ArrayList<ZPlatformContentPatternData>()
        // During a background refresh, load-more stays off even if the response reports more
        // pages.
        isLoadMoreAvailable = isLoadMoreAvail && !isBgRefreshing
        articleList.forEach { data ->
            items.add(ZPlatformContentPatternData(data.id ?: data.rowId.toString(), data))
        }
        // The prev/next list gets a trailing show-more row whose data is the String "", which
        // bindListItem's String branch labels. When no more are available, the last article
        // switches to lastArticlePattern instead.
        if (articleType == "prevNextArticles") {
            if (isLoadMoreAvail) {
                items.add(ZPlatformContentPatternData("", "", "zpShowMorePattern"))
            } else {
                items.lastOrNull()?.patternKey = "lastArticlePattern"
            }
        }
        // Example: with fromIdx 1, the list is cleared and 5 articles are added, giving fromIdx 6.
        // The next page then appends.
        if (fromIdx == 1)
            currentListData.clear()
        currentListData.addAll(items)
        if (!isBgRefreshing) {
            // A background refresh does not advance the index, so the next load-more asks for the
            // same start.
            fromIdx += articleList.size
        }
        if (items.isNotEmpty()) {
            isListHasData = true
            onListSuccess.invoke(items)
            // The callback gets true when at least 5 articles came back: 5 gives true, 3 gives
            // false.
            onArticlesLoaded?.invoke(articleList.size >= 5)
        } else if (!isBgRefreshing)
            // An empty page reports error 104 only outside a background refresh; an empty
            // background refresh leaves the screen as it was.
            invokeOnFail(onFail, ZDPortalException(104, "No data"))

        uiHandler?.enableLoadMore(isLoadMoreAvailable)
    }
    override fun bindItems(data: ZPlatformContentPatternData, items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        (items.find { it.key == "zpTagHeader" })?.let {
            it.setData(deskCommonUtil.getString(context, com.zoho.desk.asap.common.R.string.DeskPortal_Label_tags_header, selectedTag))
            // The tag header is hidden when no tag is selected.
            it.hide = selectedTag.isNullOrEmpty()
        }
        return items
    }

    override fun bindListItem(data: ZPlatformContentPatternData, items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        // Article rows show the title with searchString highlighted, while String data marks the
        // show-more row.
        if (data.data is KBArticleEntity) {
            val articleData = data.data as KBArticleEntity
            for (item in items) {
                when (item.key) {
                    "zparticledescription" -> {
                        zdpCommonUtil.bindSearchResult(item, searchString, articleData.title)
                    }
                    "zparticleicon" -> {
                        item.setBasicAccessibilityData(accessibilityStatus = ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY)
                        item.setImageData(drawable = deskCommonUtil.getDrawable(context, com.zoho.desk.asap.common.R.drawable.zdp_ic_file))
                    }
                    "zpShowMoreLabel" -> item.setData(deskCommonUtil.getString(context, com.zoho.desk.asap.common.R.string.DeskPortal_Label_show_more))
                }
            }
        } else if (data.data is String) {
            items.find { it.key == "zpShowMoreLabel" }?.setData(deskCommonUtil.getString(context, com.zoho.desk.asap.common.R.string.DeskPortal_Label_show_more))
        }
        return items
    }

    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        super.doPerform(actionKey, data)
        // Reset on every action, so selectedArticle is null whenever the tapped data is not an
        // article.
        selectedArticle = (data as? ZPlatformContentPatternData)?.data as? KBArticleEntity
        when (actionKey) {
            "openArticleDetail" -> {
                onArticleClicked()
                val eventName: ZDPEvents.EventName
                val eventScreen: ZDPEvents.EventScreen
                val eventSource: ZDPEvents.EventSource?
                if (articleType != "prevNextArticles") {
                    eventSource = null
                    if (isSearchEnabled) {
                        eventName = ZDPEvents.EventName.SEARCH_ARTICLE_CLICK
                        eventScreen = ZDPEvents.EventScreen.GLOBAL_SEARCH
                    } else if (selectedTag != null) {
                        eventName = ZDPEvents.EventName.KB_ARTICLE_CLICK
                        eventScreen = ZDPEvents.EventScreen.TAGS_ARTICLES_LIST
                    } else {
                        eventName = ZDPEvents.EventName.KB_ARTICLE_CLICK
                        eventScreen = ZDPEvents.EventScreen.ARTICLES_LIST
                    }
                } else {
                    eventName = ZDPEvents.EventName.KB_ARTICLE_CLICK
                    eventScreen = ZDPEvents.EventScreen.ARTICLE_DETAIL
                    eventSource = ZDPEvents.EventSource.PREVIOUS_NEXT_ARTICLES
                }
                triggerAnEvent(eventName, eventScreen, eventSource, eventData = selectedArticle?.permalink)
                // Navigation forwards getBundle(actionKey) as the destination's arguments.
                navHandler?.startNavigation(ZPlatformNavigationData.Builder().add().passData(getBundle(actionKey)).build())
            }
        }
    }

    override fun getBundle(actionKey: String): Bundle {
        val kbListType = super.getBundle(actionKey)
        when(actionKey) {
            "zpShowMoreActionClicked" -> {
                kbListType.putBoolean("isHideSideMenu", isHideSideMenu)
                kbListType.putString("categoryId", articleData?.categoryId)
                kbListType.putString("categoryName", screenTitle)
            }
        }
        return kbListType;
    }

    override fun getZPlatformListData(onListSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit, onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit, search: String?, isLoadMore: Boolean) {
        // A fetch happens only for load-more or when nothing is cached; otherwise the cached
        // currentListData is re-emitted as is. Load-more additionally needs isLoadMoreAvailable.
        if (isLoadMore || currentListData.isEmpty()) {
            if (!isLoadMore || isLoadMoreAvailable) {
                // Cleared here and set to true again by checkAndRenderList once a non-empty page
                // arrives.
                isListHasData = false
                val onArticlesList = ArticlesListRenderHandler(this, onListSuccess, onFail)
                val defaultFailHandler = ArticlesListErrorHandler(this, onFail)
                when (articleType) {
                    "recentArticles", "mostViewedArticles", "popularArticles" -> {
                        // articleType is non-null in this branch because it matched a string
                        // literal.
                        kbRepository.getArticlesWithSortBy(categoryId, fromIdx, limit, articleType!!, onArticlesList, defaultFailHandler)
                    }
                    "prevNextArticles" -> {
                        // The prev/next list takes its title from the article's category and its
                        // side-menu flag from the constructor, and uses neither fromIdx nor limit.
                        articleData?.categoryName?.let {
                            screenTitle = it
                        }
                        isHideSideMenu = canHideSideMenu
                        kbRepository.getPrevNextArticles(articleData, onArticlesList, defaultFailHandler)
                    }
                    else -> {
                        val tag = selectedTag
                        if (tag != null) {
                            kbRepository.getArticlesByTags(categoryId, tag, fromIdx, onArticlesList, defaultFailHandler)
                        } else if (categoryId != "-1") {
                            kbRepository.getArticles(categoryId, fromIdx, onArticlesList, defaultFailHandler)
                        } else {
                            // A non-blank query runs a search with no-match visuals prepared. A
                            // null or blank query shows the start-search state and reports noData
                            // without any request.
                            searchString?.takeIf { it.isNotBlank() }?.let {
                                setNoDataErrorImg(com.zoho.desk.asap.common.R.drawable.zdp_ic_error_search)
                                setNoDataErrorImgDark(com.zoho.desk.asap.common.R.drawable.zdp_ic_error_search_night)
                                setNoDataErrorHeaderRes(com.zoho.desk.asap.common.R.string.DeskPortal_errormsg_no_matching_results)
                                setNoDataErrorDescRes("")
                                kbRepository.searchArticles(it, fromIdx, searchCategory, false, ArticleSearchResultHandler(this, onListSuccess, onFail), defaultFailHandler)
                            } ?: run {
                                setNoDataErrorImg(com.zoho.desk.asap.common.R.drawable.zdp_ic_start_search)
                                setNoDataErrorImgDark(com.zoho.desk.asap.common.R.drawable.zdp_ic_start_search_night)
                                setNoDataErrorHeaderRes(com.zoho.desk.asap.common.R.string.DeskPortal_Label_start_search)
                                setNoDataErrorDescRes("")
                                onFail.invoke(ZPlatformUIProtoConstants.ZPUIStateType.noData)
                            }
                        }
                    }
                }
            }
        } else {
            onListSuccess.invoke(currentListData)
        }

    }

    /**
     * Overrides the load-more offset with 50.
     */
    override fun getLoadMoreOffset(): Int = 50

    override fun onResultData(requestKey: String, data: Bundle?) {
        super.onResultData(requestKey, data)
        when (requestKey) {
            ZDPCommonConstants.KB_ID -> {
                val query = data?.getString("searchString")
                // Only a changed query resets paging and the cache and refreshes the list;
                // repeating the same query does nothing.
                if (query != searchString) {
                    fromIdx = 1
                    searchString = query
                    currentListData.clear()
                    uiHandler?.refresh()
                }
            }
        }
    }
    override fun triggerAnEvent(eventName: ZDPEvents.EventName, eventScreen: ZDPEvents.EventScreen?, eventSource: ZDPEvents.EventSource?, eventData: String?) {
        // A null screen falls back to ARTICLES_LIST before the event is passed up.
        super.triggerAnEvent(eventName, eventScreen?: ZDPEvents.EventScreen.ARTICLES_LIST, eventSource, eventData)
    }
}

/*
 * Serves knowledge-base categories and articles by combining a local database, the KBCache
 * in-memory lists and ZDPortalKBAPI requests. Several fetch methods first report locally stored
 * data through onSuccess and then start a network request, so a caller's callback can run before
 * the request is even sent. Each request gets a handler object, often holding this repository, and
 * that handler receives the result. The locale for almost every query and request comes from
 * KBCache. One shared instance lives in the companion object, and parseCategories is the common
 * step that syncs category responses into the database and reports the stored list.
 */
package com.zoho.desk.asap.kb.repositorys

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.ZDPortalKBAPI
import com.zoho.desk.asap.api.response.ASAPAttachment
import com.zoho.desk.asap.api.response.ArticleComment
import com.zoho.desk.asap.api.response.KBArticlesList
import com.zoho.desk.asap.api.response.KBCategoriesList
import com.zoho.desk.asap.api.response.KBCategory
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil
import com.zoho.desk.asap.kb.entities.KBArticleEntity
import com.zoho.desk.asap.kb.entities.KBCategoryEntitiy
import com.zoho.desk.asap.kb.localdata.DeskKBDatabase
import com.zoho.desk.asap.kb.utils.KBCache

class KBAPIRepo(internal val context: Context) {
    /**
     * The same database backs the local-first reads and the category sync in parseCategories.
     */
    internal var kbDatabase: DeskKBDatabase = DeskKBDatabase.getInMemoryDatabaseDeskKBDatabase(context)
    /**
     * Supplies the departmentId that root-category and search requests add when it is non-empty.
     */
    internal var prefUtil: ZohoDeskPrefUtil = ZohoDeskPrefUtil.getInstance(context)
    internal var gsonObj: Gson = Gson()
    companion object {
        private var INSTANCE: KBAPIRepo? = null
        // The first Context passed in builds the instance, and later calls return that same
        // instance and ignore their argument.
        fun getInstance(c: Context): KBAPIRepo {
            return INSTANCE ?: (KBAPIRepo(c).also {
                INSTANCE = it
            })
        }
    }

    /**
     * A null categoryId reads the root level, as getRootCategories uses it. isRefreshing and
     * isLoadMoreAvail are passed through to onSuccess unchanged.
     */
    private fun fetchLocalCategories(categoryId: String?,
                                     onSuccess: (List<KBCategoryEntitiy>, Boolean, Boolean) -> Unit,
                                     onFailure: (ZDPortalException) -> Unit, isRefreshing: Boolean,
                                     isLoadMoreAvail: Boolean
    ) {
        val localDatas = kbDatabase.deskKBDAO().getCategoryList(categoryId, KBCache.getInstance().locale(context))
        if (!localDatas.isNullOrEmpty()) {
            onSuccess.invoke(localDatas, isRefreshing, isLoadMoreAvail)
        } else{
            // While refreshing, the network result decides whether a failure is reported
            if(!isRefreshing)
                onFailure.invoke(ZDPortalException(104, "No data"))
        }
    }

    /**
     * With non-empty response data, the categories are synced into the database. With skipSync,
     * the list returned by the sync is reported at once and nothing is read back. Otherwise the
     * result always comes from a fresh database read, so callers get the stored form of the data.
     */
    internal fun parseCategories(categoryId : String?,categoryNode: KBCategory?, kbCategoriesList: KBCategoriesList?,
                                 onSuccess : (List<KBCategoryEntitiy>, Boolean, Boolean) -> Unit,
                                 onFailure : (ZDPortalException) -> Unit, skipSync : Boolean, isLoadMoreAvail: Boolean){
        Gson()
        if(kbCategoriesList?.data != null && !kbCategoriesList.data.isNullOrEmpty()){
            val list = kbDatabase.syncKBCategories(categoryId, categoryNode, kbCategoriesList.data, skipSync)
            if (skipSync) {
                onSuccess.invoke(list, false, isLoadMoreAvail)
                return
            }
        } else {
            // An empty or missing response means the server has nothing for this scope, so stale
            // rows are removed. A null or empty id wipes every category, and any other id deletes
            // only that category's rows. The read below then finds nothing and reports error 104.
            if (TextUtils.isEmpty(categoryId)) {
                kbDatabase.deskKBDAO().clearAll()
            } else {
                kbDatabase.deskKBDAO().deleteByCategoryId(categoryId!!)
            }
        }
        val localDatas = kbDatabase.deskKBDAO().getCategoryList(categoryId, KBCache.getInstance().locale(context))
        if(localDatas.isNullOrEmpty()){
            onFailure.invoke(ZDPortalException(104,"No data"))
        } else {
            onSuccess.invoke(localDatas, false, isLoadMoreAvail)
        }

    }

    /**
     * A stored article counts as a hit only when its answer body is present. A row stored without
     * the body, such as one saved from a list, still triggers a network fetch.
     */
    fun getArticle(
        articleId: String,
        isPermaLink: Boolean,
        onSuccess: (KBArticleEntity) -> Unit,
        onFailure: (ZDPortalException) -> Unit
    ) {
        val entity = kbDatabase.deskKBArticleDAO().getArticle(articleId, KBCache.getInstance().locale(context))
        if (entity != null && entity?.answer != null) {
            onSuccess.invoke(entity)
            return
        }
        val handler = ArticleDetailsHandler(this, onSuccess, onFailure)
        // In permalink mode, articleId is sent as the permalink parameter rather than as an id.
        if (isPermaLink) {
            val params = HashMap<String, String>()
            params["permalink"] = articleId
            ZDPortalKBAPI.getArticleDetailsWithPermalink(handler, params)
        } else {
            ZDPortalKBAPI.getArticleDetails(handler, articleId, KBCache.getInstance().locale(context), null)
        }
    }

    fun getArticles(
        categoryId: String,
        from: Int,
        onSuccess: (List<KBArticleEntity>, Boolean, Boolean) -> Unit,
        onFailure: (ZDPortalException) -> Unit
    ) {
        // Only the first page is served from the database, with the flags false and true. The
        // network request below is still always made.
        if(from == 1) {
            val data = kbDatabase.deskKBArticleDAO().getSolutionsForLocale(categoryId, KBCache.getInstance().locale(context))
            if(!data.isNullOrEmpty()) {
                onSuccess.invoke(data, false,true)
            }
        }
        val params = HashMap<String, String>()
        params["categoryId"] = categoryId
        params["from"] = from.toString()
        // Pages are fixed at 50 articles, so the next page's from value is 51.
        params["limit"] = "50"
        params["locale"] = KBCache.getInstance().locale(context)
        ZDPortalKBAPI.getArticlesList(CachedArticlesHandler(this, from, categoryId, onFailure, onSuccess), params)

    }

    fun getArticlesByTags(
        categoryId: String?,
        tag: String,
        from: Int,
        onSuccess: (List<KBArticleEntity>, Boolean, Boolean) -> Unit,
        onFailure: (ZDPortalException) -> Unit
    ) {

        val params = HashMap<String, String>()
        params["tag"] = tag
        params["from"] = from.toString()
        // Without a categoryId, the tag search is not limited to one category.
        categoryId?.let {
            params["categoryId"] = it
        }
        params["limit"] = "50"
        params["locale"] = KBCache.getInstance().locale(context)
        ZDPortalKBAPI.articlesSearchByTag(ArticlesByTagsHandler(this, onFailure, onSuccess), params)
    }

    fun getArticlesWithSortBy(
        categoryId: String?,
        from: Int,
        limit: Int,
        articleType: String,
        onSuccess: (List<KBArticleEntity>, Boolean, Boolean) -> Unit,
        onFailure: (ZDPortalException) -> Unit
    ) {
        // Any articleType other than the two matched below, "recentArticles" included, keeps
        // newest-first order by creation time.
        var sortBy = "-createdTime"
        when (articleType) {
            "popularArticles" -> sortBy = "-likeCount"
            "mostViewedArticles" -> sortBy = "-viewCount"
        }
        // Five-item lists are served from the in-memory cache when it has entries
        if (limit == 5) {
            when (articleType) {
                "popularArticles" -> {
                    // A cached empty list falls through to the network. The return inside the
                    // lambda leaves getArticlesWithSortBy itself, because let is inline.
                    KBCache.getInstance().popularArticles[categoryId]?.takeIf { it.isNotEmpty() }?.let {
                        onSuccess.invoke(it, false, false)
                        return
                    }
                }
                "mostViewedArticles" -> {
                    KBCache.getInstance().mostViewedArticles[categoryId]?.takeIf { it.isNotEmpty() }?.let {
                        onSuccess.invoke(it, false, false)
                        return
                    }
                }
                "recentArticles" -> {
                    KBCache.getInstance().recentArticles[categoryId]?.takeIf { it.isNotEmpty() }?.let {
                        onSuccess.invoke(it, false, false)
                        return
                    }
                }
            }
        }
        val params = HashMap<String, String>()
        params["from"] = from.toString()
        params["limit"] = limit.toString()
        params["locale"] = KBCache.getInstance().locale(context)
        params["sortBy"] = sortBy
        params["includeChildCategoryArticles"] = "true"
        // Null and "-1" both mean all categories, so no categoryId is sent. The handler still
        // receives the original categoryId, which keeps its key matching the cache lookup above.
        val finalCategoryId  = if (categoryId == null || categoryId == "-1") null else categoryId
        if(finalCategoryId != null)
            params["categoryId"] = finalCategoryId
        ZDPortalKBAPI.getArticlesList(ArticlesSortHandler(this, limit, articleType, categoryId, onSuccess, onFailure), params)
    }

    fun getCategories(
        categoryId: String,
        isFirstNav: Boolean,
        onSuccess: (List<KBCategoryEntitiy>, Boolean, Boolean) -> Unit,
        onFailure: (ZDPortalException) -> Unit
    ) {
        // isFirstNav is passed as isRefreshing, so missing local data reports error 104 only when
        // no network request follows.
        fetchLocalCategories(categoryId, onSuccess, onFailure, isFirstNav, false)
        val params = HashMap<String, String>()
        params["locale"] = KBCache.getInstance().locale(context)
        params["hasArticles"] = "true"
        val handler = CategoryTreeHandler(this, categoryId, onSuccess, onFailure)
        // When isFirstNav is false, only the local read happens and no request is sent.
        if (isFirstNav) {
            params["include"] = "sectionsCount,articlesCount,allArticleCount"
            ZDPortalKBAPI.getKBCategoriesTree(handler, categoryId, params)
        }
    }

    /**
     * There is no local lookup here, so the category always comes from the network.
     */
    fun getCategoryWithPermaLink(permaLink: String, onSuccess: (KBCategory) -> Unit, onFailure: (ZDPortalException) -> Unit) {
        val params = HashMap<String, String>()
        params["permalink"] = permaLink
        params["include"] = "sectionsCount,articlesCount,allArticleCount"
        params["locale"] = KBCache.getInstance().locale(context)
        params["hasArticles"] = "true"
        ZDPortalKBAPI.getKBCategoryWithPermalink(CategoryPermaLinkHandler(this, onFailure, onSuccess), params)
    }

    fun getPrevNextArticles(articleData: KBArticleEntity?,
                            onSuccess: (List<KBArticleEntity>, Boolean, Boolean) -> Unit,
                            onFailure: (ZDPortalException) -> Unit
    ) {
        val params = HashMap<String, String>()
        val locale = KBCache.getInstance().locale(context)
        params["limit"] = "6"
        val handler = PrevNextArticlesHandler(this, onFailure, onSuccess)
        // A null articleData sends a null id. Six neighbouring articles are requested.
        ZDPortalKBAPI.getPrevNextArticles(articleData?.id, locale, handler, params)
    }

    fun getRootCategories(
        fromIdx: Int,
        limit: Int,
        onSuccess: (List<KBCategoryEntitiy>, Boolean, Boolean) -> Unit,
        onFailure: (ZDPortalException) -> Unit
    ) {
        // Only the first page reads local data. isRefreshing is true here, so an empty database
        // does not report a failure before the network answers.
        if (fromIdx == 1)
            fetchLocalCategories(null, onSuccess, onFailure, true,  false)
        val params = HashMap<String, String>()
        params["locale"] = KBCache.getInstance().locale(context)
        val handler = CategoriesHandler(this, onSuccess, onFailure, fromIdx, limit)
        // departmentId is added only when non-empty, so an unset department lists root categories
        // without that filter.
        if (!TextUtils.isEmpty(prefUtil.departmentId)) {
            params["departmentId"] = prefUtil.departmentId
        }
        params["from"] = fromIdx.toString()
        params["limit"] = limit.toString()
        params["hasArticles"] = "true"
        params["include"] = "sectionsCount,articlesCount,allArticleCount"
        ZDPortalKBAPI.geRootKBCategories(handler, params)
    }

    fun searchArticles(
        searchString: String,
        from: Int,
        categoryId: String?,
        isKeywordMetricsNeeded: Boolean,
        onSuccess: (List<KBArticleEntity>, Boolean, Boolean, String) -> Unit,
        onFailure: (ZDPortalException) -> Unit
    ) {
        // A local search answers the first page early. The search string is returned with the
        // results so the caller can match them to the query that produced them.
        if(from == 1) {
            val data = kbDatabase.deskKBArticleDAO().searchSolutionsForLocale(searchString, KBCache.getInstance().locale(context))
            if(!data.isNullOrEmpty()) {
                onSuccess.invoke(data, false, true, searchString)
            }
        }
        val params = HashMap<String, String>()
        params["searchStr"] = searchString
        params["from"] = from.toString()
        params["limit"] = "50"
        params["locale"] = KBCache.getInstance().locale(context)
        categoryId?.let {
            params["categoryId"] = categoryId
        }

        if (!TextUtils.isEmpty(prefUtil.departmentId)) {
            params["departmentId"] = prefUtil.departmentId
        }

        // isKeywordMetricsNeeded is passed only to the API call, not in params.
        ZDPortalKBAPI.searchArticles(SearchCallback(this, onSuccess, searchString, onFailure),
            isKeywordMetricsNeeded, params)
    }

    /**
     * The feedback payload in data is forwarded unchanged, and the callback is not given this
     * repository.
     */
    fun articleFeedback(articleId: String?, localeId: String?, data: HashMap<String, String>, onSuccess: () -> Unit, onFailure: (ZDPortalException) -> Unit) {
        ZDPortalKBAPI.articleFeedback(FeedbackCallback(onSuccess, onFailure), articleId, localeId, data, null)
    }

    /**
     * onFailure here takes no exception, so callers learn only that the attachments could not be
     * loaded.
     */
    fun getArticleAttchments(articleId: String?, localeId: String?, onSuccess: (ArrayList<ASAPAttachment>) -> Unit, onFailure: () -> Unit) {
        ZDPortalKBAPI.getArticleAttachments(AttachmentsHandler(onSuccess, this, articleId, onFailure),
            articleId, localeId, null)
    }

    fun getArticleComments(articleId: String?, localeId: String?, from: Int, onSuccess: (ArrayList<ArticleComment>, Boolean) -> Unit, onFailure: (ZDPortalException) -> Unit) {
        val params = HashMap<String, String>()
        params["from"] = from.toString()
        params["limit"] = "50"
        // This uses the same leading-minus sortBy form as getArticlesWithSortBy, applied to
        // comment time, with 50 comments per page.
        params["sortBy"] = "-commentedTime"
        ZDPortalKBAPI.getArticleComments(ArticleCommentsHandler(onSuccess, onFailure), articleId, localeId, params)
    }

    /**
     * This uses the article's own locale instead of the KBCache locale, so related articles match
     * the language of the article being shown. At most five are requested.
     */
    fun getRelatedArticles(articleId: String?, articleLocale: String, categoryId : String?, onSuccess: (KBArticlesList) -> Unit, onFailure: (ZDPortalException) -> Unit) {
        val params = HashMap<String, String>()
        params["locale"] = articleLocale
        params["limit"] = "5"
        categoryId?.let {
            params["categoryId"] = it
        }
        ZDPortalKBAPI.getRelatedArticles(articleId, articleLocale, ArticlesResultHandler(onFailure, onSuccess), params)
    }

    fun voteArticle(articleId: String?, localeId: String?, isLike: Boolean, onSuccess: () -> Unit, onFailure: (ZDPortalException) -> Unit) {
        // One callback serves both likes and dislikes. It is given isLike so it knows which vote
        // succeeded.
        val voteCallback = VoteCallback(this, articleId, isLike, localeId, onSuccess, onFailure)
        if (isLike) {
            ZDPortalKBAPI.likeArticle(voteCallback, articleId, localeId, null)
        } else {
            ZDPortalKBAPI.dislikeArticle(voteCallback, articleId, localeId, null)
        }
    }
}

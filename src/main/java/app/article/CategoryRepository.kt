/*
 * Answers category requests with Result values, either as one root category tree or as a page of
 * categories, plus a store-only lookup of a single category. The two public entry points switch on
 * DataSource and hand off to private loaders. Network loaders call KbNetworkRepository and convert
 * its models with the app.mapping3 functions. Network-then-cache loaders write the response into
 * KbCacheRepository in a fixed order and then read back from the store, so callers get the stored
 * view rather than the raw response. Network exceptions are passed on as they are, and a success
 * that has no value becomes "Unknown error".
 */
package app.article

import app.article2.Category
import app.articles.KbNetworkRepository
import app.database2.KbCacheRepository
import app.mapping3.buildTree
import app.mapping3.flattenEntities
import app.mapping3.toCacheEntry
import app.mapping3.toCategory
import app.mapping3.toDomainModel
import app.mapping3.toDomainModelFromCache
import app.mapping3.toStorageModel
import app.mapping3.toTreeNode
import com.zoho.desk.constants.CategorySortOrder
import com.zoho.desk.data.DataSource
import network.model.NetworkRootCategory

/**
 * Serves categories from cache, network, or network then cache, chosen by DataSource. The store is
 * used only when dataPolicyConfig.isDbEnabled is true and an KbCacheRepository is present. Without
 * both, cache reads fail and network-then-cache returns the network result unchanged.
 */
internal class CategoryRepository(
    private val dataPolicyConfig: DataPolicyConfig,
    private val kbNetworkRepository: KbNetworkRepository,
    private val databaseRepository: KbCacheRepository?
) {
    /**
     * Builds the root tree from the store alone. The locale parameter is accepted, but only orgId,
     * categoryId and sortOrder reach the store calls.
     */
    private suspend fun loadRootCategoryFromCache(
        orgId: Long,
        categoryId: Long,
        locale: String,
        sortOrder: CategorySortOrder
    ): Result<Category> {
        val db = databaseRepository
        if (!dataPolicyConfig.isDbEnabled || db == null) {
            return Result.failure(IllegalStateException("Database access is disabled or unavailable"))
        }

        // The store receives the sort order as getApiValue, not as the enum itself.
        val resolvedSortOrder = sortOrder.getApiValue()
        val articles = db.getArticleFeedback(orgId, categoryId, resolvedSortOrder)
        val allDepartmentTree = buildTree(articles)
        val departmentWiseCategory = db.getArticleParent(orgId, categoryId)
        val categoryEntry = departmentWiseCategory?.toDomainModel()

        // The tree from buildTree decides success, and the getArticleParent row only overrides
        // eight of its fields. If both exist, the fields are merged. With only a tree, it is
        // returned as built. Without a tree the call fails, even when a parent row exists.
        return if (categoryEntry != null && allDepartmentTree != null) {
            Result.success(
                allDepartmentTree.copy(
                    allArticlesCount = categoryEntry.allArticlesCount,
                    associatedDepartmentIds = categoryEntry.associatedDepartmentIds,
                    sectionsCount = categoryEntry.sectionsCount,
                    canCurrentUserReview = categoryEntry.canCurrentUserReview,
                    isReviewEnabled = categoryEntry.isReviewEnabled,
                    isTrashed = categoryEntry.isTrashed,
                    translations = categoryEntry.translations,
                    feedbackTicketConversionPreference = categoryEntry.feedbackTicketConversionPreference
                )
            )
        } else if (allDepartmentTree != null) {
            Result.success(allDepartmentTree)
        } else {
            Result.failure(Throwable("Root Category Not found"))
        }
    }

    /**
     * Fetches the tree over the network and converts it with toTreeNode without touching the
     * store.
     */
    private suspend fun loadRootCategoryFromNetwork(
        orgId: Long,
        categoryId: Long,
        locale: String,
        includes: List<String>,
        sortOrder: CategorySortOrder
    ): Result<Category> {
        val result = kbNetworkRepository.fetchCategoryTree(
            orgId,
            categoryId,
            locale,
            includes,
            sortOrder
        )
        return if (result.isSuccess) {
            // A success whose value is null still becomes a failure with "Unknown error".
            result.getOrNull()?.let {
                Result.success(it.toTreeNode())
            } ?: Result.failure(Exception("Unknown error"))
        } else {
            // The network failure's own exception is kept. A generic one is used only when none is
            // attached.
            Result.failure(result.exceptionOrNull() ?: Exception("Unknown error"))
        }
    }

    /**
     * Fetches from the network and, if storing is possible, rebuilds the result from the store
     * after writing. A network failure returns before any store call.
     */
    private suspend fun loadRootCategoryNetworkThenCache(
        orgId: Long,
        categoryId: Long,
        locale: String,
        includes: List<String>,
        sortOrder: CategorySortOrder
    ): Result<Category> {

        val result = kbNetworkRepository.fetchCategoryTree(
            orgId,
            categoryId,
            locale,
            includes,
            sortOrder
        )

        // This is read before the success check. It is null on failure, but only the success
        // branch uses it.
        val networkResponse = result.getOrNull()

        return if (result.isSuccess) {
            val db = databaseRepository
            if (!dataPolicyConfig.isDbEnabled || db == null) {
                return networkResponse?.let {
                    Result.success(it.toTreeNode())
                } ?: Result.failure(Exception("Unknown error"))
            }

            // Its return value is ignored. The call is made only for its effect, before the
            // insert.
            db.getArticleOwner(orgId, categoryId)

            // The store calls run in this order: getArticleOwner, then insertSuggestedArticles with
            // the flattened response, then the reads below. The tree returned is what the store holds
            // after this response was applied.
            val cacheArticles = networkResponse!!.flattenEntities(orgId)
            db.insertSuggestedArticles(orgId, cacheArticles)

            val resolvedSortOrder = sortOrder.getApiValue()
            val articles = db.getArticleFeedback(orgId, categoryId, resolvedSortOrder)
            val allDepartmentTree = buildTree(articles)
            val departmentWiseCategory = db.getArticleParent(orgId, categoryId)
            val categoryEntry = departmentWiseCategory?.toDomainModel()

            // This uses the same merge rule as the cache-only load, now applied to rows that
            // include the freshly inserted entities.
            if (categoryEntry != null && allDepartmentTree != null) {
                Result.success(
                    allDepartmentTree.copy(
                        allArticlesCount = categoryEntry.allArticlesCount,
                        associatedDepartmentIds = categoryEntry.associatedDepartmentIds,
                        sectionsCount = categoryEntry.sectionsCount,
                        canCurrentUserReview = categoryEntry.canCurrentUserReview,
                        isReviewEnabled = categoryEntry.isReviewEnabled,
                        isTrashed = categoryEntry.isTrashed,
                        translations = categoryEntry.translations,
                        feedbackTicketConversionPreference = categoryEntry.feedbackTicketConversionPreference
                    )
                )
            } else if (allDepartmentTree != null) {
                Result.success(allDepartmentTree)
            } else {
                Result.failure(Throwable("Root Category Not found"))
            }
        } else {
            Result.failure(result.exceptionOrNull() ?: Exception("Unknown error"))
        }
    }

    /**
     * Reads one page straight from the store. An empty store result gives success with an empty
     * list, not a failure.
     */
    private suspend fun loadCategoriesFromCache(
        orgId: Long,
        parentId: Long?,
        sortOrder: CategorySortOrder,
        page: Int,
        pageSize: Int
    ): Result<List<Category>> {
        val db = databaseRepository
        if (!dataPolicyConfig.isDbEnabled || db == null) {
            return Result.failure(IllegalStateException("Database access is disabled or unavailable"))
        }

        val resolvedSortOrder = sortOrder.getApiValue()

        // The store gets page minus one as the offset, with no multiplication by pageSize. Page 1
        // gives 0 and page 3 gives 2.
        val offSet = page - 1
        val categoriesByDepartment = db.listArticleComments(
            orgId,
            parentId,
            resolvedSortOrder,
            pageSize,
            offSet
        )

        return Result.success(categoriesByDepartment.map { it.toDomainModel() })
    }

    /**
     * Lists categories over the network only. The includes, includeSubcategories and locale values
     * are forwarded unchanged.
     */
    private suspend fun loadCategoriesFromNetwork(
        orgId: Long,
        parentId: Long?,
        locale: String,
        includes: List<String>,
        includeSubcategories: Boolean,
        sortOrder: CategorySortOrder,
        page: Int,
        pageSize: Int
    ): Result<List<Category>> {
        val result = kbNetworkRepository.listRootCategories(
            orgId,
            parentId,
            locale,
            includes,
            includeSubcategories,
            sortOrder,
            page,
            pageSize
        )

        return if (result.isSuccess) {
            // A success without a value is treated as an empty page, so the caller gets success
            // with an empty list.
            val categoryByDepartment = result.getOrNull() ?: emptyList()

            Result.success(categoryByDepartment.map { it.toDomainModelFromCache() })
        } else {
            Result.failure(result.exceptionOrNull() ?: Exception("Unknown error"))
        }
    }

    /**
     * Fetches a page over the network, applies it to the store, then returns that page as the
     * store lists it. Ordering therefore follows the store query and resolvedSortOrder, not the
     * network order.
     */
    private suspend fun loadCategoriesNetworkThenCache(
        orgId: Long,
        parentId: Long?,
        locale: String,
        includes: List<String>,
        includeSubcategories: Boolean,
        sortOrder: CategorySortOrder,
        page: Int,
        pageSize: Int
    ): Result<List<Category>> {

        val result = kbNetworkRepository.listRootCategories(
            orgId,
            parentId,
            locale,
            includes,
            includeSubcategories,
            sortOrder,
            page,
            pageSize
        )

        // The empty list on failure is never used, because the failure branch returns the network
        // exception.
        val networkResponse: List<NetworkRootCategory> = result.getOrNull() ?: emptyList()

        return if (result.isSuccess) {
            val db = databaseRepository
            if (!dataPolicyConfig.isDbEnabled || db == null) {
                return Result.success(networkResponse.map { it.toDomainModelFromCache() })
            }

            // getArticleLink runs only for the first page, so later pages add to what page 1 set
            // up instead of repeating that step.
            if (page == 1) {
                db.getArticleLink(orgId, parentId)
            }

            val cacheCategoriesByDepartment =
                networkResponse.map { it.toStorageModel(orgId) }

            // Every page passes its storage models here, before any link or cache-entry writes.
            db.reviewArticles(cacheCategoriesByDepartment)

            // This builds one mapping per category and department pair. For example, categories
            // with departments [10, 11] and [12] give three entries.
            val linkEntries = networkResponse.flatMap { networkRootCategory ->
                networkRootCategory.associatedDepartmentIds.map { departmentId ->
                    RootCategoryDepartmentMapping(
                        orgId,
                        networkRootCategory.id,
                        departmentId
                    )
                }
            }

            // These page-1 calls run after reviewArticles and before deleteArticles and
            // insertSuggestedArticles.
            if (page == 1) {
                db.getArticleReviewers(orgId, parentId)
                // Only the ids on page 1 are passed, so ids from later pages never reach this
                // call.
                db.deleteSuggestedArticles(orgId, networkResponse.map { it.id })
            }

            // This runs for every page, including pages where the response is empty and
            // linkEntries is an empty list.
            db.deleteArticles(linkEntries)

            val cacheCategories =
                networkResponse.map { it.toCacheEntry(orgId) }

            // The same call and orgId form are used as in the root tree path, but with cache
            // entries made by toCacheEntry.
            db.insertSuggestedArticles(orgId, cacheCategories)

            val resolvedSortOrder = sortOrder.getApiValue()
            // The offset is computed the same way as in the cache-only list: page minus one.
            val offSet = page - 1
            val categoriesFromCache = db.listArticleComments(
                orgId,
                parentId,
                resolvedSortOrder,
                pageSize,
                offSet
            )

            // The store's rows are returned instead of networkResponse, so fields that only the
            // store keeps appear in the result.
            Result.success(categoriesFromCache.map { it.toDomainModel() })
        } else {
            Result.failure(result.exceptionOrNull() ?: Exception("Unknown error"))
        }
    }

    /**
     * Looks up one category in the store only, with no DataSource choice. It fails when storing is
     * off or the id has no row.
     */
    suspend fun getCategory(
        orgId: Long,
        categoryId: Long
    ): Result<Category> {

        val db = databaseRepository
        if (!dataPolicyConfig.isDbEnabled || db == null) {
            return Result.failure(IllegalStateException("Database access is disabled or unavailable"))
        }

        val allDepartmentTree = db.getArticleAnalytics(orgId, categoryId)


        return if (allDepartmentTree != null) {
            Result.success(allDepartmentTree.toCategory())
        } else {
            Result.failure(Exception("Category Not found"))
        }
    }


    /**
     * Chooses the root tree loader for source. The when has no else branch, so adding a DataSource
     * value requires a branch here. The cache branch takes no includes.
     */
    suspend fun getCategoriesFromSource(
        source: DataSource,
        orgId: Long,
        categoryId: Long,
        locale: String,
        includes: List<String>,
        sortOrder: CategorySortOrder
    ): Result<Category> {
        return when (source) {
            DataSource.CACHE -> {
                loadRootCategoryFromCache(orgId, categoryId, locale, sortOrder)
            }

            DataSource.NETWORK -> {
                loadRootCategoryFromNetwork(orgId, categoryId, locale, includes, sortOrder)
            }

            DataSource.NETWORK_THEN_CACHE -> {
                loadRootCategoryNetworkThenCache(orgId, categoryId, locale, includes, sortOrder)
            }
        }
    }

    /**
     * Chooses the paged list loader for source. The cache branch ignores locale, includes and
     * includeSubcategories, while the other two forward all of them.
     */
    suspend fun getCategoriesBySource(
        source: DataSource,
        orgId: Long,
        parentId: Long?,
        locale: String,
        includes: List<String>,
        includeSubcategories: Boolean,
        sortOrder: CategorySortOrder,
        page: Int,
        pageSize: Int
    ): Result<List<Category>> {
        return when (source) {
            DataSource.CACHE -> {
                loadCategoriesFromCache(
                    orgId,
                    parentId,
                    sortOrder,
                    page,
                    pageSize
                )
            }

            DataSource.NETWORK -> {
                loadCategoriesFromNetwork(
                    orgId,
                    parentId,
                    locale,
                    includes,
                    includeSubcategories,
                    sortOrder,
                    page,
                    pageSize
                )
            }

            DataSource.NETWORK_THEN_CACHE -> {
                loadCategoriesNetworkThenCache(
                    orgId,
                    parentId,
                    locale,
                    includes,
                    includeSubcategories,
                    sortOrder,
                    page,
                    pageSize
                )
            }
        }
    }
}

/*
 * Produces a flow of sub-module results for a desk record, taking one of two paths by module. For
 * non-tag modules it watches the views repository and drops repeated views. Each remaining view
 * becomes a success carrying a searchable flag, and a null view becomes a not-found error. For
 * tags it fetches the category rating and resolves the tag-group label immediately, then returns a
 * flow of at most one item. The companion holds the view comparison and a construction helper.
 */
package app.obratia

import com.zoho.appx.peldevo.desk.ZDModule
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import app.desk2.DeskModuleFetcher
import app.desk2.ModuleView as ModuleItem
import app.domain.usecase.GetModuleUseCase
import entity.PortalEditions
import app.article.data.ArticleHistoryResult
import app.article2.Category
import app.knowledgebase.DependencyModule
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import obratia.ModuleViewsManager
import app.provider.AppProviders
import ai.result.ModuleFilter
import ai.result.Result2 as UseCaseResult
import app.state.Result2
import app.state.SubModule
import usecase.UseCaseExecutor
import app.velmetia.ModuleView

class CommonArticlesLoader(private val moduleViewsRepository: ModuleViewsManager) :
    DeskModuleFetcher {
    override suspend fun fetchModuleData(
        entityId: Long,
        recordId: Long,
        deskModule: ZDModule,
        categoryId: Long
    ): Flow<Result2> {
        if (deskModule != ZDModule.TAGS) {
            val domainModule = AppUtils.toDomainModule(deskModule)
            // The filter's entityId is overwritten with categoryId, so the views query is keyed by
            // category rather than by the entityId argument.
            val moduleFilter = ModuleFilter(
                entityId,
                0L,
                recordId,
                domainModule,
            ).apply { this.entityId = categoryId }
            // Consecutive views that match on count, view id, starred flag, display name and name
            // are dropped, so changes to other fields never reach collectors.
            val moduleId = moduleViewsRepository.getViewsFlow(moduleFilter)
                .distinctUntilChanged { old, new ->
                    areContentsEqual(old, new)
                }
            return object : Flow<Result2> {
                override suspend fun collect(collector: FlowCollector<Result2>) {
                    return moduleId.collect(object : FlowCollector<ModuleView?> {
                        override suspend fun emit(value: ModuleView?) {
                            // A null view is turned into a NOT_FOUND error result instead of
                            // ending the flow, so later views are still delivered.
                            val result = value?.let {
                                Result2.Success(
                                    AppUtils.toSubModule(
                                        it,
                                        isSearchable(moduleFilter.recordId, it)
                                    )
                                )
                            } ?: AppUtils.toErrorResult(ErrorResponse.ErrorCode.NOT_FOUND)
                            return collector.emit(result)
                        }
                    })
                }
            }
        } else {
            // In this branch the rating lookup and the use-case run happen when fetchModuleData is
            // called, before anything collects the returned flow.
            val articleHistoryResult =
                DependencyModule.createContactGateway()
                    .getArticleRatings(entityId, categoryId)
            val tagGroupUseCase = AppProviders.UseCaseProvider.createTagGroupUseCase()
            val moduleFilter = ModuleFilter(
                entityId,
                0L,
                0L,
                Module.CUSTOM_MODULE,
            ).apply {
                moduleName = "kbCategory"
            }
            // The localized common-articles string is kept as the label unless the use case
            // returns Success.
            var tagGroupName = AppConstants.instance.getString(R.string.common_articles)
            val requestValue = GetModuleUseCase.RequestValue(moduleFilter, false)
            val either =
                UseCaseExecutor.getInstance().execute(tagGroupUseCase!!, requestValue)
            if (either is UseCaseResult.Success<*>) {
                tagGroupName = (either.data as GetModuleUseCase.ResponseValue).customModules.i18NLabel
            }
            // On success the flow emits one item whose id is categoryId and whose name and display
            // name are both the category name. The value is cast to Category inside the flow, so a
            // different type throws only when the flow is collected.
            return when (articleHistoryResult) {
                is ArticleHistoryResult.Success -> {
                    flow {
                        emit(
                            Result2.Success(
                                ModuleItem(
                                    categoryId,
                                    (articleHistoryResult.value as Category).name,
                                    (articleHistoryResult.value as Category).name,
                                    null,
                                    ZDModule.TAGS,
                                    SubModule(tagGroupName, tagGroupName)
                                )
                            )
                        )
                    }
                }

                is ArticleHistoryResult.Failure -> {
                    // Nothing is emitted on failure
                    flow {
                    }
                }

            }
        }
    }

    /**
     * True only on a non-free edition, for a starred view with a count of zero or more, in a
     * module other than activity, calls, events, tasks or custom. For example, a starred view with
     * count 0 in any other module is searchable, but the same view in tasks is not.
     */
    private fun isSearchable(entityId: Long, view: ModuleView) =
     if (PortalEditions.isFreeEdition(entityId.toString()))
        false
    else if (view.isStarredView && view.count >= 0)
        if (view.module != Module.ACTIVITY && view.module != Module.CALLS &&
            view.module != Module.EVENTS && view.module != Module.TASKS &&
            view.module != Module.CUSTOM_MODULE) {
                true
        } else
            false
    else
        false

    companion object Factory {
        /**
         * Two nulls compare equal, so consecutive null views collapse into one.
         */
        private fun areContentsEqual(old: ModuleView?, new: ModuleView?) =
            old?.count == new?.count && old?.viewId == new?.viewId
                    && old?.isStarredView == new?.isStarredView
                    && old?.displayName == new?.displayName
                    && old?.name == new?.name

        fun create(moduleViewsRepository: ModuleViewsManager) =
            CommonArticlesLoader(moduleViewsRepository)
    }
}

/*
 * Loads activity records for a module filter, either straight from local storage or, when a
 * refresh is requested, after fetching them remotely and saving them locally. executeUseCase hands
 * every request to fetchActivities. On a successful refresh, fetchActivities writes calls, events
 * and tasks through three service repositories and then reads the list back through
 * loadActivities, so the answer reflects local tables rather than the raw network payload.
 * loadActivities chooses between a saved view's id list and paged queries selected by filter
 * flags. The filter object is shared along this path and can be mutated on the way.
 */
package app.activity

import ai.result.ModuleFilter
import ai.result.Result2
import app.actionmode.ModuleFilterHelper
import app.comments.remote.ModuleViewRepository
import app.event.Event
import app.mapping.ActivitiesRepository
import app.mapping.ActivityListEntity
import app.mapping.RecordQuery
import app.mapping.toTaskModel
import app.velmetia.ModuleViewEntityMapper
import app.provider.AppProviders
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.provider.ZohoSupportRoomDB
import com.zoho.support.util.AppConstants
import app.activity2.ActivityRecord
import app.activity2.toDetailModel
import app.activity2.toListModel
import network.NetworkUtils
import usecase.TypedUseCase as UseCase

class FetchActivitiesUseCase2 internal constructor(
    private val activitiesRepository: ActivitiesRepository,
) : UseCase<FetchActivitiesUseCase2.RequestValue, FetchActivitiesUseCase2.ResponseValue>() {

    /**
     * Not injected: taken from the service provider when the use case is built, and used both to
     * resolve view ids and to store view mappings after a refresh.
     */
    private val moduleViewRepository: ModuleViewRepository =
        AppProviders.ServiceProvider.getLoggingService()

    /**
     * refresh false means a local-only read; true means fetch from the network first.
     */
    data class RequestValue(
        val filter: ModuleFilter,
        val refresh: Boolean
    ) : UseCase.RequestValues

    data class ResponseValue(
        val activityList: List<ActivityRecord>
    ) : UseCase.ResponseValue

    /**
     * Local DB se activities load karein.
     */
    private suspend fun loadActivities(requestValue: RequestValue): List<ActivityRecord> {
        val filter = requestValue.filter
        val activities = ArrayList<ActivityRecord>()

        // queryFlags packs two filter flags into a bitmask passed to every page query: flag 8 adds
        // 1 and flag 4 adds 2, so a filter with both gives 3 and one with neither gives 0.
        var queryFlags = 0
        if (filter.hasFlag(8)) queryFlags += 1
        if (filter.hasFlag(4)) queryFlags += 2

        val recordQuery = ZohoSupportRoomDB.getDatabase(AppConstants.appContext).getRecordQuery()

        // A non-empty viewId selects the saved-view path; viewId is a string parsed with toLong
        // here.
        val entityList: List<ActivityListEntity> = if (filter.viewId.isNotEmpty()) {
            val viewFilter = ModuleFilter(
                filter.recordId,
                filter.viewId.toLong(),
                filter.ownerId,
                Module.ACTIVITY,
                relatedModuleName = filter.relatedModuleName
            ).apply {
                // Same convention as the page helpers: count is reduced by one and a type of 0
                // becomes 500, so count 3 with type 0 queries count 2 with type 500.
                count = filter.count - 1
                type = if (filter.type != 0) filter.type else 500
            }
            val idList = moduleViewRepository.findViews(viewFilter)
            val found = recordQuery.filterRecords(idList)
            // Results follow idList order: ids [7, 3, 9] with rows found for 3 and 7 give [row 7,
            // row 3], and ids with no row are dropped.
            idList.mapNotNull { id -> found.firstOrNull { it.activityId.toLong() == id } }
        } else {
            // Without a view, the related module name decides between the customer query set and
            // the ticket query set.
            ModuleFilterHelper.selectModuleList(
                relatedModuleName = filter.relatedModuleName,
                forCustomerModule = { fetchActivityPageByRange(requestValue, recordQuery, queryFlags) },
                forTicketModule = { fetchActivityPageById(requestValue, recordQuery, queryFlags) },
            )
        }

        for (q in entityList) {
            val model = q.toTaskModel()
            if (q.contactId != null) {
                // A contactId that does not parse as a number is looked up as 0.
                model.customFields = ContactUtils.fetchContactsAsync(filter.recordId, q.contactId?.toLongOrNull() ?: 0L)
            }
            // Every entity gets a department name, whatever its contact state, and the list keeps
            // the query order.
            model.departmentName = ContactUtils.getDepartmentName(q.departmentId)
            activities.add(model)
        }
        return activities
    }

    private fun fetchActivityPageByRange(
        requestValue: RequestValue,
        recordQuery: RecordQuery,
        queryFlags: Int,
    ): List<ActivityListEntity> {
        // Customer and account ids come from the related module name and modifiedAt; flag 1 takes
        // precedence over flag 2, and with neither the plain id-range query runs.
        val (customerId, accountId) = ModuleFilterHelper.customerAndAccountIds(requestValue.filter.relatedModuleName, requestValue.filter.modifiedAt)
        return when {
            requestValue.filter.hasFlag(1) -> recordQuery.getRecordsByIdRangeFiltered(
                customerId, accountId,
                if (requestValue.filter.type != 0) requestValue.filter.type else 500,
                requestValue.filter.count - 1, queryFlags,
            )
            requestValue.filter.hasFlag(2) -> recordQuery.getRecordsBySpan(
                customerId, accountId,
                if (requestValue.filter.type != 0) requestValue.filter.type else 500,
                requestValue.filter.count - 1, queryFlags,
            )
            else -> recordQuery.getRecordsByIdRange(
                customerId, accountId,
                if (requestValue.filter.type != 0) requestValue.filter.type else 500,
                requestValue.filter.count - 1, queryFlags,
            )
        }
    }

    private fun fetchActivityPageById(
        requestValue: RequestValue,
        recordQuery: RecordQuery,
        queryFlags: Int,
    ): List<ActivityListEntity> {
        // Same flag precedence as fetchActivityPageByRange, but each query is keyed on modifiedAt
        // as a string instead of customer and account ids.
        return when {
            requestValue.filter.hasFlag(1) -> recordQuery.getRecordsByName(
                requestValue.filter.modifiedAt.toString(),
                if (requestValue.filter.type != 0) requestValue.filter.type else 500,
                requestValue.filter.count - 1, queryFlags,
            )
            requestValue.filter.hasFlag(2) -> recordQuery.findRecordsByText(
                requestValue.filter.modifiedAt.toString(),
                if (requestValue.filter.type != 0) requestValue.filter.type else 500,
                requestValue.filter.count - 1, queryFlags,
            )
            else -> recordQuery.searchRecords(
                requestValue.filter.modifiedAt.toString(),
                if (requestValue.filter.type != 0) requestValue.filter.type else 500,
                requestValue.filter.count - 1, queryFlags,
            )
        }
    }

    /**
     * Fetched data local tables mein save karein aur DB se load karke return karein.
     */
    private suspend fun saveRelatedActivities(calls: List<Any>, events: List<Event>, tasks: List<Any>, cases: List<Any>, requestValue: RequestValue): List<ActivityRecord> {
        // Calls, events and tasks go through the case, role and org service repositories
        // respectively, each with a filter carrying only the module and related module name.
        AppProviders.ServiceProvider.getCaseService().localRepository.fetchByIds(calls, ModuleFilter(0, 0, 0, Module.CALLS, relatedModuleName = requestValue.filter.relatedModuleName))
        AppProviders.ServiceProvider.getRoleService().localRepository.fetchByIds(events, ModuleFilter(0, 0, 0, Module.EVENTS, relatedModuleName = requestValue.filter.relatedModuleName))
        AppProviders.ServiceProvider.getOrgService().localRepository.fetchByIds(tasks, ModuleFilter(0, 0, 0, Module.TASKS, relatedModuleName = requestValue.filter.relatedModuleName))
        // Reading back after the writes means the answer applies the original request's view or
        // page query to local storage.
        return loadActivities(requestValue)
    }

    /**
     * Activities fetch karein — local DB ya API se.
     */
    private suspend fun fetchActivities(requestValue: RequestValue): Result2<ResponseValue> {
        // No network check happens on this path, so non-refresh reads still succeed offline.
        if (!requestValue.refresh) {
            return Result2.Success(ResponseValue(loadActivities(requestValue)))
        }

        // Network check
        if (!NetworkUtils.isNetworkAvailable()) {
            return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        }

        val filter = requestValue.filter
        val result = activitiesRepository.remoteRepository.fetchDetails(filter)

        when (result) {
            is Result2.Success<*> -> {
                @Suppress("UNCHECKED_CAST")
                val activities = result.data as List<ActivityRecord>
                // With a view, the fetched records are stored as view mappings in
                // moduleViewRepository, whose findViews feeds the view branch of loadActivities;
                // here count and type are copied unchanged.
                if (filter.viewId.isNotEmpty()) {
                    val viewFilter = ModuleFilter(
                        filter.recordId,
                        filter.viewId.toLong(),
                        filter.ownerId,
                        filter.module,
                        relatedModuleName = filter.relatedModuleName
                    ).apply {
                        count = filter.count
                        type = filter.type
                        viewId = filter.viewId
                    }
                    moduleViewRepository.updateMappers(
                        viewFilter,
                        ContactUtils.createContactList(filter.recordId, filter.viewId.toLong(), filter.ownerId, activities.toList(), filter.count).toMutableList<ModuleViewEntityMapper?>()
                    )
                }

                // Records are split by exact activityType strings; a record whose type is none of
                // "Calls", "Events" or "Tasks" is not saved.
                val calls = activities.filter { it.activityType == "Calls" }.map { it.toDetailModel() }
                val events = activities.filter { it.activityType == "Events" }.map {
                    val record = it
                    // Events copy location and layoutId from the record and have attachments
                    // cleared.
                    record.toModel().apply {
                        location = record.location
                        attachments = null
                        layoutId = record.layoutId
                    }
                }
                val tasks = activities.filter { it.activityType == "Tasks" }.map { it.toListModel() }
                val cases = ArrayList<Any>()

                filter.hasFlag(ActivitiesRepository.FLAG_SUMMARY)
                // The summary case needs count exactly 1 plus FLAG_SUMMARY; it first loads the
                // first event, task and call with type 25 and count 1.
                if (filter.count == 1 && filter.hasFlag(ActivitiesRepository.FLAG_SUMMARY)) {
                    val eventFilter = ModuleFilter(filter.recordId, filter.modifiedAt, filter.ownerId, Module.EVENTS).apply {
                        type = 25
                        count = 1
                        relatedModuleName = filter.relatedModuleName
                        entityId = 0
                    }
                    val callFilter = ModuleFilter(filter.recordId, filter.modifiedAt, filter.ownerId, Module.CALLS).apply {
                        type = 25
                        count = 1
                        relatedModuleName = filter.relatedModuleName
                        entityId = 0
                    }
                    val taskFilter = ModuleFilter(filter.recordId, filter.modifiedAt, filter.ownerId, Module.TASKS).apply {
                        type = 25
                        count = 1
                        relatedModuleName = filter.relatedModuleName
                        entityId = 0
                    }
                    AppProviders.ServiceProvider.getRoleService().localRepository.fetchFirst(eventFilter)
                    AppProviders.ServiceProvider.getOrgService().localRepository.fetchFirst(taskFilter)
                    AppProviders.ServiceProvider.getCaseService().localRepository.fetchFirst(callFilter)

                    // filter is the same object as requestValue.filter, so clearing the flag here
                    // makes the read-back in saveRelatedActivities run without it, and the
                    // caller's request stays changed.
                    filter.clearFlags(ActivitiesRepository.FLAG_SUMMARY)
                    return Result2.Success(ResponseValue(saveRelatedActivities(calls, events, tasks, cases, requestValue)))
                }

                return Result2.Success(ResponseValue(saveRelatedActivities(calls, events, tasks, cases, requestValue)))
            }
            is Result2.Failure -> {
                // Any remote failure is reported as network unavailable, whatever the original
                // error was.
                return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
            }
        }
    }

    /**
     * Entry point called by the base use case; all the logic lives in fetchActivities.
     */
    override suspend fun executeUseCase(requestValues: RequestValue): Result2<ResponseValue> {
        return fetchActivities(requestValues)
    }
}

/*
 * Stores events in the local event DAO on top of CustomFieldDao, and fills in owner, team,
 * contact, department and custom field data around each read or write. One shared instance is
 * built through getOrCreate and dropped with clearInstance. Writes go through syncEvent
 * (fetchRecords) or syncEventDetails (saveRecords): these look up names in AgentCache, write the
 * row, then write its custom field values. Reads (deleteByFilter, updateByFilter) load stored
 * events and attach the remote contact JSON, the department name and custom fields read from the
 * content provider. fetchByIds and fetchFirst clear the events stored under a parent record,
 * either before saving a page or on their own.
 */
package event.dao

import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2
import app.actionmode.ModuleFilterHelper
import app.comments.remote.ModuleViewRepository
import usecase.UseCaseExecutor
import app.customer.CustomerListModel
import app.data3.CustomFieldDao
import app.event.Event
import app.provider.AppProviders
import app.tickets.TicketUseCase
import media.AgentCache
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.provider.SupportDatabaseContract
import com.zoho.support.util.AppConstants
import com.zoho.support.util.isEmpty2
import com.zoho.support.util.isNotZeroOrEmpty
import contacts2.ContactDetail
import contacts2.SaveCustomerUseCase
import org.json.JSONObject
import ticketjson.TicketJsonParser

/**
 * The constructor is private, so getOrCreate is the only way to build one; the DAO and parser are
 * also handed to CustomFieldDao.
 */
class EventSyncManager private constructor(private val eventsDao: EventDao, eventParser: TicketJsonParser) : CustomFieldDao(eventsDao, eventParser) {
    companion object {
        /**
         * Volatile because getOrCreate reads this field outside the lock, so a write from another
         * thread must be visible to it.
         */
        @Volatile
        private var instance: EventSyncManager? = null

        fun clearInstance() {
            instance = null
        }

        /**
         * Double-checked locking: the field is checked again inside synchronized(this) so two
         * threads cannot both construct an instance. Once an instance exists, later arguments are
         * ignored until clearInstance runs.
         */
        fun getOrCreate(eventsDao: EventDao, eventParser: TicketJsonParser): EventSyncManager = instance ?: synchronized(this) {
            instance ?: EventSyncManager(eventsDao, eventParser).also { instance = it }
        }

        /**
         * The helper turns relatedModuleName and modifiedAt (the parent record id) into customer
         * and account ids, and the filter flags then pick one of three DAO queries.
         */
        private fun queryEventsByParent(filter: ModuleFilter, manager: EventSyncManager, sortOrder: Int): List<Event> {
            val pair = ModuleFilterHelper.customerAndAccountIds(filter.relatedModuleName, filter.modifiedAt)
            val customerId = pair.first
            val accountId = pair.second
            // filter.type is the page size, and 0 falls back to 500. count is taken as 1-based, so
            // page 1 reaches the DAO as 0.
            val limit = if (filter.type != 0) filter.type else 500
            val accountKey = accountId?.toString()
            return when {
                // Flag 1 is checked before flag 2, so when both are set, queryRecords runs.
                filter.hasFlag(1) -> manager.eventsDao.queryRecords(customerId, accountKey, limit, filter.count - 1, sortOrder)
                filter.hasFlag(2) -> manager.eventsDao.searchRecords(customerId, accountKey, limit, filter.count - 1, sortOrder)
                else -> manager.eventsDao.getRelated(customerId, accountKey, limit, filter.count - 1, sortOrder)
            }
        }

        /**
         * Queries by modifiedAt as a string key instead of by customer and account ids, with the
         * same page size and page shift as queryEventsByParent.
         */
        private fun queryEventsByRecordId(filter: ModuleFilter, manager: EventSyncManager, sortOrder: Int): List<Event> {
            val limit = if (filter.type != 0) filter.type else 500
            val key = filter.modifiedAt.toString()
            return when {
                filter.hasFlag(1) -> manager.eventsDao.searchByName(key, limit, filter.count - 1, sortOrder)
                filter.hasFlag(2) -> manager.eventsDao.fetchPage(key, limit, filter.count - 1, sortOrder)
                else -> manager.eventsDao.listPage(key, limit, filter.count - 1, sortOrder)
            }
        }
    }

    /**
     * Obtained once, when the instance is created.
     */
    private val moduleViewRepository: ModuleViewRepository = AppProviders.ServiceProvider.getModuleViewRepository()

    /**
     * The result of execute is discarded, so a failed contact save never reaches the caller.
     */
    private suspend fun pushContact(obj: JSONObject, filter: ModuleFilter) {
        UseCaseExecutor.getInstance().execute(AppProviders.UseCaseProvider.getSaveCustomerUseCase()!!, SaveCustomerUseCase.RequestValue(filter.orgId, Module.CONTACTS, obj))
    }

    /**
     * The use case result is cast to Result2, and Success data to ContactDetail.ResponseValue.
     */
    private suspend fun fetchContactRemote(orgId: Long, contactId: Long): JSONObject? {
        // A Failure gives null, and the caller keeps that null as the contact JSON (reminderJson).
        return when (val result = UseCaseExecutor.getInstance().execute(AppProviders.UseCaseProvider.getContactDetailUseCase()!!, ContactDetail.RequestValues(orgId, contactId, Module.CONTACTS)) as Result2<*>) {
            is Result2.Success -> toContactJson((result.data as ContactDetail.ResponseValue).model)
            is Result2.Failure -> null
        }
    }

    /**
     * The cursor is closed by use. This returns DEPARTMENT_NAME from the first matching row, or
     * null when the cursor is null or empty.
     */
    private fun getDepartmentName(departmentId: String?): String? {
        AppConstants.instance.contentResolver.query(SupportDatabaseContract.DepartmentDetailsColumns.CONTENT_URI, null, "DEPARTMENTID =?", arrayOf(departmentId), null).use { cursor ->
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("DEPARTMENT_NAME"))
            }
        }
        return null
    }

    /**
     * customerId is written under both contactId and modelId. With org.json, putting a null value
     * removes that key, so null model fields are simply absent.
     */
    private fun toContactJson(model: CustomerListModel): JSONObject {
        val obj = JSONObject()
        obj.put("fullName", model.name)
        obj.put("firstName", model.firstName)
        obj.put("lastName", model.lastName)
        obj.put("phone", model.contactNumber)
        obj.put("contactId", model.customerId)
        obj.put("email", model.primaryEmailId)
        obj.put("modelId", model.customerId)
        obj.put("type", model.type)
        obj.put("accountId", model.associatedCustomerId)
        obj.put("photoUrl", model.photoUrl)
        obj.put("mobile", model.mobile)
        return obj
    }

    /**
     * Lookup errors, including a non-numeric id that fails toLong, are only printed. The event is
     * still inserted with whatever names it already had, and the method returns Success unless the
     * DAO itself throws.
     */
    suspend fun syncEvent(event: Event, filter: ModuleFilter): Result2<Event> {
        try {
            // Resolve missing owner and team names before storing the event
            if (isNotZeroOrEmpty(event.ownerId) && isEmpty2(event.ownerName)) {
                val agent = AgentCache.fetchAgent(event.ownerId!!.toLong(), filter.orgId)
                // An owner that is not found gives empty strings, not null.
                event.ownerName = agent?.fullName ?: ""
                // The agent's photoUrl is stored in ownerType.
                event.ownerType = agent?.photoUrl ?: ""
            }
            if (isNotZeroOrEmpty(event.teamId) && isEmpty2(event.teamName)) {
                event.teamName = AgentCache.fetchTeamName(event.teamId!!.toLong(), filter.orgId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs after the try block, so the lookups can never stop the insert.
        eventsDao.insertOne(event)
        // Custom field values are keyed by eventId and get orgId and departmentId as strings.
        insertFieldValues(event.customFields, filter.orgId.toString(), filter.departmentId.toString(), filter.layoutId, event.eventId)
        // Contact JSON already on the event is saved as a customer after the event row is written.
        event.reminderJson?.let { pushContact(it, filter) }
        return Result2.Success(event)
    }

    fun getEventById(eventId: String): Event? = eventsDao.findByKey(eventId)

    /**
     * Sends every event id along with the assignee's id, name and photo URL to saveBatch in one
     * call.
     */
    fun assignEvents(eventList: List<Long>, assignee: TicketUseCase.Assignee) {
        val s = assignee.assigneeName
        eventsDao.saveBatch(eventList, assignee.assigneeId, s, assignee.assigneePhotoUrl)
    }

    /**
     * Unlike syncEvent, this fetches the owner and team names again even when the event already
     * has them.
     */
    suspend fun syncEventDetails(event: Event, filter: ModuleFilter): Result2<Event> {
        try {
            if (isNotZeroOrEmpty(event.ownerId)) {
                val agent = AgentCache.fetchAgent(event.ownerId!!.toLong(), filter.orgId)
                event.ownerName = agent?.fullName ?: ""
                event.ownerType = agent?.photoUrl ?: ""
            }
            if (isNotZeroOrEmpty(event.teamId)) {
                event.teamName = AgentCache.fetchTeamName(event.teamId!!.toLong(), filter.orgId)
            }
            // A contactId that is not numeric is sent as 0, and a failed fetch leaves reminderJson
            // null.
            event.reminderJson = fetchContactRemote(filter.orgId, event.contactId.toLongOrNull() ?: 0L)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Uses upsert rather than insertOne. Unlike syncEvent, it does not push the fetched
        // contact JSON.
        eventsDao.upsert(event)
        insertFieldValues(event.customFields, filter.orgId.toString(), filter.departmentId.toString(), filter.layoutId, event.eventId)
        return Result2.Success(event)
    }

    /**
     * The team id and name are written for every event in the list in one DAO call.
     */
    fun updateEvents(eventList: List<Long>, teamId: String?, teamName: String?) {
        eventsDao.assignRecords(teamId, eventList, teamName)
    }

    /**
     * An entity that is not an Event throws ClassCastException here.
     */
    override suspend fun fetchRecords(entity: EntityBase, filter: ModuleFilter): Result2<Event> {
        return syncEvent(entity as Event, filter)
    }

    override suspend fun fetchByIds(entity: Iterable<*>, filter: ModuleFilter): Result2<Iterable<Event>> {
        // The cast is unchecked, so an element of the wrong type fails only when it is used.
        @Suppress("UNCHECKED_CAST") val records = entity as Iterable<Event>
        // On the first page, clear the previously stored events of the parent record
        if (filter.count == 1 && filter.hasFlag(32)) {
            // Contact parents pass their id as the second argument and account parents as the
            // first. Any other module deletes the rows keyed by the parent id.
            when (filter.relatedModuleName) {
                "CONTACTS" -> eventsDao.updateLabel(null, filter.modifiedAt.toString())
                "ACCOUNTS" -> eventsDao.updateLabel(filter.modifiedAt, null)
                else -> eventsDao.removeRecord(filter.modifiedAt.toString())
            }
            // Clearing flag 32 keeps a second call with the same filter object from wiping the
            // page just saved.
            filter.clearFlags(32)
        }
        eventsDao.saveAll(records)
        // A contact is pushed only when the event has both a non-zero contactId and reminderJson.
        // Each push is awaited in turn.
        for (event in records) {
            if (isNotZeroOrEmpty(event.contactId) && event.reminderJson != null) {
                pushContact(event.reminderJson!!, filter)
            }
        }
        return Result2.Success(records)
    }

    override suspend fun fetchFirst(filter: ModuleFilter): Result2<Boolean> {
        // entityId wins over the parent record id. When both are 0, NOT_FOUND is returned.
        if (filter.entityId != 0L) {
            eventsDao.clearCache(filter.entityId.toString())
            return Result2.Success(true)
        }
        // Example: entityId 0, modifiedAt 42 and relatedModuleName "ACCOUNTS" lead to
        // updateLabel(42, null), then Success(true).
        if (filter.modifiedAt != 0L) {
            when (filter.relatedModuleName) {
                "CONTACTS" -> eventsDao.updateLabel(null, filter.modifiedAt.toString())
                "ACCOUNTS" -> eventsDao.updateLabel(filter.modifiedAt, null)
                else -> eventsDao.removeRecord(filter.modifiedAt.toString())
            }
            return Result2.Success(true)
        }
        return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
    }

    override suspend fun deleteByFilter(filter: ModuleFilter): Result2<Event> {
        // The entity id is looked up as a string key; a missing row gives NOT_FOUND.
        val event = eventsDao.findByKey(filter.entityId.toString()) ?: return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
        event.reminderJson = fetchContactRemote(filter.orgId, event.contactId.toLongOrNull() ?: 0L)
        AppConstants.instance.contentResolver.query(SupportDatabaseContract.SupportCustomFieldsDataColumns.CONTENT_URI, null, "RECORDID =? ", arrayOf(event.eventId), null).use { cursor ->
            val customFields = JSONObject()
            // Custom fields are rebuilt from the provider rows whose RECORDID equals the event id.
            readCustomFields(cursor, customFields, filter)
            event.customFields = customFields
        }
        // linkedId receives the department name, not an id.
        event.linkedId = getDepartmentName(event.departmentId)
        return Result2.Success(event)
    }

    override suspend fun updateByFilter(filter: ModuleFilter): Result2<List<Event>> {
        // Flag 8 and flag 4 together make up the sort order passed to the queries
        var sortOrder = if (filter.hasFlag(8)) 1 else 0
        // Example: flags 8 and 4 give 3, only 4 gives 2, only 8 gives 1, and neither gives 0.
        if (filter.hasFlag(4)) {
            sortOrder += 2
        }
        val events: List<Event>
        // A non-empty viewId takes the view path, and toLong throws if it is not numeric.
        if (filter.viewId.length > 0) {
            // Load the event ids of the view, then keep the stored events in that order
            val viewFilter = ModuleFilter(filter.orgId, filter.viewId.toLong(), filter.departmentId, Module.EVENTS)
            // Uses the same page shift and default size of 500 as the companion query helpers.
            viewFilter.count = filter.count - 1
            viewFilter.type = if (filter.type == 0) 500 else filter.type
            val ids = moduleViewRepository.findViews(viewFilter)
            val storedEvents = eventsDao.resolveIds(ids)
            // Keeps the order of the view ids and drops ids with no stored event. Example: ids [5,
            // 3, 9] with 3 and 5 stored give [5, 3].
            events = ids.mapNotNull { id -> storedEvents.firstOrNull { it.eventId.toLong() == id } }
        } else {
            // The helper picks, by relatedModuleName, between the parent-id query and the
            // record-key query.
            events = ModuleFilterHelper.selectModuleList(
                filter.relatedModuleName,
                { queryEventsByParent(filter, this, sortOrder) },
                { queryEventsByRecordId(filter, this, sortOrder) }
            )
        }
        // Each event costs one remote contact fetch and two provider queries, run one after
        // another.
        for (event in events) {
            event.reminderJson = fetchContactRemote(filter.orgId, event.contactId.toLongOrNull() ?: 0L)
            event.linkedId = getDepartmentName(event.departmentId)
            AppConstants.instance.contentResolver.query(SupportDatabaseContract.SupportCustomFieldsDataColumns.CONTENT_URI, null, "RECORDID =? ", arrayOf(event.eventId), null).use { cursor ->
                val customFields = JSONObject()
                readCustomFields(cursor, customFields, filter)
                event.customFields = customFields
            }
        }
        return Result2.Success(events)
    }

    override suspend fun saveRecords(entity: EntityBase, filter: ModuleFilter): Result2<Event> {
        // Saves go through syncEventDetails, which fetches the owner and team names again.
        return syncEventDetails(entity as Event, filter)
    }
}

/*
 * Keeps call records in a local store through callsDao and fills them in with owner and team names
 * from AgentCache, a contact turned into JSON by a contact-detail use case, a department name read
 * from the content provider, and custom field values. processCall and fetchByIds save calls and
 * their custom fields, then hand any contact JSON to a save-customer use case;
 * processCallWithDetails saves after refreshing owner, team and contact without that hand-off.
 * deleteByFilter and updateByFilter read one call or a list and attach contact, department name
 * and custom fields to each. fetchFirst removes calls by call id or by related record. A single
 * shared instance comes from getOrCreate.
 */
package io

import app.tickets.TicketUseCase
import media.AgentCache
import app.call.Call2
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.provider.SupportDatabaseContract
import com.zoho.support.util.AppConstants
import com.zoho.support.util.isEmpty2
import com.zoho.support.util.isNotZeroOrEmpty
import contacts2.ContactDetail
import contacts2.SaveCustomerUseCase
import app.customer.CustomerListModel
import app.data3.CustomFieldDao
import app.actionmode.ModuleFilterHelper
import org.json.JSONObject
import ticket.data.TicketJsonParser
import app.provider.AppProviders
import app.comments.remote.ModuleViewRepository
import ai.result.EntityBase
import ai.result.ModuleFilter
import ai.result.Result2
import usecase.UseCaseExecutor

/**
 * Stores call records and fills them in with owner, team, contact,
 * department and custom field details.
 */
class CallDetailFetcher private constructor(
    private val callsDao: CallDao,
    callsParser: TicketJsonParser
) : CustomFieldDao(callsDao, callsParser) {

    /**
     * View repository used only by updateByFilter, to get the ordered call ids of a saved view.
     */
    private val viewEntityMapper: ModuleViewRepository =
        AppProviders.ServiceProvider.getModuleViewRepository()

    /**
     * Reads the first department row with this id from the provider; the result is null when the
     * cursor is null or has no row, and the finally block closes the cursor even if reading the
     * column throws.
     */
    private fun getDepartmentName(departmentId: String): String? {
        var departmentName: String? = null
        val mCursor = AppConstants.appContext.contentResolver.query(
            SupportDatabaseContract.DepartmentDetailsColumns.CONTENT_URI, null,
            "DEPARTMENTID =?",
            arrayOf(departmentId), null
        )
        try {
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    departmentName =
                        mCursor.getString(mCursor.getColumnIndex("DEPARTMENT_NAME"))
                }
            }
        } finally {
            mCursor?.close()
        }
        return departmentName
    }

    /**
     * Sets owner and team only when an id is present and the name is still empty, so names already
     * on the call are kept. Lookup exceptions are only logged, so the call is still stored, its
     * custom fields written under callId and contact JSON pushed. The result is always Success.
     */
    suspend fun processCall(call: Call2, filter: ModuleFilter): Result2<Call2> {
        try {
            if (isNotZeroOrEmpty(call.ownerId) && isEmpty2(call.ownerName)) {
                val agent = AgentCache.fetchAgent(call.ownerId!!.toLong(), filter.recordId)
                // An agent that is not found leaves empty strings rather than nulls in ownerName
                // and ownerUrl.
                call.ownerName = agent?.fullName ?: ""
                call.ownerUrl = agent?.photoUrl ?: ""
            }
            if (isNotZeroOrEmpty(call.teamId) && isEmpty2(call.teamName)) {
                val teamName = AgentCache.fetchTeamName(call.teamId!!.toLong(), filter.recordId)
                call.teamName = teamName
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        callsDao.sendRequest(call)
        this.insertFieldValues(
            call.customFields, filter.recordId.toString(), filter.ownerId.toString(),
            filter.layoutId, call.callId
        )
        val extraJson = call.extraJson
        if (extraJson != null)
            pushContactUpdate(extraJson, filter)
        return Result2.Success(call)
    }

    private suspend fun pushContactUpdate(json: JSONObject, filter: ModuleFilter) {

        val executor = UseCaseExecutor.getInstance()
        val useCase = AppProviders.UseCaseProvider.createScheduleUseCase()
        val request = SaveCustomerUseCase.RequestValue(
            filter.recordId,
            Module.CONTACTS,
            json
        )
        executor.execute(useCase!!, request)

    }

    /**
     * Unlike processCall, owner and team are overwritten whenever their ids are set, and extraJson
     * is replaced by a freshly fetched contact; no contact update is pushed afterwards.
     */
    suspend fun processCallWithDetails(call: Call2, filter: ModuleFilter): Result2<Call2> {
        try {
            if (isNotZeroOrEmpty(call.ownerId)) {
                val agent = AgentCache.fetchAgent(call.ownerId!!.toLong(), filter.recordId)
                call.ownerName = agent?.fullName ?: ""
                call.ownerUrl = agent?.photoUrl ?: ""
            }
            if (isNotZeroOrEmpty(call.teamId)) {
                val teamName = AgentCache.fetchTeamName(call.teamId!!.toLong(), filter.recordId)
                call.teamName = teamName
            }

            // A null or non-numeric contactId becomes 0 and is still sent to fetchContact, e.g.
            // "abc" gives 0L; a failed fetch leaves extraJson null.
            val contactId = call.contactId?.toLongOrNull() ?: 0L
            call.extraJson = fetchContact(filter.recordId, contactId)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        callsDao.fetchItem(call)
        this.insertFieldValues(
            call.customFields, filter.recordId.toString(), filter.ownerId.toString(),
            filter.layoutId, call.callId
        )
        return Result2.Success(call)
    }

    fun findCallById(callId: String): Call2? = callsDao.findByCallId(callId)

    /**
     * Loads the call whose callId equals filter.entityId, then attaches its contact JSON, the
     * custom fields from provider rows whose RECORDID is the callId, and the department name. A
     * missing call gives a NOT_FOUND failure.
     */
    override suspend fun deleteByFilter(filter: ModuleFilter): Result2<Call2> {
        val callDetail = callsDao.findByCallId(filter.entityId.toString())
        if (callDetail != null) {
            val callDetailsId = callDetail.contactId?.toLongOrNull() ?: 0L
            callDetail.extraJson = fetchContact(filter.recordId, callDetailsId)

            val mCursor = AppConstants.appContext.contentResolver.query(
                SupportDatabaseContract.SupportCustomFieldsDataColumns.CONTENT_URI,
                null, "RECORDID =? ",
                arrayOf(callDetail.callId), null
            )
            try {
                val customJson = JSONObject()
                this.readCustomFields(mCursor, customJson, filter)
                callDetail.customFields = customJson
            } finally {
                mCursor?.close()
            }
            // note carries the department name here, and is null when no department row matches.
            callDetail.note = getDepartmentName(callDetail.departmentId)
            return Result2.Success(callDetail)
        }
        return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
    }

    /**
     * type comes from two flags: flag 8 gives 1 and flag 4 adds 2, so both give 3 and neither
     * gives 0.
     */
    override suspend fun updateByFilter(filter: ModuleFilter): Result2<Collection<Call2>> {
        var data: Collection<Call2>
        var type = if (filter.hasFlag(8)) 1 else 0
        if (filter.hasFlag(4))
            type += 2
        if (filter.viewId.isNotEmpty()) {
            // The view query asks for count minus one and, when filter.type is 0, 500; e.g. count
            // 1 and type 0 give 0 and 500.
            val viewFilter = ModuleFilter(
                filter.recordId, filter.viewId.toLong(), filter.ownerId, Module.CALLS
            )
            viewFilter.count = filter.count - 1
            viewFilter.type = if (filter.type == 0) 500 else filter.type
            val cards = viewEntityMapper.findViews(viewFilter)
            val cardArray = callsDao.findByCallIds(cards.map { it.toLong() })
            val filtered = arrayListOf<Call2>()
            // keep the order of the ids returned for the view
            cards.forEach {
                val id = it.toLong()
                // Each view id is matched by a linear search over the loaded calls; ids with no
                // stored call are dropped, and an id repeated in the view adds the same call
                // twice.
                cardArray.firstOrNull { it.callId.toLong() == id }?.let {
                    filtered.add(it)
                }
            }
            data = filtered
        } else {
            // Both queries are passed as lambdas, so neither runs unless
            // ModuleFilterHelper.selectModuleList invokes it for relatedModuleName.
            data = ModuleFilterHelper.selectModuleList(
                filter.relatedModuleName,
                { fetchCallsByPhone(filter, type) },
                { fetchCallsById(filter, type) }
            );
        }
        // Each call costs one contact use case run and two provider queries, so the work grows
        // with the list size.
        data.forEach {
            val contactId = it.contactId?.toLongOrNull() ?: 0L
            it.extraJson = fetchContact(filter.recordId, contactId)
            it.note = getDepartmentName(it.departmentId)
            val mCursor = AppConstants.appContext.contentResolver.query(
                SupportDatabaseContract.SupportCustomFieldsDataColumns.CONTENT_URI,
                null, "RECORDID =? ",
                arrayOf(it.callId), null
            )
            try {
                val customJson = JSONObject()
                this@CallDetailFetcher.readCustomFields(
                    mCursor,
                    customJson,
                    filter
                )
                it.customFields = customJson
            } finally {
                mCursor?.close()
            }
        }

        return Result2.Success(data)
    }

    /**
     * Writes the assignee's id, name and photo URL as owner of every listed call.
     */
    fun updateAssignee(callIds: List<Long>, assignee: TicketUseCase.Assignee) {
        callsDao.updateOwner(callIds, assignee.assigneeId, assignee.assigneeName, assignee.assigneePhotoUrl)
    }

    /**
     * Sets the team id and name on the listed calls; updateTeam takes teamId before the call ids.
     */
    fun updateCallOwner(callIds: List<Long>, teamId: String?, teamName: String?) {
        callsDao.updateTeam(teamId, callIds, teamName)
    }

    /**
     * The cast is unchecked, so an element that is not a Call2 fails with ClassCastException only
     * when it is used. Clearing flag 32 after the delete stops later pages that reuse this filter
     * object from deleting again. Contact JSON is pushed only for calls with a contactId and
     * extraJson.
     */
    override suspend fun fetchByIds(entity: Iterable<*>, filter: ModuleFilter): Result2<Any?> {
        @Suppress("UNCHECKED_CAST") val entities = entity as Iterable<Call2>
        // the first page with flag 32 replaces the calls stored for the related record
        if (filter.count == 1 && filter.hasFlag(32)) {
            // For contacts and accounts both ids are derived from modifiedAt; any other related
            // module treats modifiedAt as the ticket id.
            when (filter.relatedModuleName) {
                "CONTACTS", "ACCOUNTS" -> {
                    val (customerId, accountId) = ModuleFilterHelper.customerAndAccountIds(
                        filter.relatedModuleName,
                        filter.modifiedAt
                    )
                    callsDao.deleteByContactOrAccount(customerId, accountId?.toString())
                }
                else -> {
                    callsDao.deleteByTicketId(filter.modifiedAt.toString())
                }
            }
            filter.clearFlags(32)
        }
        callsDao.saveAll(entities)
        entities.forEach {
            if (isNotZeroOrEmpty(it.contactId) && it.extraJson != null) {

                pushContactUpdate(it.extraJson!!, filter)
            }
        }

        return Result2.Success(entities)
    }

    /**
     * customerId is written under both contactId and modelId; org.json put drops a key whose value
     * is null, so absent fields are missing from the JSON.
     */
    private fun contactToJson(contactDetail: CustomerListModel): JSONObject {
        val json = JSONObject()
        json.put("fullName", contactDetail.name)
        json.put("firstName", contactDetail.firstName)
        json.put("lastName", contactDetail.lastName)
        json.put("phone", contactDetail.contactNumber)
        json.put("contactId", contactDetail.customerId)
        json.put("email", contactDetail.primaryEmailId)
        json.put("modelId", contactDetail.customerId)
        json.put("type", contactDetail.type)
        json.put("accountId", contactDetail.associatedCustomerId)
        json.put("photoUrl", contactDetail.photoUrl)
        json.put("mobile", contactDetail.mobile)
        return json
    }

    /**
     * Inherited entry points route to processCall and processCallWithDetails; an entity that is
     * not a Call2 throws ClassCastException.
     */
    override suspend fun fetchRecords(
        entity: EntityBase,
        filterTickets: ModuleFilter
    ): Result2<Call2> {
        return processCall(entity as Call2, filterTickets)
    }

    override suspend fun saveRecords(
        entity: EntityBase,
        filterTickets: ModuleFilter
    ): Result2<Call2> {
        return processCallWithDetails(entity as Call2, filterTickets)
    }

    /**
     * A nonzero entityId deletes that one call and wins over modifiedAt; otherwise a nonzero
     * modifiedAt deletes every call of the related record, as in fetchByIds. Both zero gives
     * NOT_FOUND.
     */
    override suspend fun fetchFirst(filter: ModuleFilter): Result2<Boolean> {
        if (filter.entityId != 0L) {

            callsDao.deleteByCallId(filter.entityId.toString())
            return Result2.Success(true)
        } else if (filter.modifiedAt != 0L) {
            when (filter.relatedModuleName) {
                "CONTACTS", "ACCOUNTS" -> {
                    val (customerId, accountId) = ModuleFilterHelper.customerAndAccountIds(
                        filter.relatedModuleName,
                        filter.modifiedAt
                    )
                    callsDao.deleteByContactOrAccount(customerId, accountId?.toString())
                }
                else -> {
                    callsDao.deleteByTicketId(filter.modifiedAt.toString())
                }
            }
            return Result2.Success(true)
        } else {
            return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND))
        }
    }

    /**
     * Runs the contact-detail use case for CONTACTS; Success is converted by contactToJson and
     * Failure becomes null.
     */
    private suspend fun fetchContact(recordId: Long, contactId: Long): JSONObject? {
        val executor = UseCaseExecutor.getInstance()
        val useCase = AppProviders.UseCaseProvider.createContactDetailUseCase()
        val request = ContactDetail.RequestValues(
            recordId,
            contactId, Module.CONTACTS
        )
        val result = executor.execute(useCase!!, request) as Result2<*>
        return when (result) {
            is Result2.Success -> {
                contactToJson((result.data as ContactDetail.ResponseValue).model)
            }
            is Result2.Failure -> {
                null
            }
        }

    }

    /**
     * Flag 1 is checked before flag 2, and neither flag selects active calls. Each query gets
     * filter.type, or 500 when it is 0, then count minus one and the flag type; e.g. type 0, count
     * 3 and type 2 give 500, 2, 2.
     */
    private fun fetchCallsByPhone(
        filterTickets: ModuleFilter,
        type: Int
    ): List<Call2> {
        val (customerId, accountId) = ModuleFilterHelper.customerAndAccountIds(
            filterTickets.relatedModuleName,
            filterTickets.modifiedAt
        )
        return if (filterTickets.hasFlag(1)) {
            callsDao.findNonSpamByContactOrAccount(
                customerId, accountId?.toString(),
                if (filterTickets.type != 0) filterTickets.type else 500, filterTickets.count - 1,
                type
            )
        } else if (filterTickets.hasFlag(2)) {
            callsDao.findSpamByContactOrAccount(
                customerId, accountId?.toString(),
                if (filterTickets.type != 0) filterTickets.type else 500, filterTickets.count - 1,
                type
            )
        } else {
            callsDao.findActiveByContactOrAccount(
                customerId, accountId?.toString(),
                if (filterTickets.type != 0) filterTickets.type else 500, filterTickets.count - 1,
                type
            )
        }
    }

    /**
     * Same flag order and arguments as fetchCallsByPhone, keyed on modifiedAt as a ticket id
     * string.
     */
    private fun fetchCallsById(
        filterTickets: ModuleFilter,
        type: Int
    ): List<Call2> {
        return if (filterTickets.hasFlag(1)) {
            callsDao.findNonSpamByTicketId(
                filterTickets.modifiedAt.toString(),
                if (filterTickets.type != 0) filterTickets.type else 500, filterTickets.count - 1,
                type
            )
        } else if (filterTickets.hasFlag(2)) {
            callsDao.findSpamByTicketId(
                filterTickets.modifiedAt.toString(),
                if (filterTickets.type != 0) filterTickets.type else 500, filterTickets.count - 1,
                type
            )
        } else {
            callsDao.findActiveByTicketId(
                filterTickets.modifiedAt.toString(),
                if (filterTickets.type != 0) filterTickets.type else 500, filterTickets.count - 1,
                type
            )
        }
    }

    companion object {
        @Volatile
        private var instance: CallDetailFetcher? = null

        fun clearInstance() {
            instance = null
        }

        fun getOrCreate(
            callsDao: CallDao,
            callsParser: TicketJsonParser
        ): CallDetailFetcher {
            return instance ?: synchronized(this) {
                instance ?: CallDetailFetcher(callsDao, callsParser).also { instance = it }
            }
        }

    }
}

/** The calls' local store, as the calls repository and use cases name it. */
typealias CallsLocalRepository = CallDetailFetcher

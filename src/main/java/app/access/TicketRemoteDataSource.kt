/*
 * Implements PropertiesRepository by turning each call into one use-case run and handing back its
 * payload. Callback-based work goes through TaskRunner and is bridged into a suspend call with
 * suspendCoroutine, where errors become null or an empty list rather than a thrown error. The
 * other methods go through UseCaseExecutor, which returns a Result2 that is passed on, unwrapped
 * or re-wrapped. The class keeps no fields, so each call builds its own request from its
 * parameters and the methods can be called in any order.
 */
package app.access

import ai.result.ModuleFilter
import ai.result.Result2 as Result
import ai.usecase.FetchConfigurationsUseCase
import app.base.ErrorResult
import app.base.TicketData
import app.chat.ChannelsAvailabilityUseCase
import app.domain.usecase.GetModuleUseCase
import app.form.RecordLayout
import app.insights.GetInsightsAspectsUseCase
import app.insights.GetInsightsToneUseCase
import app.lookup2.LookupProp
import app.lookup2.ParcelableJsonModel
import app.prefs.SessionPrefs
import app.section.view.ZiaInsightsAspects
import app.section.view.ZiaInsightsTone
import app.skills.Skills
import app.provider.AppProviders
import app.provider.BackgroundTask
import app.provider.TaskRunner
import app.sharedaccess.DepartmentAccessUseCase
import app.tags.usecase.RefreshTagsUseCase
import actions.LookupPropListUseCase
import com.zoho.im.sdk.core.domain.IMIntegrationServiceId
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AppUtils
import contacts2.CustomerDetailsUseCase
import contacts2.SecondaryContactsUseCase2
import kotlin.coroutines.suspendCoroutine
import layout2.TicketLoader
import app.tickets.TicketLoader as TicketListUseCase
import usecase.UseCaseExecutor

class TicketRemoteDataSource : PropertiesRepository {

    /**
     * Loads one ticket layout through TicketLoader and returns the result's ticket; a null result
     * and an error both give null, so the caller cannot tell a failed load from a missing ticket.
     */
    override suspend fun fetchTicketData(
        departmentId: Long,
        contactId: Long,
        ticketId: Long,
        portalId: Long,
        isFromNetwork: Boolean
    ): RecordLayout? {
        // The constructor argument is 0L; the real ticket id is set on the next line.
        val ticketModel = TicketData(0L)
        ticketModel.id = ticketId
        ticketModel.createdTime = departmentId
        ticketModel.orgId = portalId
        ticketModel.module = com.zoho.support.base.domain.model.Module.TICKETS

        // Suspends until exactly one of onSuccess or onError resumes the continuation; the
        // coroutine only continues once one of them runs.
        val complete = suspendCoroutine<RecordLayout?> { cont ->
            TaskRunner.getInstance().execute(
                AppProviders.UseCaseProvider.createVoiceUseCase(),
                TicketLoader.LoadRequest(ticketModel, isFromNetwork),
                object : BackgroundTask.TaskCallback<TicketLoader.TicketResult?> {
                    override fun onSuccess(result: TicketLoader.TicketResult?) {
                        // A null TicketResult resumes with null, the same value an error produces.
                        cont.resumeWith(kotlin.Result.success(result?.ticket))
                    }

                    override fun onError(error: ErrorResult?) {
                        // The ErrorResult is dropped here; only null reaches the caller.
                        cont.resumeWith(kotlin.Result.success(null))
                    }

                    // Progress updates do not resume the coroutine, so it keeps waiting through
                    // them.
                    override fun onProgress(progressStatus: Int) {

                    }
                })
        }
        return complete
    }

    /**
     * Runs the ticket list load and returns the response's ticket value untyped as Any?; category
     * is passed on as the refresh flag.
     */
    override suspend fun fetchTicketList(
        modifiedTime: Long,
        orgId: Long,
        moduleId: Long,
        category: Boolean,
    ): Any? {
        val moduleModel = TicketData(moduleId)
        moduleModel.createdTime = modifiedTime
        moduleModel.orgId = orgId
        moduleModel.module = com.zoho.support.base.domain.model.Module.TICKETS
        moduleModel.modifiedTime = moduleId

        // Same callback-to-suspend bridge as fetchTicketData, with its own request type.
        val complete = suspendCoroutine<Any?> { cont ->
            TaskRunner.getInstance().execute(
                AppProviders.UseCaseProvider.createInboxUseCase(),
                TicketListUseCase.LoadRequest(
                    ticket = moduleModel,
                    refresh = category
                ),
                object : BackgroundTask.TaskCallback<TicketListUseCase.LoadResponse?> {
                    override fun onSuccess(result: TicketListUseCase.LoadResponse?) {
                        cont.resumeWith(kotlin.Result.success(result?.ticket))
                    }

                    override fun onError(error: ErrorResult?) {
                        // Errors resume with null, matching a null response.
                        cont.resumeWith(kotlin.Result.success(null))
                    }

                    override fun onProgress(progressStatus: Int) {

                    }
                })
        }
        return complete
    }

    /**
     * Asks for department access on one ticket and returns the sharedAccessType string.
     */
    override suspend fun fetchRelatedRecords(
        portalId: Long,
        departmentId: Long,
        ticketId: Long
    ): String? {
        // Ids are sent as strings. isFromAllDepartmentSearch comes from the session preference,
        // not from a parameter.
        val result = suspendCoroutine<String?> { cont ->
            TaskRunner.getInstance().execute(
                AppProviders.UseCaseProvider.createFormUseCase(),
                DepartmentAccessUseCase.RequestValues(
                    portalId = portalId.toString(),
                    departmentId = departmentId.toString(),
                    caseId = ticketId.toString(),
                    isFromAllDepartmentSearch = SessionPrefs.isRequestDepartmentNone,
                    isFromSharedView = false
                ),
                object : BackgroundTask.TaskCallback<DepartmentAccessUseCase.ResponseValues?> {
                    // A null response yields null, the same as the error path below;
                    // isFromSharedView is always sent as false.
                    override fun onSuccess(result: DepartmentAccessUseCase.ResponseValues?) {
                        cont.resumeWith(kotlin.Result.success(result?.sharedAccessType))
                    }

                    override fun onError(error: ErrorResult?) {
                        cont.resumeWith(kotlin.Result.success(null))
                    }

                    override fun onProgress(progressStatus: Int) {

                    }
                })
        }
        return result
    }

    /**
     * Unlike the callback-based methods, failures are not flattened to null: the executor's Result
     * is returned as-is, so a failed tag refresh reaches the caller as Result.Failure; isNetwork
     * becomes the refresh flag.
     */
    override suspend fun fetchTicketTags(
        departmentId: Long,
        ticketId: Long,
        contactId: Long,
        isNetwork: Boolean
    ): Result<RefreshTagsUseCase.ResponseValue> {
        val moduleModel = ModuleFilter(departmentId, ticketId, contactId, Module.TAGS)

        return UseCaseExecutor.getInstance().execute(
            AppProviders.UseCaseProvider.listTicketTags(),
            RefreshTagsUseCase.RequestValue(
                filter = moduleModel,
                refresh = isNetwork
            )
        )
    }

    /**
     * Returns the lookup properties for a case, with departmentId carried in orgId and the case
     * id, as a string, in layoutName of the filter model.
     */
    override suspend fun fetchTicketComments(departmentId: Long, caseId: Long, contactId: Long, isNetwork: Boolean): List<LookupProp>? {
        val recordList = suspendCoroutine<List<LookupProp>?> { cont ->
            // this model is built but not used afterwards
            TicketData(0L).layoutName = caseId.toString()
            TaskRunner.getInstance().execute(
                AppProviders.UseCaseProvider.createTrashUseCase(),
                LookupPropListUseCase.LookupPropRequestValues(
                    filter = TicketData(0L).apply {
                        this.orgId = departmentId
                        this.layoutName = caseId.toString()
                    },
                    isRemote = isNetwork
                ),
                object : BackgroundTask.TaskCallback<LookupPropListUseCase.LookupPropResponseValue> {
                    // The lookupProps value is cast to List<LookupProp>; the element type is not
                    // checked at runtime.
                    override fun onSuccess(responseValues: LookupPropListUseCase.LookupPropResponseValue) {
                        cont.resumeWith(
                            kotlin.Result.success(
                                responseValues.lookupProps as List<LookupProp>
                            )
                        )
                    }

                    override fun onError(error: ErrorResult?) {
                        // On error the caller gets an empty list, the same shape as "no records",
                        // not null as most other callback methods here return.
                        cont.resumeWith(kotlin.Result.success(emptyList()))
                    }

                    override fun onProgress(progressStatus: Int) {

                    }
                })
        }
        return recordList
    }

    /**
     * Fetches one custom-module record set per lookup field and keys it by that field's fieldId,
     * so an empty input returns an empty map without any calls. Fields are handled one after
     * another; a failed call adds no entry. Example: three fields where the second fails give a
     * map with two keys. Two fields with the same fieldId leave only the later result.
     */
    override suspend fun fetchCustomModuleRecords(
        customModules: List<LookupProp>,
        caseId: Long,
        createdById: Long,
        portalId: Long,
    ): Map<String, Any?> {
        val activityCustomModulesData = mutableMapOf<String, Any?>()
        if (customModules.isEmpty()) {
            return activityCustomModulesData
        }

        for (lookupField in customModules.subList(0, customModules.size)) {
            // Each execute call is awaited before the next field starts, so total time grows with
            // the number of fields.
            val result = UseCaseExecutor.getInstance().execute(
                AppProviders.UseCaseProvider.provideGetCustomModule(),
                GetModuleUseCase.RequestValue(
                    ModuleFilter(
                        modifiedAt = portalId,
                        module = Module.CUSTOM_MODULE,
                        ownerId = 0L,
                        recordId = caseId,
                        moduleName = lookupField.relatedModuleName,
                        layoutId = createdById.toString()
                    ),
                    false
                )
            ) as Result<GetModuleUseCase.ResponseValue>

            when(result) {
                is Result.Success -> {
                    // The stored value is the response's customModules, which may itself be null
                    // since the map holds Any?.
                    activityCustomModulesData[lookupField.fieldId] = result.data.customModules
                }
                is Result.Failure -> {}
            }
        }
        return activityCustomModulesData

    }

    /**
     * A null accountId returns null without calling the use case; otherwise the customer-detail
     * Result for Module.ACCOUNTS is returned unchanged.
     */
    override suspend fun fetchAccountCustomer(portalId: Long, accountId: Long?, departmentId: Long, isNetwork: Boolean): Result<CustomerDetailsUseCase.ResponseValues>? {
        return accountId?.let { id ->
            UseCaseExecutor.getInstance().execute(
                AppProviders.UseCaseProvider.provideGetCustomerDetail(),
                CustomerDetailsUseCase.RequestValues(
                    orgId = portalId,
                    customerId = id,
                    departmentId = departmentId,
                    module = Module.ACCOUNTS,
                    refresh = isNetwork
                )
            )
        }
    }

    /**
     * Same customer-detail use case as fetchAccountCustomer, but for Module.CONTACTS and with no
     * null shortcut for the id.
     */
    override suspend fun fetchContactDetail(orgId: Long, contactId: Long, deptId: Long, isNetwork: Boolean): Result<CustomerDetailsUseCase.ResponseValues> {
        return UseCaseExecutor.getInstance().execute(
            AppProviders.UseCaseProvider.provideGetCustomerDetail(),
            CustomerDetailsUseCase.RequestValues(
                orgId = orgId,
                customerId = contactId,
                departmentId = deptId,
                module = Module.CONTACTS,
                refresh = isNetwork
            )
        )
    }

    /**
     * Checks connectivity first, so offline calls fail fast with NETWORK_UNAVAILABLE and never
     * reach the use case. contactId is parsed with toLong, which throws NumberFormatException for
     * non-numeric text; "42" becomes record id 42L.
     */
    override suspend fun fetchZiaInsightsAspects(contactId: String, customerId: String): Result<ZiaInsightsAspects> {
        if (!AppUtils.isNetworkConnected()) {
            return Result.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        }

        val output = UseCaseExecutor.getInstance().execute(
            AppProviders.UseCaseProvider.provideGetZiaInsightsAspects(),
            GetInsightsAspectsUseCase.RequestValues(
                filter = ModuleFilter(
                    module = Module.TICKETS,
                    recordId = contactId.toLong(),
                    ownerId = 0,
                    modifiedAt = 0L
                ),
                entityId = customerId
            )
        ) as Result<GetInsightsAspectsUseCase.ResponseValues>

        // The Result is rebuilt because its type parameter changes from ResponseValues to
        // ZiaInsightsAspects; the Failure error is forwarded unchanged.
        return when (output) {
            is Result.Success -> Result.Success(output.data.ziaInsightsAspects)
            is Result.Failure -> Result.Failure(output.error)
        }
    }

    /**
     * Mirrors fetchZiaInsightsAspects: same offline check, filter and id parsing, but unwraps
     * ziaInsightsTone from the response.
     */
    override suspend fun fetchZiaInsightsTone(
        contactId: String,
        customerId: String
    ): Result<ZiaInsightsTone> {
        if (!AppUtils.isNetworkConnected()) {
            return Result.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        }

        val output = UseCaseExecutor.getInstance().execute(
            AppProviders.UseCaseProvider.provideGetZiaInsightsTone(),
            GetInsightsToneUseCase.RequestValues(
                filter = ModuleFilter(
                    module = Module.TICKETS,
                    recordId = contactId.toLong(),
                ownerId = 0,
                modifiedAt = 0L
                ),
                entityId = customerId
            )
        ) as Result<GetInsightsToneUseCase.ResponseValues>

        // Success is re-wrapped around the tone payload; Failure keeps the original error.
        return when (output) {
            is Result.Success -> Result.Success(output.data.ziaInsightsTone)
            is Result.Failure -> Result.Failure(output.error)
        }
    }

    /**
     * Delegates straight to the channel service's query, with no connectivity check or error
     * mapping in this method.
     */
    override suspend fun fetchByQuery(
        query: String
    ): List<Skills>? {
        val channelService = AppProviders.ServiceProvider.provideChannelService()
        return channelService.query(query)
    }

    /**
     * Passes the secondary-contacts Result through without unwrapping, so callers handle Success
     * and Failure themselves.
     */
    override suspend fun fetchSecondaryContacts(
        portalId: Long,
        contactId: Long
    ): Result<SecondaryContactsUseCase2.ResponseValues> {
        return UseCaseExecutor.getInstance().execute(
            AppProviders.UseCaseProvider.provideGetSecondaryContactsOfTicket(),
            SecondaryContactsUseCase2.RequestValues(
                orgId = portalId,
                ticketId = contactId
            )
        ) as Result<SecondaryContactsUseCase2.ResponseValues>
    }

    /**
     * The configuration Result is returned as the executor produced it.
     */
    override suspend fun fetchGenerativeAiConfig(
        recordId: Long
    ): Result<FetchConfigurationsUseCase.FetchConfigurationsResponse> {
        // withDefaults = false lets the use case serve the stored configurations.
        return UseCaseExecutor.getInstance().execute(
            AppProviders.UseCaseProvider.provideGetGenerativeAIConfiguration(),
            FetchConfigurationsUseCase.FetchConfigurationsRequest(
                filter = ModuleFilter(
                    module = Module.TICKETS,
                    recordId = recordId,
                    ownerId = 0,
                    modifiedAt = 0L
                ),
                withDefaults = false
            )
        )
    }

    /**
     * Asks only for active channels of the WHATSAPP service id, leaving out sandbox channels. The
     * answer has three states: true or false from isAllDeptChannelAvailable on success, and null
     * when the call failed, so null means "unknown" rather than "inactive".
     */
    override suspend fun checkImChannelActive(
        recordId: Long,
        portalId: Long,
        isNetwork: Boolean
    ): Boolean? {
        // ModuleFilter is built positionally as recordId, portalId, 0L and Module.IM.
        val output = UseCaseExecutor.getInstance().execute(
            AppProviders.UseCaseProvider.provideCheckIMChannel(),
            ChannelsAvailabilityUseCase.RequestValues(
                filter = ModuleFilter(
                    recordId, portalId, 0L, Module.IM
                ),
                isRefresh = isNetwork,
                isActive = true,
                serviceType = IMIntegrationServiceId.WHATSAPP.value,
                removeSandboxChannels = true
            )
        ) as Result<ChannelsAvailabilityUseCase.ResponseValues>

        return when(output) {
            is Result.Success -> output.data.isAllDeptChannelAvailable
            is Result.Failure -> null
        }
    }
}

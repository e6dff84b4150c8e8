package app.access

import ai.result.ModuleFilter
import ai.result.Result
import ai.usecase.FetchConfigurationsUseCase
import app.base.ErrorResult
import app.base.TicketData
import app.chat.ChannelsAvailabilityUseCase
import app.domain.usecase.GetModuleUseCase
import app.insights.GetInsightsAspectsUseCase
import app.insights.GetInsightsToneUseCase
import app.lookup2.LookupProp
import app.lookup2.ParcelableJsonModel
import app.prefs.SessionPrefs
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
import tickets.TicketListUseCase
import usecase.UseCaseExecutor

/**
 * Adapts callback-based task runners and use-case executors to suspend functions for
 * PropertiesRepository. Most methods turn a failure into null, an empty value or a Result.Failure
 * instead of throwing.
 */
class TicketRemoteDataSource : PropertiesRepository {

    override suspend fun fetchTicketData(
        departmentId: Long,
        contactId: Long,
        ticketId: Long,
        portalId: Long,
        isFromNetwork: Boolean
    ): TicketData? {
        // Starts from id 0 and then sets the id, portal, module and time fields the loader reads.
        // Module is always TICKETS.
        val ticketModel = TicketData(0L)
        ticketModel.id = ticketId
        ticketModel.createdTime = departmentId
        ticketModel.orgId = portalId
        ticketModel.module = com.zoho.support.base.domain.model.Module.TICKETS

        // Suspends until one of the callbacks below resumes. A continuation may be resumed only
        // once; a second resume throws IllegalStateException.
        val complete = suspendCoroutine<TicketData?> { cont ->
            TaskRunner.getInstance().execute(
                AppProviders.UseCaseProvider.createVoiceUseCase(),
                TicketLoader.LoadRequest(
                    ticket = ticketModel,
                    networkRequested = isFromNetwork
                ),
                object : BackgroundTask.TaskCallback<TicketLoader.TicketResult?> {
                    // A null result and a result with no ticket both resume with null.
                    override fun onSuccess(result: TicketLoader.TicketResult?) {
                        cont.resumeWith(kotlin.Result.success(result?.ticket))
                    }

                    // Errors resume with null rather than an exception, so callers cannot tell a
                    // failed load from a missing ticket.
                    override fun onError(error: ErrorResult?) {
                        cont.resumeWith(kotlin.Result.success(null))
                    }

                    // Left empty on purpose. Resuming here would use up the continuation before
                    // onSuccess or onError runs.
                    override fun onProgress(progressStatus: Int) {

                    }
                })
        }
        return complete
    }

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

        // Same callback bridge as fetchTicketData. Both a failure and a missing list come back as
        // null.
        val complete = suspendCoroutine<Any?> { cont ->
            TaskRunner.getInstance().execute(
                AppProviders.UseCaseProvider.createInboxUseCase(),
                TicketListUseCase.LoadRequest(
                    ticket = moduleModel,
                    networkRequested = category
                ),
                object : BackgroundTask.TaskCallback<TicketListUseCase.LoadResponse?> {
                    override fun onSuccess(result: TicketListUseCase.LoadResponse?) {
                        cont.resumeWith(kotlin.Result.success(result?.ticketList))
                    }

                    override fun onError(error: ErrorResult?) {
                        cont.resumeWith(kotlin.Result.success(null))
                    }

                    override fun onProgress(progressStatus: Int) {

                    }
                })
        }
        return complete
    }

    override suspend fun fetchRelatedRecords(
        portalId: Long,
        departmentId: Long,
        ticketId: Long
    ): Any? {
        // Ids are sent as strings. sharedOn comes from the session preference, not from a
        // parameter.
        val result = suspendCoroutine<Any?> { cont ->
            TaskRunner.getInstance().execute(
                AppProviders.UseCaseProvider.createFormUseCase(),
                DepartmentAccessUseCase.RequestValues(
                    portalId = portalId.toString(),
                    departmentId = departmentId.toString(),
                    moduleId = ticketId.toString(),
                    sharedOn = SessionPrefs.isRequestDepartmentNone,
                    isPreview = false
                ),
                object : BackgroundTask.TaskCallback<DepartmentAccessUseCase.ResponseValues?> {
                    override fun onSuccess(result: DepartmentAccessUseCase.ResponseValues?) {
                        // Only the shared-access type is returned; the rest of the response is
                        // dropped.
                        cont.resumeWith(kotlin.Result.success(result?.sharedAccessType))
                    }

                    // A failure yields null, the same value as a response with no access type.
                    override fun onError(error: ErrorResult?) {
                        cont.resumeWith(kotlin.Result.success(null))
                    }

                    override fun onProgress(progressStatus: Int) {

                    }
                })
        }
        return result
    }

    override suspend fun fetchTicketTags(
        departmentId: Long,
        ticketId: Long,
        contactId: Long,
        isNetwork: Boolean
    ): Result<*>? {
        // The executor already suspends and returns a Result, so no callback bridge is needed
        // here.
        val moduleModel = ModuleFilter(departmentId, ticketId, contactId, Module.TAGS)

        return UseCaseExecutor.getInstance().execute(
            AppProviders.UseCaseProvider.listTicketTags(),
            RefreshTagsUseCase.RefreshRequest(
                moduleFilter = moduleModel,
                isNetworkRequested = isNetwork
            )
        )
    }

    override suspend fun fetchTicketComments(departmentId: Long, caseId: Long, contactId: Long, isNetwork: Boolean): List<LookupProp>? {
        val recordList = suspendCoroutine<List<LookupProp>?> { cont ->
            // this model is built but not used afterwards
            ParcelableJsonModel(0L).layoutName = caseId.toString()
            TaskRunner.getInstance().execute(
                AppProviders.UseCaseProvider.createTrashUseCase(),
                LookupPropListUseCase.LookupPropRequestValues(
                    ticket = TicketData(0L).apply {
                        this.orgId = departmentId
                        this.layoutName = caseId.toString()
                    },
                    isNetworkRequested = isNetwork
                ),
                object : BackgroundTask.TaskCallback<LookupPropListUseCase.LookupPropResponseValue> {
                    override fun onSuccess(responseValues: LookupPropListUseCase.LookupPropResponseValue) {
                        cont.resumeWith(
                            kotlin.Result.success(
                                responseValues.lookupProps
                            )
                        )
                    }

                    override fun onError(error: ErrorResult?) {
                        // Unlike the other fetchers, an error resumes with an empty list, not
                        // null.
                        cont.resumeWith(kotlin.Result.success(emptyList()))
                    }

                    override fun onProgress(progressStatus: Int) {

                    }
                })
        }
        return recordList
    }

    override suspend fun fetchCustomModuleRecords(
        customModules: List<LookupProp>,
        caseId: Long,
        createdById: Long,
        portalId: Long,
    ): Map<String, Any?> {
        // Keyed by each lookup field's fieldId. If two fields share a fieldId, the later result
        // replaces the earlier one.
        val activityCustomModulesData = mutableMapOf<String, Any?>()
        // No lookup fields means no requests and an empty map.
        if (customModules.isEmpty()) {
            return activityCustomModulesData
        }

        // One request per field, run in sequence, so the total time grows with the number of
        // fields.
        for (lookupField in customModules.subList(0, customModules.size)) {
            val result = UseCaseExecutor.getInstance().execute(
                AppProviders.UseCaseProvider.provideGetCustomModule(),
                GetModuleUseCase.RequestValue(
                    ModuleFilter(
                        modifiedTime = portalId,
                        module = Module.CUSTOM_MODULE,
                        ownerId = 0L,
                        id = caseId,
                        moduleName = lookupField.relatedModuleName,
                        layoutId = createdById.toString()
                    ),
                    false
                )
            )

            // Failed fields are left out of the map. A missing key can mean either a failure or a
            // skipped field.
            when(result) {
                is Result.Success -> {
                    activityCustomModulesData[lookupField.fieldId] = result.data.customModules
                }
                is Result.Failure -> {}
            }
        }
        return activityCustomModulesData

    }

    override suspend fun fetchAccountCustomer(portalId: Long, accountId: Long?, departmentId: Long, isNetwork: Boolean): Result<*>? {
        // A null accountId returns null without running the use case.
        return accountId?.let { id ->
            UseCaseExecutor.getInstance().execute(
                AppProviders.UseCaseProvider.provideGetCustomerDetail(),
                CustomerDetailsUseCase.RequestValues(
                    portalId = portalId,
                    customerId = id,
                    departmentId = departmentId,
                    module = Module.ACCOUNTS,
                    isNetwork = isNetwork,
                    isAddModuleCall = false
                )
            )
        }
    }

    override suspend fun fetchContactDetail(orgId: Long, contactId: Long, deptId: Long, isNetwork: Boolean): Result<*>? {
        return UseCaseExecutor.getInstance().execute(
            AppProviders.UseCaseProvider.provideGetCustomerDetail(),
            CustomerDetailsUseCase.RequestValues(
                portalId = orgId,
                customerId = contactId,
                departmentId = deptId,
                module = Module.CONTACTS,
                isNetwork = isNetwork,
                isAddModuleCall = false
            )
        )
    }

    override suspend fun fetchZiaInsightsAspects(contactId: String, customerId: String): Result<*> {
        // When offline, this returns NETWORK_UNAVAILABLE at once and never calls the use case.
        if (!AppUtils.isNetworkConnected()) {
            return Result.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        }

        // contactId.toLong() throws NumberFormatException if the string is not numeric. The check
        // above does not catch that.
        val output = UseCaseExecutor.getInstance().execute(
            AppProviders.UseCaseProvider.provideGetZiaInsightsAspects(),
            GetInsightsAspectsUseCase.RequestValues(
                moduleFilter = ModuleFilter(
                    module = Module.TICKETS,
                    id = contactId.toLong(),
                    ownerId = 0,
                    modifiedTime = 0L
                ),
                customerEmailAddress = customerId
            )
        )

        // On success only the insights-aspects payload is returned. On failure the original error
        // is kept.
        return when (output) {
            is Result.Success -> Result.Success(output.data.ziaInsightsAspects)
            is Result.Failure -> Result.Failure(output.error)
        }
    }

    override suspend fun fetchZiaInsightsTone(
        contactId: String,
        customerId: String
    ): Result<*> {
        // Same offline short-circuit as fetchZiaInsightsAspects.
        if (!AppUtils.isNetworkConnected()) {
            return Result.Failure(ErrorResponse(ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE))
        }

        val output = UseCaseExecutor.getInstance().execute(
            AppProviders.UseCaseProvider.provideGetZiaInsightsTone(),
            GetInsightsToneUseCase.RequestValues(
                moduleFilter = ModuleFilter(
                    module = Module.TICKETS,
                    id = contactId.toLong(),
                ownerId = 0,
                modifiedTime = 0L
                ),
                customerEmailAddress = customerId
            )
        )

        // On success only the tone payload is returned, so callers get a narrower type than the
        // use case's response.
        return when (output) {
            is Result.Success -> Result.Success(output.data.ziaInsightsTone)
            is Result.Failure -> Result.Failure(output.error)
        }
    }

    override suspend fun fetchByQuery(
        query: String
    ): Any {
        val channelService = AppProviders.ServiceProvider.getChannelService()
        // Errors from the channel service are not caught here and reach the caller.
        return channelService.query(query)
    }

    override suspend fun fetchSecondaryContacts(
        portalId: Long,
        contactId: Long
    ): Result<*> {
        return UseCaseExecutor.getInstance().execute(
            AppProviders.UseCaseProvider.provideGetSecondaryContactsOfTicket(),
            SecondaryContactsUseCase2.RequestValues(
                portalId = portalId,
                contactId = contactId
            )
        )
    }

    override suspend fun fetchGenerativeAiConfig(
        recordId: Long
    ): Result<*> {
        // ignoreCache = false lets the use case serve a cached configuration.
        return UseCaseExecutor.getInstance().execute(
            AppProviders.UseCaseProvider.provideGetGenerativeAIConfiguration(),
            FetchConfigurationsUseCase.FetchConfigurationsRequest(
                moduleFilter = ModuleFilter(
                    module = Module.TICKETS,
                    id = recordId,
                    ownerId = 0,
                    modifiedTime = 0L
                ),
                ignoreCache = false
            )
        )
    }

    override suspend fun checkImChannelActive(
        recordId: Long,
        portalId: Long,
        isNetwork: Boolean
    ): Boolean? {
        // Checks availability across all departments for the WhatsApp service id.
        val output = UseCaseExecutor.getInstance().execute(
            AppProviders.UseCaseProvider.provideCheckIMChannel(),
            ChannelsAvailabilityUseCase.ChannelsRequestValues(
                request = ModuleFilter(
                    recordId, portalId, 0L, Module.IM
                ),
                source = false,
                isNetworkUsed = true,
                actionSourceServiceId = IMIntegrationServiceId.WHATSAPP.b(),
                forAllDepartments = true
            )
        )

        // Failure maps to null, which callers can tell apart from a successful false.
        return when(output) {
            is Result.Success -> output.data.allDeptChannelAvailable
            is Result.Failure -> null
        }
    }
}

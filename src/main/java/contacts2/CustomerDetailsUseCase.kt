/*
 * Loads one contact or account record and assembles the data for its detail view. executeUseCase
 * stores the request in a field, and executeRequest then fetches the record from RecordDao. It
 * fails when the record reports deleted and the request asks for that. Otherwise, on the IO
 * dispatcher, it runs three fetches together: CRM data, a layout loaded through a callback API on
 * the main thread, and linked records mapped to statistics; any of these that fails becomes null
 * instead of failing the result. Portal settings are then loaded through a second callback and
 * kept in a field for CustomerRecordBuilder, which builds the CustomerModel returned in
 * ResponseValues.
 */
package contacts2

import ai.result.Result2
import app.base.ErrorResult
import app.base.TicketData
import app.callbacks2.AbstractProgressCallback
import app.customer.CustomerCrmDataModel
import app.customer.CustomerModel
import app.customer.CustomersStatisticsModel
import app.customer.sync.ContactMapper
import app.customer.sync.CustomerRecordBuilder
import app.customer.sync.StatisticsMapper
import app.customers.data.CustomerModule
import app.data.RecordDao
import app.entity.CustomerCRMDataEntity
import app.entity.CustomerStatisticsEntity
import app.entity.RecordSource
import app.form.RecordLayout
import app.provider.AppProviders
import app.provider.BackgroundTask
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.loadLocalizationForModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import layout2.TicketLoader
import organization.PortalCache
import usecase.TypedUseCase as UseCase
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Keeps per-request state in fields (requestValues, statistics), so an instance serves one request
 * at a time.
 */
class CustomerDetailsUseCase(
    private val repository: RecordDao) : UseCase<CustomerDetailsUseCase.RequestValues, CustomerDetailsUseCase.ResponseValues>() {

    /**
     * With considerIsDeletedAsError left at its default of true, a record that reports deleted
     * ends as a NOT_FOUND failure instead of a response.
     */
    data class RequestValues(
        val orgId: Long,
        val customerId: Long,
        val departmentId: Long,
        val module: Module,
        val refresh: Boolean,
        val considerIsDeletedAsError: Boolean = true
    ) : UseCase.RequestValues

    /**
     * crmDetails and statistics are nullable because a failed sub-fetch is mapped to null rather
     * than failing the whole response.
     */
    data class ResponseValues(
        val customerEntity: RecordSource,
        val customer: CustomerModel,
        val crmDetails: CustomerCrmDataModel?,
        val statistics: CustomersStatisticsModel?
    ) : UseCase.ResponseValue

    /**
     * Holds the PortalCache from fetchOrgSettings; it is null when that callback reported an
     * error, and it is passed to CustomerRecordBuilder.
     */
    private var statistics: PortalCache? = null

    private lateinit var requestValues: RequestValues

    override suspend fun executeUseCase(requestValues: RequestValues): Result2<ResponseValues> {
        // Must be set before executeRequest, because the fetch helpers read this field rather than
        // their parameters; reading it earlier throws UninitializedPropertyAccessException.
        this.requestValues = requestValues
        return executeRequest(requestValues)
    }

    private fun RecordSource.departmentId(): Long {
        // Returns contact.rank for contacts and account.layoutId for accounts; this value becomes
        // the id passed to fetchCustomerData, where -1 means no layout.
        return when (this) {
            is RecordSource.ContactSource -> this.contact.rank
            is RecordSource.AccountSource -> this.account.layoutId
        }
    }

    private fun RecordSource.ownerId(): Long? {
        // A null result here makes fetchCrmDetails skip the repository call.
        return when (this) {
            is RecordSource.ContactSource -> this.contact.timestamp
            is RecordSource.AccountSource -> this.account.zohoCRMAccountId
        }
    }


    private fun fetchCrmDetails(scope: CoroutineScope, id: Long?) = scope.async {
        if (id != null) {
            repository.countRecords(
                requestValues.orgId,
                if (requestValues.module == Module.CONTACTS) requestValues.customerId else id,
                requestValues.module,
                requestValues.refresh
            )
        } else {
            // This failure turns into a null crmDetails through toCrmDetails, not into a failed
            // response.
            Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.PRECONDITION_FAILED))
        }
    }

    private fun fetchCustomerData(scope: CoroutineScope, id: Long) = scope.async {
        // -1 is treated as "no id": the PRECONDITION_FAILED result becomes a null layout in
        // toLayout, and the record is still built.
        if (id == -1L) {
            Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.PRECONDITION_FAILED))
        } else {
            // The callback-based loader is started on the main thread, while the surrounding work
            // runs on IO.
            withContext(Dispatchers.Main) {
                fetchCustomerEntity(
                    id = id,
                    orgId = requestValues.orgId,
                    module = requestValues.module
                )
            }
        }
    }

    private fun fetchLayout(scope: CoroutineScope) = scope.async {
        // Reads the shared field once, so all five arguments come from the same request.
        val req = requestValues
        repository.fetchLinkedRecords(
            req.orgId,
            req.departmentId,
            req.customerId,
            req.module,
            req.refresh
        )
    }

    // A record counts as deleted when its isDeleted flag (as parsed) is set
    private fun RecordSource.isDeletedEntity(): Boolean {
        // Contacts report contact.optedOut here and accounts report account.isDeleted.
        return when (this) {
            is RecordSource.ContactSource -> this.contact.optedOut
            is RecordSource.AccountSource -> this.account.isDeleted
        }
    }

    protected suspend fun executeRequest(requestValue: RequestValues): Result2<ResponseValues> {
        val result = repository.fetchRecordDetails(
            requestValue.orgId,
            requestValue.customerId,
            requestValue.module,
            requestValue.refresh
        )

        // Repository failures are passed through unchanged, before any deleted check or sub-fetch.
        if (result is Result2.Failure) {
            return result
        }

        // Assumes that a successful fetchRecordDetails carries a RecordSource; any other data type
        // throws ClassCastException.
        val customerEntity = (result as Result2.Success).data as RecordSource

        if (customerEntity.isDeletedEntity() && requestValue.considerIsDeletedAsError) {
            return Result2.Failure(ErrorResponse(ErrorResponse.ErrorCode.NOT_FOUND, "Deleted"))
        }

        return withContext(Dispatchers.IO) {
            val ownerId = customerEntity.ownerId()
            // Started before awaitAll so that it runs alongside the other two fetches.
            val crmDetails = fetchCrmDetails(this, ownerId)

            // awaitAll returns the results in argument order, so index 0 is the layout, 1 the CRM
            // data and 2 the linked-records result; the casts below depend on that order.
            val (customer, crmDetails2, statistics) = awaitAll(
                fetchCustomerData(this, customerEntity.departmentId()),
                crmDetails,
                fetchLayout(this)
            )
                .let {
                    Triple(
                        (it[0] as Result2<RecordLayout>).toLayout(),
                        (it[1] as Result2<CustomerCRMDataEntity>).toCrmDetails(),
                        (it[2] as Result2<CustomerStatisticsEntity>).toStatistics()
                    )
                }

            // Runs only after all three fetches finish, so its time adds to theirs rather than
            // overlapping.
            this@CustomerDetailsUseCase.statistics = fetchOrgSettings(this)

            val customerModel = CustomerRecordBuilder(
                customerEntity,
                this@CustomerDetailsUseCase.statistics,
                customer
            ).buildRecord()

            val responseValue = ResponseValues(
                customerEntity = customerEntity,
                customer = customerModel,
                crmDetails = crmDetails2,
                statistics = statistics
            )
            Result2.Success(data = responseValue)
        }
    }

    /**
     * Converts the callback into a suspend call; the continuation must be resumed exactly once,
     * and an error resumes with null so missing settings do not fail the request.
     */
    private suspend fun fetchOrgSettings(scope: CoroutineScope): PortalCache? =
        suspendCoroutine { continuation ->
            loadLocalizationForModule(
                scope,
                requestValues.orgId.toString(),
                requestValues.module,
                object : AbstractProgressCallback() {
                    override fun onResult(result: Any?) {
                        continuation.resume(value = result as PortalCache?)
                    }

                    override fun onError(error: ErrorResult) {
                        continuation.resume(value = null)
                    }
                })
        }


    /**
     * Wraps the loader's callback in a suspension: a null result or ticket becomes NOT_FOUND, an
     * error becomes DOWNLOAD_FAILED, and progress is ignored.
     */
    private suspend fun fetchCustomerEntity(id: Long, orgId: Long, module: Module): Result2<*> =
        suspendCoroutine { continuation ->
            val entity = TicketData(id)
            entity.setOrgId(orgId)
            entity.setModifiedTime(id)
            entity.setCreatedTime(0L)
            // Only CONTACTS maps to the base CONTACTS module; every other module is sent as
            // ACCOUNTS.
            entity.setModule(
                if (module == Module.CONTACTS) {
                    com.zoho.support.base.domain.model.Module.CONTACTS
                } else {
                    com.zoho.support.base.domain.model.Module.ACCOUNTS
                }
            )
            AppProviders.getComponent().execute(
                CustomerModule.getLayoutApi(),
                TicketLoader.LoadRequest(entity),
                object : BackgroundTask.TaskCallback<TicketLoader.TicketResult> {
                    override fun onSuccess(result: TicketLoader.TicketResult?) {
                        if (result == null || result.ticket == null) {
                            continuation.resume(Result2.Failure(ErrorResponse(errorCode = ErrorResponse.ErrorCode.NOT_FOUND)))
                        } else {
                            continuation.resume(Result2.Success(data = result.ticket))
                        }
                    }

                    override fun onError(error: ErrorResult?) {
                        continuation.resume(Result2.Failure(ErrorResponse(errorCode = ErrorResponse.ErrorCode.DOWNLOAD_FAILED)))
                    }

                    override fun onProgress(progress: Int) = Unit
                })
        }


    /**
     * A Success is cast to CustomerStatisticsEntity and summarized by StatisticsMapper; a Failure
     * yields null.
     */
    private fun Result2<*>.toStatistics() = when (this) {
        is Result2.Success<*> -> {
            StatisticsMapper(this.data as CustomerStatisticsEntity).getSummary()
        }
        is Result2.Failure -> {
            null
        }
    }

    /**
     * A Success is cast to CustomerCRMDataEntity and converted by ContactMapper; a Failure yields
     * null.
     */
    private fun Result2<*>.toCrmDetails() = when (this) {
        is Result2.Success<*> -> {
            ContactMapper(this.data as CustomerCRMDataEntity).toRecord()
        }
        is Result2.Failure -> {
            null
        }
    }

    /**
     * A Success is cast to RecordLayout without mapping; a Failure yields null, which is then
     * passed on to CustomerRecordBuilder.
     */
    private fun Result2<*>.toLayout() = when (this) {
        is Result2.Success<*> -> {
            (this.data as RecordLayout)
        }
        is Result2.Failure -> {
            null
        }
    }
}

/*
 * Declares the suspend calls that fetch a ticket's layout, tags, comments, custom-module records,
 * customer and contact details, insights, skills, secondary contacts, AI configuration and
 * IM-channel state, so every caller must run inside a coroutine. Results come in three shapes: a
 * nullable value, a Result2 that callers must check for Failure, or a plain value.
 */
package app.access

import ai.result.Result2
import ai.usecase.FetchConfigurationsUseCase
import app.form.RecordLayout
import app.lookup2.LookupProp
import app.section.view.ZiaInsightsAspects
import app.section.view.ZiaInsightsTone
import app.skills.Skills
import app.tags.usecase.RefreshTagsUseCase
import contacts2.CustomerDetailsUseCase
import contacts2.SecondaryContactsUseCase2

/**
 * What TicketPropertiesUseCase loads a ticket's properties from; TicketRemoteDataSource answers it.
 * The types are the ones the use case reads.
 */
interface PropertiesRepository {
    suspend fun fetchTicketData(departmentId: Long, contactId: Long, ticketId: Long, portalId: Long, isFromNetwork: Boolean): RecordLayout?
    suspend fun fetchTicketList(modifiedTime: Long, orgId: Long, moduleId: Long, category: Boolean): Any?
    suspend fun fetchRelatedRecords(portalId: Long, departmentId: Long, ticketId: Long): String?
    suspend fun fetchTicketTags(departmentId: Long, ticketId: Long, contactId: Long, isNetwork: Boolean): Result2<RefreshTagsUseCase.ResponseValue>
    suspend fun fetchTicketComments(departmentId: Long, caseId: Long, contactId: Long, isNetwork: Boolean): List<LookupProp>?
    suspend fun fetchCustomModuleRecords(customModules: List<LookupProp>, caseId: Long, createdById: Long, portalId: Long): Map<String, Any?>
    /**
     * Both nullable and wrapped: a caller checks for null before checking the Result2 for Failure.
     */
    suspend fun fetchAccountCustomer(portalId: Long, accountId: Long?, departmentId: Long, isNetwork: Boolean): Result2<CustomerDetailsUseCase.ResponseValues>?
    suspend fun fetchContactDetail(orgId: Long, contactId: Long, deptId: Long, isNetwork: Boolean): Result2<CustomerDetailsUseCase.ResponseValues>
    /**
     * These two take the contact and customer ids as strings, unlike the Long ids of the other
     * calls.
     */
    suspend fun fetchZiaInsightsAspects(contactId: String, customerId: String): Result2<ZiaInsightsAspects>
    suspend fun fetchZiaInsightsTone(contactId: String, customerId: String): Result2<ZiaInsightsTone>
    suspend fun fetchByQuery(query: String): List<Skills>?
    suspend fun fetchSecondaryContacts(portalId: Long, contactId: Long): Result2<SecondaryContactsUseCase2.ResponseValues>
    suspend fun fetchGenerativeAiConfig(recordId: Long): Result2<FetchConfigurationsUseCase.FetchConfigurationsResponse>
    /**
     * Callers must handle null as well as true and false.
     */
    suspend fun checkImChannelActive(recordId: Long, portalId: Long, isNetwork: Boolean): Boolean?
}

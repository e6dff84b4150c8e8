/*
 * Loads ticket properties through TicketPropertiesUseCase and turns the executor's Result2 into a
 * nullable TicketPropertiesData. Each call packs its arguments into RequestValues, builds a new
 * use case over a new TicketRemoteDataSource, runs it on the shared UseCaseExecutor instance and
 * unwraps ResponseValues on success. Any result other than Success becomes null, so callers cannot
 * tell failure kinds apart.
 */
package app.access

import ai.result.Result2
import app.section.view.TicketPropertiesData
import permissions.AccessContext
import app.insights.TicketPropertiesUseCase
import usecase.UseCaseExecutor

class AccessUseCaseImpl : AccessRepository {
    override suspend fun fetchInsightsWithFlag(orgId: Long, contextId: Long, portalId: Long?, ticketId: Long, isTicket: Boolean, moduleId: Long?, departmentId: Long, getLayout: Boolean, isPortal: Boolean, accessContext: AccessContext?) : TicketPropertiesData? {
        // All arguments are passed by position, so their order must match the RequestValues
        // constructor; several neighbouring parameters share the type Long or Boolean and would
        // not be caught if swapped.
        val request = TicketPropertiesUseCase.RequestValues(
            orgId,
            contextId,
            portalId,
            ticketId,
            isTicket,
            moduleId,
            departmentId,
            getLayout,
            isPortal,
            accessContext
        )
        // The cast relies on a Success from this use case carrying ResponseValues; any other
        // payload would throw ClassCastException here.
        return when (val response = UseCaseExecutor.getInstance().execute(TicketPropertiesUseCase(TicketRemoteDataSource()), request)) {
            is Result2.Success -> {
                (response.data as TicketPropertiesUseCase.ResponseValues).propertiesData
            }

            else -> null
        }
    }

    /**
     * Same as fetchInsightsWithFlag, except isPortal is always sent as false.
     */
    override suspend fun fetchInsights(orgId: Long, contextId: Long, portalId: Long?, ticketId: Long, isTicket: Boolean, moduleId: Long?, departmentId: Long, getLayout: Boolean, accessContext: AccessContext?) : TicketPropertiesData? {
        val request = TicketPropertiesUseCase.RequestValues(
            orgId,
            contextId,
            portalId,
            ticketId,
            isTicket,
            moduleId,
            departmentId,
            getLayout,
            false,
            accessContext
        )
        return when (val response = UseCaseExecutor.getInstance().execute(TicketPropertiesUseCase(TicketRemoteDataSource()), request)) {
            is Result2.Success -> {
                (response.data as TicketPropertiesUseCase.ResponseValues).propertiesData
            }

            else -> null
        }
    }

}

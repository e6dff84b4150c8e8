package app.access

import ai.result.Result2
import app.access.model.AccessContext
import app.insights.TicketPropertiesUseCase
import usecase.UseCaseExecutor

/**
 * Both methods return the properties data from TicketPropertiesUseCase, or null when the call does
 * not succeed.
 */
class AccessUseCaseImpl : AccessUseCase {
    override suspend fun requestAccess(orgId: Long, contextId: Long, portalId: Long?, ticketId: Long, isTicket: Boolean, moduleId: Long?, departmentId: Long, getLayout: Boolean, isPortal: Boolean, accessContext: AccessContext?) : PropertiesData? {
        // Arguments are positional and must follow the RequestValues constructor order.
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
        // Any result other than Success yields null. The cast assumes the use case answers with
        // its own ResponseValues; any other type throws ClassCastException.
        return when (val response = UseCaseExecutor.getInstance().execute(TicketPropertiesUseCase(TicketRemoteDataSource()), request)) {
            is Result2.Success -> {
                (response.data as TicketPropertiesUseCase.ResponseValues).propertiesData
            }

            else -> null
        }
    }

    /**
     * Same as requestAccess, except isPortal is always sent as false.
     */
    override suspend fun requestAccessLite(orgId: Long, contextId: Long, portalId: Long?, ticketId: Long, isTicket: Boolean, moduleId: Long?, departmentId: Long, getLayout: Boolean, accessContext: AccessContext?) : PropertiesData? {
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

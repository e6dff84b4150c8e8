/*
 * Turns one ModuleFilter into four ready-made request objects: a RecordItem for a list and three
 * TicketData requests. Each request is filled from the filter's ids and the module is mapped onto
 * the base-domain Module enum.
 */
package app.activity2

import ai.result.ModuleFilter
import app.base.TicketData
import app.model5.RecordItem
import com.zoho.support.coroutinebase.domain.model.Module

class ActivityDetailFilter(val filter: ModuleFilter) {

    /**
     * All four are built once, in declaration order, while the object is constructed. Each builder
     * only reads filter, which is assigned before any property initializer runs.
     */
    val ticketRequest = buildTicketRequest()
    val primaryRequest = buildPrimaryRequest()
    val listRequest = buildListRequest()
    val summaryRequest = buildSummaryRequest()
    private fun buildListRequest(): RecordItem {
        return RecordItem(
            filter.recordId,
            filter.requestSequence,
            0
        ).also {
            // TASKS and EVENTS map to the matching base-domain Module. Every other module, not
            // just CALLS, falls through to CALLS. buildPrimaryRequest and buildSummaryRequest
            // repeat this mapping, so a new module must be added in all three places.
            it.record.model =  when(filter.module){
                Module.TASKS ->{
                    com.zoho.support.base.domain.model.Module.TASKS
                }
                Module.EVENTS->{
                    com.zoho.support.base.domain.model.Module.EVENTS
                }
                else ->{
                    com.zoho.support.base.domain.model.Module.CALLS
                }
            }
            it.pageSize = 99
        }
    }

    private fun buildPrimaryRequest(): TicketData {
        return TicketData(
            0
        ).also {
            it.createdTime = filter.ownerId
            it.orgId = filter.recordId
            it.module = when(filter.module){
                Module.TASKS ->{
                    com.zoho.support.base.domain.model.Module.TASKS
                }
                Module.EVENTS->{
                    com.zoho.support.base.domain.model.Module.EVENTS
                }
                else ->{
                    com.zoho.support.base.domain.model.Module.CALLS
                }
            }
            it.modifiedTime = filter.requestSequence
        }
    }

    private fun buildTicketRequest(): TicketData {
        // Unlike the other requests, this one is fixed to the TICKETS module. It is keyed by
        // modifiedAt, which goes into tagIds as a single-element string list and into modifiedTime
        // unchanged.
        return TicketData(0).also {
            it.orgId = filter.recordId
            it.createdTime = filter.ownerId
            it.module = com.zoho.support.base.domain.model.Module.TICKETS
            it.tagIds = listOf(filter.modifiedAt.toString())
            it.modifiedTime = filter.modifiedAt
            it.addFlag(4)

        }
    }

    private fun buildSummaryRequest(): TicketData {
        return TicketData(
            0
        ).also {
            it.createdTime = filter.ownerId
            it.orgId = filter.recordId
            it.module = when(filter.module){
                Module.TASKS ->{
                    com.zoho.support.base.domain.model.Module.TASKS
                }
                Module.EVENTS->{
                    com.zoho.support.base.domain.model.Module.EVENTS
                }
                else ->{
                    com.zoho.support.base.domain.model.Module.CALLS
                }
            }
            // Apart from the setFlags(2) call below, this request is built the same way as
            // buildPrimaryRequest.
            it.modifiedTime = filter.requestSequence
            it.setFlags(2)


        }
    }
}

/*
 * Turns a downloaded tickets page into the rows of the repository's myTicketsList: a section
 * header followed by up to three ticket rows. The list is left empty on an error, on a null
 * response and when there is no data. Every path ends in group.leave, so the waiting group can
 * finish.
 */
package com.zoho.desk.asap.repositorys

import com.google.gson.reflect.TypeToken
import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.TicketsList
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class HomeTicketsCallback(
    private val group: ASAPDispatcherGroup,
    private val repository: HomeWidgetsRepository
) : ZDPortalCallback.TicketsCallback {
    override fun onException(e: ZDPortalException?) {
        repository.myTicketsList.clear()
        group.leave()
    }

    override fun onTicketsListDownloaded(ticketsList: TicketsList?) {
        if (ticketsList != null) {
            ticketsList.data?.takeIf { it.isNotEmpty() }?.let { list ->
                val ticketJson = repository.gson.toJson(list)
                val ticketEntityList: List<TicketEntity> = repository.gson.fromJson(ticketJson, object : TypeToken<List<TicketEntity>>() {}.type)
                // The header carries true only when exactly four tickets came back; only three are
                // shown, so the fourth one turns the flag on.
                val moreButtonDisplay = ticketEntityList.size == 4
                repository.myTicketsList.clear()
                val holderData = ZPlatformContentPatternData("tickets", Pair("tickets", moreButtonDisplay), "zpSectionHeaderPattern")
                repository.myTicketsList.add(holderData)
                // The last visible row gets the shadow pattern. With 4 tickets, index 2 gets it;
                // with 2 tickets, index 1 gets it, because 1 equals size - 1.
                repository.myTicketsList.addAll(ticketEntityList.take(3).mapIndexed { index, ticketEntity ->
                    val type = if (index == 2 || index == ticketEntityList.size - 1) {
                        "zpTicketWithShadowPattern"
                    } else {
                        "zpTicketPattern"
                    }
                    ZPlatformContentPatternData(ticketEntity.id!!, ticketEntity, type)
                })
            } ?: run {
                repository.myTicketsList.clear()
            }
        } else {
            repository.myTicketsList.clear()
        }
        group.leave()
    }
}

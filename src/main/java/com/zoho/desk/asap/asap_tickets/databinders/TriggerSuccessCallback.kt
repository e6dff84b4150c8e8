package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class TriggerSuccessCallback
    (
    val binder: TicketReplyBinder,
    val list: ArrayList<ZPlatformContentPatternData>,
    val callback: (ArrayList<ZPlatformContentPatternData>) -> Unit) : (ZDPortalException) -> Unit
{
    override fun invoke(exception: ZDPortalException) {
        // Even on an exception, the success path runs with the list built so far.
        binder.triggerSuccess(list, callback)
    }

}

package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException
import kotlin.jvm.internal.Ref

class TriggerSuccessCallback
    (
    val binder: TicketReplyBinder,
    val ref: Ref.ObjectRef<*>,
    val callback: Function1<Any?, Unit>) : kotlin.jvm.internal.Lambda<kotlin.Unit>(1), kotlin.jvm.functions.Function1<ZDPortalException, kotlin.Unit>
{
    override fun invoke(exception: ZDPortalException) {
        // Even on an exception, the success path runs with whatever list ref holds at this point.
        binder.triggerSuccess(ref.element as ArrayList<Any?>, callback)
    }

}

package com.zoho.desk.asap.asap_tickets.utils

import android.annotation.SuppressLint
import android.content.Context
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity
import com.zoho.desk.asap.common.utils.DeskCommonUtil
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData

/**
 * Fills the views that show a ticket's own values (list rows, home rows, details header). Callers
 * run it on every item first and then set what is specific to their screen.
 */
class TicketBinderUtil private constructor(private val context: Context) {

    /** Drops the empty parts of a "::"-split picklist path. */
    fun removeEmptyStrings(values: List<String>): ArrayList<String> = ArrayList(values.filter { it.isNotEmpty() })

    fun renderTicketMeta(ticket: TicketEntity?, item: ZPlatformViewData, isDetails: Boolean = false, status: String? = null) {
        ticket ?: return
        val commonUtil = DeskCommonUtil.getInstance()
        val manager = DeskTicketsManager.getInstance()
        val channelHidden = manager.ticketConfiguration?.isTicketChannelAllowed == false
        when (item.key) {
            "zpsubject" -> item.setData(ticket.subject)
            "zpticketnumber" -> item.setData("#${ticket.ticketNumber}")
            "zpcreatedtime" -> {
                val time = commonUtil.getDisplayTime(context, ticket.createdTime)
                item.setData(if (isDetails) commonUtil.getFullDisplayDate(context, time) else commonUtil.calculateTimeElapsed(context, time, false))
            }
            "zpcreatedtimeSeparator" -> item.hide = channelHidden
            "zpchannelicon" -> {
                item.setBasicAccessibilityData(commonUtil.getString(context, DeskTicketsManager.getChannelAccessibilityLabelRes(ticket.channel)))
                item.setImageData(null, commonUtil.getDrawable(context, DeskTicketsManager.getChannelIconRes(ticket.channel)))
                item.hide = channelHidden
            }
            // The department's name in the portal, from the local cache, as the properties screen shows it.
            "zpdepartmentname" -> {
                val deptName = manager.getAPIRepoInstance(context).database.getDepartmentDao()
                    .getDeptNameInCustPortal(ticket.departmentId)?.nameInCustomerPortal
                item.setData(deptName)
                item.hide = deptName.isNullOrEmpty()
            }
            "zpticketowner" -> item.setData(ticket.creatorName)
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: TicketBinderUtil? = null

        @JvmStatic
        fun getInstance(context: Context): TicketBinderUtil =
            instance ?: TicketBinderUtil(context.applicationContext ?: context).also { instance = it }
    }
}

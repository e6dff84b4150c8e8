package com.zoho.desk.asap.asap_tickets.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.JsonPrimitive
import com.zoho.desk.asap.api.response.ASAPContact
import com.zoho.desk.asap.api.response.Ticket
import com.zoho.desk.asap.api.response.TicketField
import com.zoho.desk.asap.asap_tickets.R
import com.zoho.desk.asap.asap_tickets.entities.TicketCommentEntity
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity
import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity
import com.zoho.desk.asap.common.utils.DeskCommonUtil
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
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

    /** The label and the tooltip icon of a ticket field's row. */
    fun renderTicketField(item: ZPlatformViewData, fieldItem: FieldItem?) {
        val field = fieldItem?.ticketField ?: return
        when (item.key) {
            "zplabel" -> item.setData(field.displayLabel)
            "zpinfoIcon" -> {
                item.setHide(field.toolTip.isNullOrEmpty())
                item.setData(null, field.toolTip)
                item.setImageData(null, DeskCommonUtil.getInstance().getDrawable(context, com.zoho.desk.asap.common.R.drawable.zdp_ic_field_info))
            }
        }
    }

    /** The CC field's tooltip tells what the CC contacts get, as the reply screen's CC row shows it. */
    fun updateTooltipForCC(field: TicketField) {
        field.toolTip = DeskCommonUtil.getInstance().getString(context, R.string.DeskPortal_Tickets_Toast_cc_tooltip)
    }

    /** The rows of the form that are shown now (neither the field nor its section hidden). */
    fun getCurrentVisibleViewsIntheForm(rows: Map<String, ZPlatformContentPatternData>): HashMap<String, ZPlatformContentPatternData> =
        HashMap(rows.filterValues { (it.data as? FieldItem)?.let { item -> !item.hasOptions && !item.isHidden } ?: true })

    /** A standard field's value in the ticket, by its API name; the assignee, product and account by name. */
    fun getTicketPropValueFromTicketResponse(apiName: String?, ticket: Ticket?): String? {
        ticket ?: return null
        return when (apiName) {
            "assigneeId" -> ticket.assignee?.name
            "productId" -> ticket.product?.productName
            "accountId" -> ticket.account?.accountName
            else -> (Gson().toJsonTree(ticket).asJsonObject.get(apiName ?: return null) as? JsonPrimitive)?.asString
        }
    }

    /** What the reply and comment editors read: the request key they answer under (the action), the thread (the comment when a comment is edited), CC and channel. */
    fun passDataToTicketReply(actionKey: String, ticketId: String?, thread: TicketThreadEntity?, comment: TicketCommentEntity?,
                              isCCEnabled: Boolean, contacts: ArrayList<ASAPContact>, channel: String?): Bundle = Bundle().apply {
        putString("reqKey", actionKey)
        putString("ticketId", ticketId)
        putString("conversation", Gson().toJson(if (actionKey == "commentEdit") comment else thread))
        putBoolean("isCCEnabled", isCCEnabled)
        putString("contactsData", Gson().toJson(contacts))
        putString("ticketChannel", channel)
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: TicketBinderUtil? = null

        @JvmStatic
        fun getInstance(context: Context): TicketBinderUtil =
            instance ?: TicketBinderUtil(context.applicationContext ?: context).also { instance = it }
    }
}

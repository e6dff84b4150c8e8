/*
 * Lists ticket templates and fetches a single template's detail through DeskApi, keeping the
 * instance taken at first use.
 */
package com.zoho.desk.provider

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.tickettemplate.ZDTicketTemplateDetail
import com.zoho.desk.provider.tickettemplate.ZDTicketTemplateList
import desk.DeskApi
import java.util.HashMap

object ZDTicketTemplateAPIHandler {
    private val api = DeskApi.getInstance()
    fun getTicketTemplateList(callback: ZDCallback<ZDTicketTemplateList?>, orgId: String, optionalParams: HashMap<String, Any>?) {
        api.getTicketTemplateList(callback, orgId, optionalParams)
    }

    /**
     * optionalParams comes before templateId here, while in the other handlers the ids come before
     * the options map. A call with the two swapped fails to compile only because their types
     * differ.
     */
    fun getTemplateDetail(callback: ZDCallback<ZDTicketTemplateDetail?>, orgId: String, optionalParams: HashMap<String, Any>?, templateId: String) {
        api.getTemplateDetail(callback, orgId, optionalParams, templateId)
    }
}

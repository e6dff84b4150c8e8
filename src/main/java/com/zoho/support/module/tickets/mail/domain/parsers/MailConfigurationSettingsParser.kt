/*
 * Turns a successful mail configuration response into one content provider insert, tagged with the
 * portal and department ids held in the status bundle. parse reads the first object of the
 * response data and maps four boolean settings onto integer columns, returning a list that holds
 * that single operation.
 */
package com.zoho.support.module.tickets.mail.domain.parsers

import android.content.ContentProviderOperation
import android.os.Bundle

import com.zoho.support.io.RESTParseAndPersistHandler
import com.zoho.support.provider.ZohoSupportContract
import com.zoho.support.util.APIUtility

import org.json.JSONArray

class MailConfigurationSettingsParser(statusBundle: Bundle) : RESTParseAndPersistHandler(statusBundle) {
    override fun parse(successResponse: JSONArray): ArrayList<ContentProviderOperation> {
        val operationList = ArrayList<ContentProviderOperation>()
        // Both ids come from the bundle given to the constructor, so the caller must store them
        // under these keys; Bundle.getString returns null for a missing key, and null is then
        // written.
        val portalId = statusBundle.getString("portalid")
        val departmentId = statusBundle.getString("departmentid")
        // Only the first element of the extracted data is read; any further elements are ignored.
        val dataObject = APIUtility.getData(successResponse).getJSONObject(0)
        val widgetBuilder =
            ContentProviderOperation.newInsert(ZohoSupportContract.MailConfigurationDataEntity.CONTENT_URI)
        widgetBuilder.withValue("PORTALID", portalId)
        widgetBuilder.withValue("DEPARTMENTID", departmentId)
        // optBoolean gives false for a missing key, so an absent setting is stored as 0 and true
        // is stored as 1; the next three columns follow the same rule.
        widgetBuilder.withValue(
            "IS_AUTO_CC",
            if (dataObject.optBoolean("autoCCToMailbox")) 1 else 0
        )
        widgetBuilder.withValue(
            "IS_PRIVATE_THREAD",
            if (dataObject.optBoolean("privateThreadConfig")) 1 else 0
        )
        widgetBuilder.withValue(
            "IS_CREATE_CONTACT_WITH_REPLY_TO",
            if (dataObject.optBoolean("createContactWithReplyTo")) 1 else 0
        )
        widgetBuilder.withValue(
            "IS_CREATE_TICKET_FOR_SENDER",
            if (dataObject.optBoolean("createTicketForOriginalSender")) 1 else 0
        )
        operationList.add(widgetBuilder.build())
        return operationList
    }
}

package com.zoho.desk.asap.asap_tickets.utils

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import org.json.JSONObject

/**
 * Answer of the field-translations request: marks the language as fetched and goes on with the load; a failed
 * request goes on with the load too (labels then stay as the fields give them).
 */
class FieldTranslationCallback(
    private val onDone: () -> Unit,
    private val translator: TicketFieldTranslator,
    private val languageCode: String
) : ZDPortalCallback.FieldsTranslatedValuesCallback {

    override fun onFieldsTranslatedValuesDownloaded(translatedValues: JSONObject) {
        translator.fetchedTranslations[languageCode] = true
        onDone()
    }

    override fun onException(exception: ZDPortalException) {
        onDone()
    }
}

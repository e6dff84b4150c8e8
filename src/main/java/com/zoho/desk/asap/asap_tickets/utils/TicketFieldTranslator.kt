package com.zoho.desk.asap.asap_tickets.utils

import android.annotation.SuppressLint
import android.content.Context
import com.zoho.desk.asap.api.ZDPortalTicketsAPI
import com.zoho.desk.asap.api.response.TicketField
import com.zoho.desk.asap.asap_tickets.localdata.DeskTicketsDatabase
import com.zoho.desk.asap.common.utils.DeskCommonUtil
import java.util.Locale

/**
 * Field labels and picklist values in the portal user's language, read from the translations stored in the
 * tickets database; where none is stored, the field's own label or value stays.
 */
class TicketFieldTranslator private constructor(private val context: Context) {

    val database: DeskTicketsDatabase = DeskTicketsManager.getInstance().getAPIRepoInstance(context).database

    /** Languages whose translations were fetched in this run. */
    val fetchedTranslations = HashMap<String, Boolean>()

    fun getLanguageCode(): String = DeskCommonUtil.getInstance().language ?: Locale.getDefault().language

    fun getPickListLabel(apiName: String?, value: String?): String? =
        database.getPicklistFieldTranslationDao().getTicketFieldTranslationValue(apiName, value, getLanguageCode())?.fieldTranslatedValue ?: value

    /** The string resource named key, or null when there is none. */
    fun getFieldLabelFromResources(key: String?): String? {
        val resId = context.resources.getIdentifier(key ?: return null, "string", context.packageName)
        return if (resId == 0) null else DeskCommonUtil.getInstance().getString(context, resId)
    }

    /** The field with its label in the user's language; null for no field. */
    fun resolveField(field: TicketField?): TicketField? {
        field ?: return null
        database.getTicketFieldTranslationDao().getTicketFieldTranslationValue(field.apiName, getLanguageCode())
            ?.fieldDisplayName?.let { field.displayLabel = it }
        return field
    }

    /** A picklist field's stored value translations in the user's language: value -> translated value. */
    fun getTicketFieldTranslations(apiName: String?): HashMap<String?, String?> {
        val translations = HashMap<String?, String?>()
        database.getPicklistFieldTranslationDao().getTicketFieldTranslationValues(apiName, getLanguageCode())
            ?.forEach { translations[it.fieldValue] = it.fieldTranslatedValue }
        return translations
    }

    /** Fetches the field translations of the user's language once per run, then calls onDone (also on failure). */
    fun getTicketFieldsTranslatedValues(onDone: () -> Unit) {
        val languageCode = getLanguageCode()
        if (fetchedTranslations[languageCode] == true) {
            onDone()
            return
        }
        ZDPortalTicketsAPI.getTicketFieldsTranslatedValues(FieldTranslationCallback(onDone, this, languageCode), hashMapOf("languageCode" to languageCode))
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: TicketFieldTranslator? = null

        @JvmStatic
        fun getInstance(context: Context): TicketFieldTranslator =
            instance ?: TicketFieldTranslator(context.applicationContext ?: context).also { instance = it }
    }
}

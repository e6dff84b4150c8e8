/*
 * Backs a bottom-sheet picklist for one ticket field. initialize stores the field's API name from
 * the "fieldApiName" argument. fetchTranslatedValues uses that name and the translator's language
 * code to load value-to-translation pairs from the picklist translation table into
 * pickListTranslatedValues. fieldAPIName starts null, so initialize has to run first.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.asap_tickets.utils.TicketFieldTranslator
import com.zoho.desk.asap.common.databinders.ZDPBottomSheetPickListBinder
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnBottomSheetUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

open class ZDPTicketFieldPickListBaseBinder(var c: Context) : ZDPBottomSheetPickListBinder(c) {

    var fieldAPIName: String?= null

    override fun initialize(
        arguments: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        bottomSheetUIHandler: ZPlatformOnBottomSheetUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        super.initialize(arguments, onSuccess, onFail, bottomSheetUIHandler, navigationHandler)
        arguments?.getString("fieldApiName")?.let {
            fieldAPIName = it
        }
    }

    override fun fetchTranslatedValues() {
        val translator = TicketFieldTranslator.getInstance(context)
        val translations = HashMap<String, String>()
        // A later row with the same fieldValue overwrites an earlier one, and a null query result
        // leaves the map empty.
        translator.database.getPicklistFieldTranslationDao().getTicketFieldTranslationValues(fieldAPIName, translator.getLanguageCode())?.forEach {
            translations[it.fieldValue] = it.fieldTranslatedValue
        }
        pickListTranslatedValues = translations
    }

}

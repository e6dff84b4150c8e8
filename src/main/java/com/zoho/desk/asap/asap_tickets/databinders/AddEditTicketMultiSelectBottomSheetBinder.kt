package com.zoho.desk.asap.asap_tickets.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnBottomSheetUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType

/**
 * The add-ticket form's multi-select sheet ("asapLookupScreen" for a Multiselect field): a tap on a value picks or drops
 * it, and done hands the picked values back to the form as "selectedValues".
 */
class AddEditTicketMultiSelectBottomSheetBinder(c: Context) : ZDPTicketFieldPickListBaseBinder(c) {

    private val selectedValues = arrayListOf<String>()

    override fun initialize(arguments: Bundle?, onSuccess: () -> Unit, onFail: (ZPUIStateType) -> Unit,
                            bottomSheetUIHandler: ZPlatformOnBottomSheetUIHandler, navigationHandler: ZPlatformOnNavigationHandler) {
        super.initialize(arguments, onSuccess, onFail, bottomSheetUIHandler, navigationHandler)
        needDoneBtn = true
        // The form passes the field's values as its label, comma-joined.
        currentSelectedId?.split(",")?.filter { it.isNotEmpty() }?.let { selectedValues.addAll(it) }
    }

    override fun isSelected(key: String): Boolean = selectedValues.contains(key)

    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        when (actionKey) {
            "selectLookupItem", "onItemClick" -> {
                val value = (data as ZPlatformContentPatternData).uniqueId
                if (!selectedValues.remove(value)) selectedValues.add(value)
                uiHandler?.refresh()
            }
            "zpdone" -> navHandler?.setResultAndFinish(getReqKey(), Bundle().apply {
                putStringArrayList("selectedValues", ArrayList(selectedValues))
            })
            else -> super.doPerform(actionKey, data)
        }
    }
}

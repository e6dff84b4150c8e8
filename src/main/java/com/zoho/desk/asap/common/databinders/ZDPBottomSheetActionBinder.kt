/*
 * Drives a bottom-sheet menu: initialize reads a JSON list of action fields from the "menuData"
 * bundle entry, getZPlatformListData turns each field into one list row, bindListItem fills each
 * row's icon, count and label, and a "zpSelection" action returns the chosen field's id to the
 * caller and closes the sheet. The actionFields list is the state shared across these steps.
 */
package com.zoho.desk.asap.common.databinders

import android.content.Context
import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.desk.asap.common.utils.ZDPActionField
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnBottomSheetUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class ZDPBottomSheetActionBinder(private val context: Context) : BaseBottomSheetDataBinder() {
    /**
     * Menu entries in bundle order; filled only by initialize and read by getZPlatformListData.
     */
    private val actionFields = arrayListOf<ZDPActionField>()
    private val gson = Gson()

    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        super.doPerform(actionKey, data)
        // On selection the row's payload is expected to be a ZDPActionField; if it is not, the
        // result still goes back with a null "selectedMenu".
        if(actionKey == "zpSelection"){
            val actionField = (data as? ZPlatformContentPatternData)?.data as? ZDPActionField
            val bundle = Bundle()
            bundle.putString("selectedMenu", actionField?.id)
            // Uses the base class reqKey so the opener receives the result under the key it
            // registered.
            navHandler?.setResultAndFinish(reqKey, bundle)
        }
    }

    override fun bindListItem(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData> {
        val field = data.data as? ZDPActionField
        items.forEach {
            when(it.key){
                "zpitemicon" -> {
                    // The icon is marked as not accessible, presumably because the label already
                    // carries the meaning.
                    it.setBasicAccessibilityData(
                        accessibilityStatus = ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY
                    )
                    // The icon is hidden both when the field has no icon and when setImageData
                    // returns null for the resolved drawable.
                    if (field?.icon == null || it.setImageData(
                            drawable = deskCommonUtil.getDrawable(
                                context,
                                field.icon
                            )
                        ) == null){
                        it.hide = true
                    }
                }
                "zpItemIconCount" -> {
                    // The count view is shown only when iconMessage is non-null.
                    it.hide = field?.iconMessage == null
                    it.setData(field?.iconMessage)
                }
                "zpitemlabel" -> it.setData(field?.label)
            }
        }
        return items
    }

    override fun getZPlatformListData(
        onSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        isRefresh: Boolean
    ) {
        val list = arrayListOf<ZPlatformContentPatternData>()
        // A field with a null id is kept rather than dropped, getting an empty uniqueId, so every
        // parsed field yields exactly one row in order.
        actionFields.forEach {
            list.add(
                ZPlatformContentPatternData(it.id ?: "", it)
            )
        }
        onSuccess(list)
    }

    override fun initialize(
        bundle: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        bottomSheetUIHandler: ZPlatformOnBottomSheetUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        super.initialize(bundle, onSuccess, onFail, bottomSheetUIHandler, navigationHandler)
        // With no "menuData" entry the previously parsed list is kept unchanged.
        val listData = bundle?.getString("menuData")
        if(listData != null) {
            // Clearing first keeps a repeated initialize from appending duplicate entries.
            actionFields.clear()
            val list = gson.fromJson<ArrayList<ZDPActionField>>(
                listData,
                object : TypeToken<ArrayList<ZDPActionField>>() {}.type
            )
            actionFields.addAll(list)
        }
        // Success is reported whether or not menu data was present, and the list segment is
        // rendered right after.
        onSuccess()
        bottomSheetUIHandler.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.listItem)
        // navHandler is assigned here, after rendering, and doPerform relies on it to send the
        // selection result.
        this.navHandler = navigationHandler
    }
}

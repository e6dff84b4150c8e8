/*
 * Shows the options of an image captcha as a selectable list and reports the chosen one.
 * getZPlatformListData turns the captcha's options map into rows, and bindListItem fills each
 * row's radio button and label, checking the radio when the row's id matches selectedId. User
 * picks arrive through onCheckedChange or the onOptionChanged action in doPerform; both store the
 * id, call onOptionChange and refresh the list. initialize must run first, because it sets the
 * list UI handler that those refreshes use.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import android.os.Bundle
import com.zoho.desk.asap.api.response.ASAPImageCaptcha
import com.zoho.desk.platform.binder.core.ZPlatformListDataBridge
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class CaptchaOptionListBinder(val captcha: ASAPImageCaptcha?, val onOptionChange:(String)->Unit) : ZPlatformListDataBridge {

    private lateinit var uiHandler: ZPlatformOnListUIHandler

    /**
     * Id of the chosen row, compared against each row's uniqueId in bindListItem.
     */
    private var selectedId:String = ""

    override fun initialize(
        params: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        listUIHandler: ZPlatformOnListUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        this.uiHandler = listUIHandler
        onSuccess()
    }

    override fun getZPlatformListData(
        onListSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        entrypoint: String?,
        cache: Boolean
    ) {
        // A null captcha, data or options map gives an empty list, which is still passed to
        // onListSuccess.
        val list = arrayListOf<ZPlatformContentPatternData>()
        // Each option's value becomes the row id, its key the shown data
        captcha?.data?.options?.forEach { (key, option) ->
            list.add(ZPlatformContentPatternData(option, key))
        }
        onListSuccess(list)
    }

    override fun onCheckedChange(recordId: String, fieldName: String, isChecked: Boolean) {
        super.onCheckedChange(recordId, fieldName, isChecked)
        // Unchecks and repeats of the current choice are ignored, so onOptionChange fires once per
        // real change; the refresh rebinds every row so the previous radio button clears.
        if(isChecked && selectedId != recordId) {
            selectedId = recordId
            onOptionChange(recordId)
            uiHandler.refresh()
        }
    }

    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        super.doPerform(actionKey, data)
        if(data != null && actionKey == "onOptionChanged") {
            if(selectedId != data.uniqueId) {
                selectedId = data.uniqueId
                onOptionChange(selectedId)
                uiHandler.refresh()
            }
        }
    }

    override fun bindListItem(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData>? {
        items.forEach {
            when(it.key) {
                "imageCaptchaOptionRadioButton" -> {
                    it.setData(rawData = data.uniqueId == selectedId)
                }
                "imageCaptchaOptionValue" -> {
                    it.setData(data = data.data.toString())
                }
            }
        }
        return  items
    }

}

/*
 * Shows an alert dialog and returns the user's choice. initialize reads the title, message and
 * optional positive-button text from the launch bundle. bindItems writes those values, plus a
 * fixed cancel label, into the dialog's views. doPerform returns a copy of the launch bundle with
 * an added "alertRes" entry. initialize must run before bindItems and doPerform, because both read
 * fields that it sets.
 */
package com.zoho.desk.asap.common.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.common.R
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.binder.core.uiConstants.ZPlatformAlertDialog
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class AlertDialogBinder(c: Context) : ZDPortalDetailsBinder(c) {

    private var initialBundle : Bundle? = null
    private var alertTitle: String? = null
    private var alertMessage: String? = null
    /**
     * This is a var because initialize replaces it when the bundle carries "alertPositiveButton";
     * otherwise it keeps the localized OK string.
     */
    private var positiveButtonText: String = deskCommonUtil.getString(context, R.string.DeskPortal_Options_ok)
    private val negativeButtonText: String = deskCommonUtil.getString(context, R.string.DeskPortal_Options_cancel)

    override fun getZPlatformHeaderData(onHeaderSuccess: (ZPlatformContentPatternData) -> Unit, onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit) {
        // The header content is constant, so it succeeds at once with a fixed pattern and never
        // calls onFail.
        onHeaderSuccess(ZPlatformContentPatternData("1", "data"))
    }

    override fun initialize(
        bundle: Bundle?,
        success: () -> Unit,
        failure: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        detailUIHandler : ZPlatformOnDetailUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        super.initialize(bundle, success, failure, detailUIHandler, navigationHandler)
        // Kept so that doPerform can hand every launch argument back to the caller with the
        // result.
        initialBundle = bundle
        bundle?.let {
            alertTitle = it.getString("alertTitle")
            alertMessage = it.getString("alertMsg")
            it.getString("alertPositiveButton")?.let { poText->
                positiveButtonText = poText
            }
        }
        detailUIHandler.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.container)
        success()
    }

    override fun bindItems(
        dslData: ZPlatformContentPatternData,
        viewData: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData> {
        viewData.forEach { item ->
            when (item.key) {
                // Each case matches both the platform key and a literal key. The title view is
                // left untouched when the title is null or empty, and is only unhidden and filled
                // when a title exists.
                ZPlatformAlertDialog.TITLE.key, "dialogTitle" -> {
                    if (alertTitle.isNullOrEmpty().not()){
                        item.setHide(false)
                        item.setData(alertTitle)
                    }
                }
                // The message is written even when it is null, unlike the title.
                ZPlatformAlertDialog.MESSAGE.key, "dialogMessage" -> item.setData(alertMessage)
                ZPlatformAlertDialog.NEGATIVE_BUTTON.key, "zpCancel" -> item.setData(negativeButtonText)
                ZPlatformAlertDialog.POSITIVE_BUTTON.key, "zpOk" -> item.setData(positiveButtonText)
            }
        }
        return viewData
    }

    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        super.doPerform(actionKey, data)
        val resultBundle = Bundle()
        // The launch keys are copied first, so the caller gets its own arguments back. For
        // example, {"alertTitle":"X"} followed by an OK tap gives
        // {"alertTitle":"X","alertRes":"zdp_alert_ok"}.
        initialBundle?.let { resultBundle.putAll(it) }
        when(actionKey) {
            ZPlatformAlertDialog.NEGATIVE_BUTTON.key, "zpCancelClick" -> resultBundle.putString("alertRes", "zdp_alert_cancel")
            ZPlatformAlertDialog.POSITIVE_BUTTON.key, "zpOkClick" -> resultBundle.putString("alertRes", "zdp_alert_ok")
        }
        // This runs for every action key, so any action other than the two buttons still finishes
        // the dialog, with a result that has no "alertRes".
        navHandler?.setResultAndFinish(reqKey, resultBundle)
    }
}

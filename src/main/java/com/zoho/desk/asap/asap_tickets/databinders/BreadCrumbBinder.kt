/*
 * Shows a breadcrumb trail as a list and reports which crumb was tapped. updateBreadCrumbs swaps
 * in the raw and translated label lists and refreshes the UI. getZPlatformListData builds one row
 * per raw label, with the list index as the row id. bindListItem reads that id back to pick the
 * translated label at the same position, and doPerform passes it to the click callback.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import android.content.Context
import android.os.Bundle

import com.zoho.desk.asap.asap_tickets.R
import com.zoho.desk.asap.common.databinders.ZDPortalListBinder
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class BreadCrumbBinder(
    c: Context,
    private val onBreadCrumbClick: (Int) -> Unit
) : ZDPortalListBinder(c) {

    private var updatedList = ArrayList<String>()
    private var updatedTranslatedList = ArrayList<String>()

    fun updateBreadCrumbs(
        updatedList: ArrayList<String>,
        updatedTranslatedList: ArrayList<String>
    ) {
        // The caller's lists are kept by reference, so any later change the caller makes to them
        // shows up on the next bind.
        this.updatedList = updatedList
        this.updatedTranslatedList = updatedTranslatedList
        uiHandler?.refresh()
    }

    override fun bindListItem(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData> {
        val breadText = data.data as? String
        items.forEach { itemData ->
            when (itemData.key) {
                "breadCrumbLabel" -> {
                    // The row id is the index set in getZPlatformListData, so it always parses as
                    // an Int.
                    val index = data.uniqueId.toInt()
                    // If the translated list has no entry at this index, the raw label is used
                    // instead. If the row data isn't a String, the text is empty.
                    val source =
                        updatedTranslatedList.takeIf { it.size > index }?.get(index) ?: breadText
                            .orEmpty()
                    // Only one trailing colon is removed, and trimming comes after it: "Billing :"
                    // becomes "Billing " and then "Billing".
                    val removeColonFromBreadText =
                        if (source.lastOrNull() == ':') source.substring(
                            0,
                            source.length - 1
                        ) else source
                    itemData.setData(removeColonFromBreadText.trim())
                }

                "breadCrumbIcon" -> {
                    // The arrow separator is hidden from accessibility services, so only the
                    // labels are read aloud.
                    itemData.setBasicAccessibilityData(
                        null,
                        null,
                        ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY
                    )
                    itemData.setImageData(
                        null,
                        deskCommonUtil.getDrawable(context, R.drawable.zdp_ic_arrow_right),
                        null
                    )
                }
            }
        }
        return items
    }

    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        super.doPerform(actionKey, data)
        if (actionKey == "breadCurmbClick") {
            // A missing row id falls back to 0, the first crumb.
            onBreadCrumbClick.invoke(data?.uniqueId?.toInt() ?: 0)
        }
    }

    override fun getZPlatformListData(
        onListSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        name: String?,
        hasTransliteration: Boolean
    ) {
        val content = ArrayList<ZPlatformContentPatternData>()
        // Row count follows the raw list; the translated list only overrides display text, so it
        // may be shorter.
        updatedList.forEachIndexed { index, s ->
            content.add(ZPlatformContentPatternData(index.toString(), s))
        }
        onListSuccess(content)
    }

    override fun initialize(
        bundle: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        listUIHandler: ZPlatformOnListUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        onSuccess()
    }

}

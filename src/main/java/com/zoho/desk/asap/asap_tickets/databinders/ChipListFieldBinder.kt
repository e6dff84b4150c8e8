/*
 * Binds the chip list of an editable ticket field, such as CC addresses, keeping the binder's tags
 * list in step with the chips on screen. External updates replace the list's contents in place. A
 * chip's clear icon gets an accessibility label and a close drawable. Tapping that icon removes
 * the chip and reports the current tags, keyed by fieldId, to tagsChangedListener.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import android.content.Context
import android.text.TextUtils
import com.zoho.desk.asap.common.R
import com.zoho.desk.asap.common.databinders.ZDPChipListBaseBinder
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData

internal class ChipListFieldBinder constructor(c: Context, private val fieldId: String,
                                               tags: ArrayList<String>?, private val tagsChangedListener: ((String, ArrayList<String>) -> Unit)?)
    : ZDPChipListBaseBinder(c, tags) {

    /**
     * A null list leaves tags as they are. Otherwise tags is created if missing and its contents
     * are replaced, so the list object the base binder holds is kept. The UI is refreshed in both
     * cases.
     */
    fun updateTags(newTagsList: List<String>?) {
        newTagsList?.let {
            if (tags == null) {
                tags = arrayListOf()
            }
            (tags as? ArrayList<String>)?.run {
                clear()
                addAll(newTagsList)
            }
        }
        uiHandler?.refresh()
    }

    override fun bindListItem(data: ZPlatformContentPatternData, items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        super.bindListItem(data, items)
        // Only the item keyed "ccChipClearIcon" is changed; the other items keep what the base
        // binder set.
        items.firstOrNull { it.key == "ccChipClearIcon" }?.let {
            val clearIconData = it
            clearIconData.setBasicAccessibilityData(deskCommonUtil.getString(context, R.string.DeskPortal_Accessibility_Clear))
            clearIconData.setImageData(drawable = deskCommonUtil.getDrawable(context, R.drawable.zdp_ic_close))
        }
        return items
    }

    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        super.doPerform(actionKey, data)
        // The base binder handles every action first; this branch adds only the chip-clearing
        // case.
        if (actionKey == "clearCcChip") {
            val tagValue = data as? ZPlatformContentPatternData
            tagValue?.let {
                uiHandler?.removeData(it)
                // The chip always leaves the UI, but its text is removed from tags only when its
                // uniqueId is all digits.
                if (TextUtils.isDigitsOnly(it.uniqueId)) {
                    (tags as? ArrayList<String>)?.remove(it.data as? String)
                }
                (tags as? ArrayList<String>)?.let { tagsChangedListener?.invoke(fieldId, it) }
            }
        }
    }
}

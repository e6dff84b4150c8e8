package com.zoho.desk.asap.asap_community.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.api.response.CommunityTopicTag
import com.zoho.desk.asap.common.databinders.ZDPortalListBinder
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

/**
 * A topic's tags as chips (ccChipLabel, with its clear icon), followed by the cell where a new tag is
 * typed (editableCell). Each chip's uniqueId is its position, counted from 1.
 */
abstract class TagsBinder(c: Context, var tags: ArrayList<CommunityTopicTag>?) : ZDPortalListBinder(c) {

    /** The editable cell's input, captured when it is bound. */
    var editableViewData: ZPlatformViewData? = null

    /** Replaces the tags with newTags and draws them again. */
    fun updateTags(newTags: List<CommunityTopicTag>?) {
        tags = ArrayList(newTags ?: emptyList())
        uiHandler?.refresh()
    }

    /** The tags' chips, then editableCell. */
    fun getExistTagsDataList(onListSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit, editableCell: ZPlatformContentPatternData) {
        val list = ArrayList<ZPlatformContentPatternData>()
        tags?.forEachIndexed { index, tag -> list.add(ZPlatformContentPatternData((index + 1).toString(), tag)) }
        list.add(editableCell)
        onListSuccess(list)
    }

    override fun bindListItem(data: ZPlatformContentPatternData, items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        items.forEach {
            when (it.key) {
                "editableCell" -> editableViewData = it
                "ccChipLabel" -> it.setData((data.data as? CommunityTopicTag)?.name)
                "ccChipClearIcon" -> {
                    it.setBasicAccessibilityData(deskCommonUtil.getString(context, com.zoho.desk.asap.common.R.string.DeskPortal_Accessibility_Clear))
                    it.setImageData(drawable = deskCommonUtil.getDrawable(context, com.zoho.desk.asap.common.R.drawable.zdp_ic_close))
                }
            }
        }
        return items
    }

    override fun initialize(
        bundle: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        listUIHandler: ZPlatformOnListUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        super.initialize(bundle, onSuccess, onFail, listUIHandler, navigationHandler)
        onSuccess()
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.listItem)
    }
}

package com.zoho.desk.asap.common.databinders

import android.content.Context
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType

/**
 * A list of text chips, one a tag: each row's uniqueId is the tag's index, its data the tag.
 * selectedTag is the chip that was chosen last.
 */
open class ZDPChipListBaseBinder(c: Context, var tags: List<String>?) : ZDPortalListBinder(c) {

    var selectedTag: String? = null

    override fun getZPlatformListData(
        onSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPUIStateType) -> Unit,
        searchKey: String?,
        isLoadMore: Boolean
    ) {
        val list = ArrayList<ZPlatformContentPatternData>()
        tags?.forEachIndexed { index, tag -> list.add(ZPlatformContentPatternData(index.toString(), tag)) }
        onSuccess(list)
    }

    override fun bindListItem(data: ZPlatformContentPatternData, items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        items.firstOrNull { it.key == "ccChipLabel" }?.setData(data.data as? String)
        return items
    }
}

/*
 * Builds the view for a headless component when it is invoked with a data-preparation callback. It
 * finds the item for componentKey in the segment list of the fragment's headless UI data. It swaps
 * in a nested item whose key matches the data's itemKey, then generates the view into the
 * fragment's container with prepareData attached. Missing UI data or no found item means nothing
 * is generated.
 */
package com.zoho.desk.platform.sdk.v2.ui.util

import com.zoho.desk.platform.binder.core.data.ZPDataItem
import com.zoho.desk.platform.sdk.v2.ui.component.util.findItemByKey
import com.zoho.desk.platform.sdk.v2.ui.component.util.resolveSegmentList
import com.zoho.desk.platform.sdk.v2.ui.component.util.ZPViewGenerationData
import com.zoho.desk.platform.sdk.v2.ui.fragment.PlatformFragment
import com.zoho.desk.platform.sdk.v2.ui.component.util.resolveItemList
import com.zoho.desk.platform.sdk.v2.ui.component.util.generateView

class ItemPrepareCallback(private val fragment: PlatformFragment, private val componentKey: String?) :
    ((ZPDataItem?) -> Unit) -> Unit {
    override fun invoke(prepareData: (ZPDataItem?) -> Unit) {
        fragment.headlessUiData.value?.let {
            var item = it.segment?.resolveSegmentList(it.appDataProvider)?.findItemByKey(it.appDataProvider.appId, componentKey)
            val currentKey = it.itemKey
            if (currentKey != null && item != null) {
                // An item that already has itemKey is used as is; otherwise its resolved list is
                // searched, and no match keeps the outer item.
                val resolvedItem = if (item!!.key != currentKey) {
                    item!!.resolveItemList(it.appDataProvider)
                        .find { item -> item.key == currentKey }
                } else item
                if (resolvedItem != null) {
                    item = resolvedItem
                }
            }
            item?.let { platformItem ->
                generateView(
                    ZPViewGenerationData(
                        parent = fragment.containerWrapper,
                        item = platformItem,
                        prepareData = prepareData,
                        componentListener = fragment.componentFactory.value
                    )
                )
            }
        }
    }
}

package com.zoho.desk.platform.sdk.v2.ui.util

import com.zoho.desk.platform.sdk.ui.classic.findIncludedSegmentItem
import com.zoho.desk.platform.sdk.v2.ui.component.util.ViewGenerationData
import com.zoho.desk.platform.sdk.v2.ui.fragment.PlatformFragment
import com.zoho.desk.platform.sdk.v2.ui.component.util.resolveItemList
import com.zoho.desk.platform.sdk.v2.ui.component.util.generateView

/**
 * Generates the view for the included segment item matching componentKey, using the supplied
 * prepare function.
 */
class ItemPrepareCallback(private val fragment: PlatformFragment, private val componentKey: String?) :
    (Function1<*, *>) -> Unit {
    override fun invoke(prepareData: Function1<*, *>) {
        fragment.headlessUiData.value?.let {
            var item = it.segment?.findIncludedSegmentItem(it.appDataProvider, componentKey)
            val currentKey = it.itemKey
            if (currentKey != null && item != null) {
                // When the found item's key differs from the headless itemKey, its resolved item
                // list is searched for that key. If nothing matches, the originally found item is
                // kept.
                val resolvedItem = if (item!!.key != currentKey) {
                    item!!.resolveItemList(it.appDataProvider)
                        .find { item -> item.key == currentKey }
                } else item
                if (resolvedItem != null) {
                    item = resolvedItem
                }
            }
            // No view is generated without headless data or a found item.
            item?.let { platformItem ->
                generateView(
                    ViewGenerationData(
                        containerWrapper = fragment.containerWrapper,
                        platformItem = platformItem,
                        preparedData = prepareData,
                        componentFactory = fragment.componentFactory.value
                    )
                )
            }
        }
    }
}

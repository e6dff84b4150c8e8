/*
 * Fills a ListItemBinder's container for one position, either by inflating the pattern's views
 * anew or by reusing views already built for the same pattern key. On inflation, each data item
 * produced is captured through ListViewDataCollector. On reuse, those captured items are rebound
 * to a listener for the new position and handed straight to prepareData.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter.viewholder

import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.ui.classic.applyWidth
import com.zoho.desk.platform.sdk.v2.ui.component.util.ZPViewGenerationData
import com.zoho.desk.platform.sdk.v2.ui.component.util.findItemByKey
import com.zoho.desk.platform.sdk.v2.ui.component.util.generateView

internal class ListPatternPrepareAction(
    private val holder: ListItemBinder,
    private val patternKey: String?,
    private val position: Int
) : ((ObservableDataItem) -> Unit) -> Unit {

    override fun invoke(prepareData: (ObservableDataItem) -> Unit) {
        // Inflate again unless the container is already tagged with this pattern
        if (holder.container.tag != patternKey + "_Z_PLATFORM_PATTERN_KEY_SUFFIX") {
            // Cleared before generation so that items from the previous pattern are not rebound
            // later.
            holder.collectedItems.clear()
            val vewDataCollector = ListViewDataCollector(holder, prepareData)
            holder.container.tag = patternKey + "_Z_PLATFORM_PATTERN_KEY_SUFFIX"
            holder.container.removeAllViews()

            val itemToInflate = holder.patternList.findItemByKey(holder.componentListener.appDataProvider.appId,
                patternKey
            )

            // If no item matches, the container stays empty yet tagged, and later calls with this
            // key find no collected items to deliver.
            if (itemToInflate != null) {
                holder.container.applyWidth(itemToInflate.itemSizeAttribute)
                generateView(
                    ZPViewGenerationData(
                        parent = holder.container,
                        item = itemToInflate,
                        componentListener = holder.componentListener.copy(
                            doPerformHandler = ListActionForwarder(
                                position = position,
                                holder = holder
                            )
                        ),
                        prepareData = vewDataCollector
                    )
                )
            }
        } else {
            holder.collectedItems.forEach {
                val updatedCopy = holder.componentListener.copy(
                    doPerformHandler = ListTapForwarder(
                        position = position,
                        holder = holder
                    )
                )

                it.bindListener(updatedCopy)
                prepareData.invoke(it)
            }
        }
    }
}

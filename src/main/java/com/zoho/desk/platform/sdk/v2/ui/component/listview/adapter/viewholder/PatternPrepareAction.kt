/*
 * Builds or refreshes the views of a PatternListViewHolder for one position, using the holder's
 * fixed pattern key. The first bind, or any bind after the container was emptied, inflates the
 * pattern and records each data item through ViewDataCollector. Later binds rebind those recorded
 * items so that their actions report the new position.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter.viewholder

import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.ui.classic.applyWidth
import com.zoho.desk.platform.sdk.v2.ui.component.util.ZPViewGenerationData
import com.zoho.desk.platform.sdk.v2.ui.component.util.findItemByKey
import com.zoho.desk.platform.sdk.v2.ui.component.util.generateView

internal class PatternPrepareAction(
    private val position: Int,
    private val holder: PatternListViewHolder
) : ((ObservableDataItem) -> Unit) -> Unit {

    override fun invoke(prepareData: (ObservableDataItem) -> Unit) {
        // Inflate again unless the views of this pattern are already in the container
        if (holder.container.childCount <= 0 || holder.container.tag != holder.patternKey + "_Z_PLATFORM_PATTERN_KEY_SUFFIX") {
            holder.collectedItems.clear()
            val vewDataCollector = ViewDataCollector(holder, prepareData)
            holder.container.tag = holder.patternKey + "_Z_PLATFORM_PATTERN_KEY_SUFFIX"
            holder.container.removeAllViews()

            val itemToInflate = holder.patternList.findItemByKey(holder.componentListener.appDataProvider.appId,
                holder.patternKey
            )

            if (itemToInflate != null) {
                holder.container.applyWidth(itemToInflate.itemSizeAttribute)
                generateView(
                    ZPViewGenerationData(
                        parent = holder.container,
                        item = itemToInflate,
                        componentListener = holder.componentListener.copy(
                            doPerformHandler = PatternTapForwarder(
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
                    doPerformHandler = PatternActionForwarder(
                        position = position,
                        holder = holder
                    )
                )

                // Without this rebinding, taps on a recycled row would still carry the position
                // from its earlier bind.
                it.bindListener(updatedCopy)
                prepareData.invoke(it)
            }
        }
    }
}

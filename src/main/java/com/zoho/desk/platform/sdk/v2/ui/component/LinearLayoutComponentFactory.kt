/*
 * Creates a horizontal LinearLayout for a group item, attaches it to the parent and generates its
 * child views from the same generation data. Once the children exist, click actions are bound, the
 * group is styled once, and handlers for visibility, enabled state, tag, accessibility and
 * restyling are registered on the item's observable data. prepareData runs last.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.LinearLayout
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.ui.classic.applyHuggingPriorities
import com.zoho.desk.platform.sdk.ui.classic.createViewLayoutParams
import com.zoho.desk.platform.sdk.ui.classic.customviews.CustomLinearLayout
import com.zoho.desk.platform.sdk.v2.ui.component.util.NoOpStyleAction
import com.zoho.desk.platform.sdk.v2.ui.component.util.ZPViewGenerationData
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindClickActions
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindGroupItem
import com.zoho.desk.platform.sdk.v2.ui.component.util.generateChildViews

fun createLinearLayout(viewGenerationData: ZPViewGenerationData) {

    val (parent, item, prepareData, componentListener) = viewGenerationData

    // The custom layout is used only when at least one child declares a hugging priority of Low,
    // Medium or High. With no children, or with only other values, any returns false and a plain
    // LinearLayout is used.
    val linearLayout = if (item.itemsList.any { listOf("Low", "Medium", "High").contains(it.itemSizeAttribute.huggingPriority) }) {
        CustomLinearLayout(parent.context).also {
            applyHuggingPriorities(it, item)
        }
    } else {
        LinearLayout(parent.context)
    }

    linearLayout.apply {
        id = item.key.hashCode() // Generate a unique ID
        orientation = LinearLayout.HORIZONTAL
        layoutParams = createViewLayoutParams(
            item.itemSizeAttribute,
            parent
        )
    }
    parent.addView(linearLayout)

    // Children are generated after the layout has been added to the parent.
    linearLayout.generateChildViews(viewGenerationData,
        null
    )

    linearLayout.tag = componentListener
    linearLayout.bindClickActions(item.actionsList)

    // Throws ClassCastException if the provider returns a non-observable item.
    val data = componentListener.viewDataProvider(item) as ObservableDataItem

    // Style
    bindGroupItem(
        linearLayout,
        item,
        data,
        componentListener,
        NoOpStyleAction
    )

    // The arguments are positional; null fills the slot where the edit text factory passes its
    // hint setter.
    data.bindView(
        linearLayout,
        componentListener.lifecycleScope,
        LinearLayoutVisibilitySetter2(linearLayout),
        LinearLayoutEnabledSetter(linearLayout),
        LinearLayoutItemBinder(linearLayout, item, componentListener, data),
        LinearLayoutTagSetter(linearLayout),
        LinearLayoutAccessibilityHandler(linearLayout, componentListener),
        null,
        LinearLayoutBindingHandler(linearLayout, item, componentListener, data)
    )

    prepareData(data)
}

/*
 * Builds Android views from ZPlatformUIProto item trees and moves per-item ZPlatformViewData into
 * them. addItemView switches on the item type and for most types follows the same steps: create
 * the view, size it from itemSizeAttribute, bind actions and the current data from
 * uiData(item.key), pass an update binder to setActionTag, then attach the view to the parent.
 * Layout types recurse through addChildViews, which uses resolveItemList to swap in an include
 * pattern's items. collectViewData walks the same resolved tree to build one data entry per key.
 * bindViewData later finds each key's view by its NavigationTag and invokes that tag's binder, so
 * it only reaches views that addItemView has already built and attached.
 */
package com.zoho.desk.platform.sdk.ui.classic

import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.navigation.data.NavigationTag
import com.zoho.desk.platform.sdk.provider.AppDataProvider
import com.zoho.desk.platform.sdk.ui.classic.customviews.CustomLinearLayout
import com.zoho.desk.platform.sdk.ui.classic.customviews.ScrollStateView
import com.zoho.desk.platform.sdk.ui.classic.listview.DefaultListView
import com.zoho.desk.platform.sdk.ui.classic.listview.ListComponent
import com.zoho.desk.platform.sdk.ui.classic.listview.ListItemView
import com.zoho.desk.platform.sdk.ui.classic.listview.ListViewListener
import com.zoho.desk.platform.sdk.ui.classic.mapview.MapContainerView
import com.zoho.desk.platform.sdk.ui.classic.mapview.MapDataBinder
import com.zoho.desk.platform.sdk.ui.classic.mapview.PlatformMapView
import com.zoho.desk.platform.sdk.ui.classic.screens.ScrollRestoreListener
import com.zoho.desk.platform.sdk.ui.classic.viewpager.TabLayoutUtils
import com.zoho.desk.platform.sdk.ui.classic.viewpager.zPlatformViewPager
import com.zoho.desk.platform.sdk.ui.classic.views.ButtonDataCallback
import com.zoho.desk.platform.sdk.ui.classic.views.ButtonMaxWidthCallback
import com.zoho.desk.platform.sdk.ui.classic.views.CheckableListener
import com.zoho.desk.platform.sdk.ui.classic.views.CheckableStateBinder
import com.zoho.desk.platform.sdk.ui.classic.views.ComponentTypeBinder
import com.zoho.desk.platform.sdk.ui.classic.views.ConstraintItemListener
import com.zoho.desk.platform.sdk.ui.classic.views.ConstraintLayoutListener
import com.zoho.desk.platform.sdk.ui.classic.views.ContainerListener
import com.zoho.desk.platform.sdk.ui.classic.views.EditTextBinder
import com.zoho.desk.platform.sdk.ui.classic.views.WebViewInputBinder
import com.zoho.desk.platform.sdk.ui.classic.webview.ClassicWebView
import com.zoho.desk.platform.sdk.ui.classic.webview.WebViewContainer
import com.zoho.desk.platform.sdk.ui.classic.views.FabPlaceholderCallback
import com.zoho.desk.platform.sdk.ui.classic.views.FabStyleCallback
import com.zoho.desk.platform.sdk.ui.classic.views.ImageBinding
import com.zoho.desk.platform.sdk.ui.classic.views.ImageDataObserver
import com.zoho.desk.platform.sdk.ui.classic.views.ImageViewBinder
import com.zoho.desk.platform.sdk.ui.classic.views.ImageViewHelper
import com.zoho.desk.platform.sdk.ui.classic.views.ItemAccessibilityUpdater
import com.zoho.desk.platform.sdk.ui.classic.views.ItemStyleUpdater
import com.zoho.desk.platform.sdk.ui.classic.views.ItemViewBinder
import com.zoho.desk.platform.sdk.ui.classic.views.LayoutDataCallback
import com.zoho.desk.platform.sdk.ui.classic.views.LayoutItemBinder
import com.zoho.desk.platform.sdk.ui.classic.views.ProgressBarDataListener
import com.zoho.desk.platform.sdk.ui.classic.views.ProgressBarListener
import com.zoho.desk.platform.sdk.ui.classic.views.ProgressBinder
import com.zoho.desk.platform.sdk.ui.classic.views.ScrollViewDataListener
import com.zoho.desk.platform.sdk.ui.classic.views.createSuggestionEditText
import com.zoho.desk.platform.sdk.ui.classic.views.TextInputBinder
import com.zoho.desk.platform.sdk.ui.classic.views.TextViewDataListener
import com.zoho.desk.platform.sdk.ui.classic.views.TextViewMaxWidthListener
import com.zoho.desk.platform.sdk.ui.theme.ThemeColorResolver
import com.zoho.desk.platform.sdk.ui.util.DimensionUtils
import com.zoho.desk.platform.sdk.ui.viewmodel.NavigationHandlerImpl
import com.zoho.desk.platform.sdk.util.logMessage
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.PlatformImageView
import com.zoho.desk.platform.sdk.ui.classic.views.createItemView
import com.zoho.desk.platform.sdk.ui.classic.views.bindText

/**
 * Returns the children to build for an item. A pattern replaces the item's own itemsList only when
 * the item is a horizontal, vertical or constraint layout, optionalString yields a pattern id, and
 * the provider returns a non-empty patternsList for it. For example, a verticalLayout whose
 * pattern "p" holds 3 items yields those 3 items, and the same layout with an unknown or empty
 * pattern yields its own itemsList. Any other item type always gets its own itemsList, even when
 * it names a pattern.
 */
fun resolveItemList(item: ZPlatformUIProto.ZPItem, appDataProvider: AppDataProvider): List<ZPlatformUIProto.ZPItem> {
    val patternId = DimensionUtils.optionalString(item.includePatternId)
    return if (patternId !== null) {
        when (item.itemType) {
            ZPlatformUIProto.ZPItemType.horizontalLayout, ZPlatformUIProto.ZPItemType.verticalLayout, ZPlatformUIProto.ZPItemType.constraintLayout -> {
                // takeIf covers both failure cases at once: a missing pattern gives null and an
                // empty list fails the check, and either way the elvis falls back to the item's
                // own children.
                appDataProvider.getPattern(patternId)?.patternsList.takeIf { !it.isNullOrEmpty() } ?: item.itemsList
            }

            else -> {
                item.itemsList
            }
        }
    } else {
        item.itemsList
    } ?: item.itemsList
}

/**
 * Flattens an item subtree into a pre-order list with one entry per item, each seeded with the
 * item's key and its isHide style flag. For example, a layout A holding a label B and a row C that
 * contains D yields A, B, C, D, in that order. Children are expanded with resolveItemList, so this
 * list covers the same items that addChildViews builds for layouts.
 */
fun collectViewData(item: ZPlatformUIProto.ZPItem, appDataProvider: AppDataProvider): ArrayList<ZPlatformViewData> {
    val viewDataList = ArrayList<ZPlatformViewData>()

    viewDataList.add(ZPlatformViewData(item.key).apply { isHide = item.style.isHide })

    // List views, map views and text inputs with suggestions enabled contribute only their own
    // entry, and nothing below them is collected here.
    if (item.itemType == ZPlatformUIProto.ZPItemType.listView || item.itemType == ZPlatformUIProto.ZPItemType.mapView || 
        (item.itemType == ZPlatformUIProto.ZPItemType.textInput && item.style.textStyle.enableSuggestions)) return viewDataList

    // An item with no resolved children ends the recursion with just its own entry.
    val nestedItems = resolveItemList(item, appDataProvider).takeIf { it.isNotEmpty() } ?: return viewDataList

    for (nestedItem in nestedItems) {
        viewDataList.addAll(collectViewData(nestedItem, appDataProvider))
    }

    return viewDataList
}

/**
 * Collects data for a single root item of a segment: the item whose key equals startItem, or else
 * the first item. A startItem that matches nothing falls back to the first item without logging,
 * which differs from findIncludedSegmentItem. An empty segment gives an empty list.
 */
fun collectSegmentViewData(segment: ZPlatformUIProto.ZPSegment, appDataProvider: AppDataProvider, startItem: String? = null): ArrayList<ZPlatformViewData> {
    return resolveSegmentList(segment, appDataProvider).let { items ->
        startItem?.let {
            items.firstOrNull { it.key == startItem }
        }?.let { collectViewData(it, appDataProvider) }
            ?: items.firstOrNull()?.let { collectViewData(it, appDataProvider) }
            ?: ArrayList()
    }
}

/**
 * Works like resolveItemList but has no item-type check. Any segment with a pattern id uses that
 * pattern's non-empty patternsList and otherwise keeps its own patternsList.
 */
fun resolveSegmentList(segment: ZPlatformUIProto.ZPSegment, appDataProvider: AppDataProvider): List<ZPlatformUIProto.ZPItem> {
    val patternId = DimensionUtils.optionalString(segment.includePatternId)
    return if (patternId != null) {
        appDataProvider.getPattern(patternId)?.patternsList.takeIf { !it.isNullOrEmpty() } ?: segment.patternsList
    } else {
        segment.patternsList
    }
}

/**
 * Searches the given parents in argument order, skipping nulls, and returns the first match. When
 * the same key exists under two parents, the earlier parent wins. Returns null when no parent
 * contains the key.
 */
fun findViewByKey(key: String, vararg loopingParents: ViewGroup?): View? {
    for (parent in loopingParents) {
        if (parent == null) continue
        val view = parent.findViewByFieldName(key)
        if (view != null) return view
    }

    return null
}

/**
 * Applies the same start-key selection as collectSegmentViewData, but over an item's resolved
 * children. Because it goes through resolveItemList, a pattern only replaces the children when
 * parentItem is one of the three layout types.
 */
fun collectIncludedViewData(
    parentItem: ZPlatformUIProto.ZPItem, 
    appDataProvider: AppDataProvider, 
    includePatternStartKey: String? = null
): ArrayList<ZPlatformViewData> {
    return resolveItemList(parentItem, appDataProvider).let { items ->
        includePatternStartKey?.let {
            items.firstOrNull { it.key == includePatternStartKey }
        }?.let { collectViewData(it, appDataProvider) }
            ?: items.firstOrNull()?.let { collectViewData(it, appDataProvider) }
            ?: ArrayList()
    }
}

/**
 * findViewWithTag checks this view and then its descendants, comparing tags with equals. A match
 * therefore depends on NavigationTag's equality with a freshly built tag for fieldName.
 */
fun View.findViewByFieldName(fieldName: String): View? {
    val tag = NavigationTag(fieldName)
    return findViewWithTag<View>(tag)
}

/**
 * Unlike the collect functions, a start key that matches nothing returns null and logs a message
 * under the app id; it does not fall back to the first item.
 */
fun findIncludedItem(item: ZPlatformUIProto.ZPItem, appDataProvider: AppDataProvider, viewStartKey: String? = null): ZPlatformUIProto.ZPItem? =
    findItemByKey(resolveItemList(item, appDataProvider), appDataProvider.appId, viewStartKey)

fun findIncludedSegmentItem(segment: ZPlatformUIProto.ZPSegment, appDataProvider: AppDataProvider, startItem: String? = null): ZPlatformUIProto.ZPItem? =
    findItemByKey(resolveSegmentList(segment, appDataProvider), appDataProvider.appId, startItem)

/**
 * With a null key this returns the first item, or null for an empty list. With a key it returns
 * the first item carrying that key, so the earliest duplicate wins, and it logs and returns null
 * when none matches.
 */
fun findItemByKey(items: List<ZPlatformUIProto.ZPItem>, appId: String, key: String?): ZPlatformUIProto.ZPItem? {
    return if (key != null) {
        items.firstOrNull { it.key == key } ?: run {
            logMessage(appId, "There is no pattern with key $key found in patternsList")
            null
        }
    } else {
        items.firstOrNull()
    }
}

/**
 * Builds and attaches the view for one item. Component, textInput, editText, tabs and
 * textInputLayout items are passed whole to other builders along with parent, and this function
 * adds no view itself for them. Item types not listed here get a TextView showing "type-key" as a
 * visible placeholder.
 */
public fun addItemView(
    item: ZPlatformUIProto.ZPItem,
    parent: ViewGroup,
    recordId: String,
    uiData: (String) -> ZPlatformViewData?,
    componentListener: ComponentBindingState
) {
    when (item.itemType) {
        ZPlatformUIProto.ZPItemType.horizontalLayout -> {
            val context = parent.context
            // Checks only the item's own itemsList, not pattern children. One child with a Low,
            // Medium or High hugging priority is enough to switch the row to CustomLinearLayout
            // and to set the flag later handed to ContainerListener.
            val hasHuggingPriority =
                item.itemsList.any { it.itemSizeAttribute.huggingPriority in listOf("Low", "Medium", "High") }

            val horizontalLayout =
                if (hasHuggingPriority) CustomLinearLayout(context).apply { applyHuggingPriorities(this, item) } else LinearLayout(
                    context
                )
            horizontalLayout.orientation = LinearLayout.HORIZONTAL

            horizontalLayout.layoutParams =
                horizontalLayout.createViewLayoutParams(item.itemSizeAttribute, parent)

            // The children are built into the row before its actions, transition and data are
            // bound, and the finished row is attached to parent last.
            addChildViews(item, horizontalLayout, recordId, uiData, componentListener)
            horizontalLayout.bindActions(
                item.actionsList,
                ZPlatformSDK.getConfiguration(componentListener.appDataProvider.appId).accessibility.enableVibration
            )
            horizontalLayout.applyLayoutTransition(item)

            ItemViewBinder.bindView(horizontalLayout, uiData(item.key), item, componentListener)
            horizontalLayout.setActionTag(
                item.key,
                componentListener,
                recordId,
                ContainerListener(
                    hasHuggingPriority,
                    horizontalLayout,
                    item,
                    recordId,
                    uiData,
                    componentListener,
                    item
                )
            )
            parent.addView(horizontalLayout)
        }

        ZPlatformUIProto.ZPItemType.verticalLayout -> {
            val context = parent.context
            val verticalLayout = LinearLayout(context)
            verticalLayout.orientation = LinearLayout.VERTICAL

            verticalLayout.layoutParams = verticalLayout.createViewLayoutParams(item.itemSizeAttribute, parent)

            addChildViews(item, verticalLayout, recordId, uiData, componentListener)
            verticalLayout.bindActions(
                item.actionsList,
                ZPlatformSDK.getConfiguration(componentListener.appDataProvider.appId).accessibility.enableVibration
            )
            verticalLayout.applyLayoutTransition(item)

            ItemViewBinder.bindView(verticalLayout, uiData(item.key), item, componentListener)
            verticalLayout.setActionTag(
                item.key, componentListener, recordId,
                LayoutDataCallback(verticalLayout, item, componentListener)
            )
            parent.addView(verticalLayout)
        }

        ZPlatformUIProto.ZPItemType.constraintLayout -> {
            val context = parent.context
            val constraintLayout = ConstraintLayout(context)

            constraintLayout.layoutParams = constraintLayout.createViewLayoutParams(item.itemSizeAttribute, parent)

            // ConstraintLayoutListener is the onChildAdded callback, so it runs once for each
            // child, right after addItemView has handled that child.
            addChildViews(item, constraintLayout, recordId, uiData, componentListener, ConstraintLayoutListener(constraintLayout))
            constraintLayout.bindActions(
                item.actionsList,
                ZPlatformSDK.getConfiguration(componentListener.appDataProvider.appId).accessibility.enableVibration
            )
            constraintLayout.applyLayoutTransition(item)

            ItemViewBinder.bindView(constraintLayout, uiData(item.key), item, componentListener)
            constraintLayout.setActionTag(
                item.key, componentListener, recordId,
                ConstraintItemListener(constraintLayout, item, componentListener)
            )
            parent.addView(constraintLayout)
        }

        ZPlatformUIProto.ZPItemType.label -> {
            val context = parent.context
            // END ellipsizing cuts overflowing text with a trailing ellipsis instead of letting it
            // wrap past the width that applyMaxWidth sets.
            val textView = TextView(context).apply {
                layoutParams = this.createViewLayoutParams(item.itemSizeAttribute, parent)
                tag = item.key
                ellipsize = TextUtils.TruncateAt.END
            }
            textView.applyMaxWidth(item.itemSizeAttribute,
                TextViewMaxWidthListener(textView)
            )

            textView.bindActions(
                item.actionsList,
                ZPlatformSDK.getConfiguration(componentListener.appDataProvider.appId).accessibility.enableVibration
            )
            textView.bindText(uiData(item.key), item, componentListener)
            textView.setActionTag(
                item.key, componentListener, recordId,
                TextViewDataListener(textView, item, componentListener)
            )
            parent.addView(textView)
        }

        ZPlatformUIProto.ZPItemType.button -> {
            val context = parent.context
            // Only the fab button type becomes a FloatingActionButton; every other button type
            // falls to the plain Button branch.
            if (item.style?.buttonStyle?.buttonType == ZPlatformUIProto.ZPButtonStyle.ZPButtonType.fab) {
                val fab = FloatingActionButton(parent.context)
                fab.layoutParams = fab.createViewLayoutParams(item.itemSizeAttribute, parent)
                val viewData = uiData(item.key)
                item.applyItemStyle(componentListener, viewData, FabStyleCallback(fab, viewData, item, componentListener))
                // The fab's icon is the image value's placeholder drawable, and missing data
                // passes null to setImageDrawable.
                fab.setImageDrawable(viewData?.imageValue?.placeHolderIcon)
                fab.applyMargins(item.itemSizeAttribute)
                fab.setActionTag(
                    item.key, componentListener, recordId,
                    FabPlaceholderCallback(fab, item, componentListener)
                )

                fab.bindActions(
                    item.actionsList,
                    ZPlatformSDK.getConfiguration(componentListener.appDataProvider.appId).accessibility.enableVibration
                )

                parent.addView(fab)
                
                // Stack-position constraints are applied only when the parent is a
                // ConstraintLayout, after the fab is already added, using item.key.hashCode() as
                // the reference.
                if (parent is ConstraintLayout) {
                    parent.applyStackPositionConstraints(item.key.hashCode(), item.itemSizeAttribute.position)
                }
            } else {
                val button = Button(context)
                button.layoutParams = button.createViewLayoutParams(item.itemSizeAttribute, parent)
                // NO_GRAVITY (0) replaces the button's default centred text gravity, so the text
                // is placed at top-start.
                button.gravity = Gravity.NO_GRAVITY
                button.tag = item.key
                button.ellipsize = TextUtils.TruncateAt.END
                button.applyMaxWidth(item.itemSizeAttribute, ButtonMaxWidthCallback(button))
                button.bindActions(
                    item.actionsList,
                    ZPlatformSDK.getConfiguration(componentListener.appDataProvider.appId).accessibility.enableVibration
                )

                button.bindText(uiData(item.key), item, componentListener)
                button.setActionTag(
                    item.key, componentListener, recordId,
                    ButtonDataCallback(button, item, componentListener)
                )

                parent.addView(button)
            }
        }

        // A separator is a plain View placed inside a vertical LinearLayout wrapper. The wrapper
        // takes the item's layout params and the line takes linear-layout params. Both views go to
        // ItemStyleUpdater and to LayoutItemBinder, and accessibility is applied to the wrapper.
        ZPlatformUIProto.ZPItemType.separator -> {
            val context = parent.context

            val verticalLayout = LinearLayout(context)
            verticalLayout.orientation = LinearLayout.VERTICAL
            verticalLayout.layoutParams = verticalLayout.createViewLayoutParams(item.itemSizeAttribute, parent)

            val separatorView = View(context)
            separatorView.layoutParams = separatorView.createLinearLayoutParams(item.itemSizeAttribute)
            verticalLayout.addView(separatorView)
            val viewData = uiData(item.key)
            item.applyItemStyle(componentListener, viewData, ItemStyleUpdater(separatorView, verticalLayout, viewData, item, componentListener))
            
            verticalLayout.applyAccessibility(viewData?.accessibilityValue, ZPlatformSDK.getConfiguration(componentListener.appDataProvider.appId).accessibility, item.hasTapAction())

                verticalLayout.setActionTag(
                    item.key, componentListener, recordId,
                    LayoutItemBinder(verticalLayout, item, componentListener, separatorView)
                )
            parent.addView(verticalLayout)
        }

        // Images, icons and avatars share one path: an ImageView bound by ImageViewHelper and
        // updated later through ImageViewBinder.
        ZPlatformUIProto.ZPItemType.image, ZPlatformUIProto.ZPItemType.icon, ZPlatformUIProto.ZPItemType.avatar -> {
            val context = parent.context
            val imageView = ImageView(context)
            imageView.layoutParams = imageView.createViewLayoutParams(item.itemSizeAttribute, parent)
            imageView.bindActions(
                item.actionsList,
                ZPlatformSDK.getConfiguration(componentListener.appDataProvider.appId).accessibility.enableVibration
            )
            ImageViewHelper.bindImage(imageView, uiData(item.key), item, componentListener)

            imageView.setActionTag(
                item.key, componentListener, recordId,
                ImageViewBinder(imageView, item, componentListener)
            )

            parent.addView(imageView)
        }

        ZPlatformUIProto.ZPItemType.customImage -> {
            val imageView = PlatformImageView(parent.context, 0)
            imageView.layoutParams = imageView.createViewLayoutParams(item.itemSizeAttribute, parent)

            imageView.bindActions(
                item.actionsList,
                ZPlatformSDK.getConfiguration(componentListener.appDataProvider.appId).accessibility.enableVibration
            )
            // ImageDataObserver is the only image binder here that also receives recordId.
            ImageBinding.bindImageView(imageView, uiData(item.key), item, componentListener)
            imageView.setActionTag(
                item.key, componentListener, recordId,
                ImageDataObserver(imageView, item, recordId, componentListener)
            )


            parent.addView(imageView)
        }

        ZPlatformUIProto.ZPItemType.component -> {
            ComponentTypeBinder.bind(item, parent, recordId, uiData, componentListener)
        }

        ZPlatformUIProto.ZPItemType.textInput -> {
           item.createItemView(parent, recordId, uiData, componentListener)
        }

        ZPlatformUIProto.ZPItemType.editText -> {
           EditTextBinder.bindEditText(
                item,
                parent,
                recordId,
                uiData,
                componentListener
            )
        }

        // Radio items become a RadioButton, toggle items a SwitchCompat, and every other type a
        // CheckBox. All three are CompoundButtons, so one listener and one state binder serve each
        // of them.
        ZPlatformUIProto.ZPItemType.checkBox -> {
            val context = parent.context
            val checkable: CompoundButton = when (item.style.checkBoxStyle.checkBoxType) {
                ZPlatformUIProto.ZPCheckBoxStyle.ZPCheckBoxType.radio -> RadioButton(context)
                ZPlatformUIProto.ZPCheckBoxStyle.ZPCheckBoxType.toggle -> SwitchCompat(context)
                else -> CheckBox(context)
            }.apply {
                layoutParams = this.createViewLayoutParams(item.itemSizeAttribute, parent)
                gravity = Gravity.NO_GRAVITY
                tag = item.key
            }
            checkable.setActionTag(
                item.key, componentListener, recordId,
                CheckableListener(checkable, recordId, item, componentListener)
            )
            // The update listener is registered before the initial state is bound from the item's
            // data, recordId and key.
            CheckableStateBinder.bindState(checkable, uiData(item.key), recordId, item.key, componentListener, item)

            parent.addView(checkable)
        }

        // The container always fills its parent in both dimensions, ignoring itemSizeAttribute,
        // with a minimum height of 48 converted by DimensionUtils.toPixels.
        ZPlatformUIProto.ZPItemType.container -> {
            val context = parent.context
            val verticalLayout = LinearLayout(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                ).apply {
                    gravity = Gravity.NO_GRAVITY
                }
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.NO_GRAVITY
                minimumHeight = DimensionUtils.toPixels(48, context)
            }

            // Children come straight from itemsList rather than resolveItemList, so include
            // patterns are not expanded here. The view pager is attached to the same layout after
            // them.
            item.itemsList.forEach {
                addItemView(it, verticalLayout, recordId, uiData, componentListener)
            }

            item.zPlatformViewPager(verticalLayout, recordId, uiData, componentListener)

            parent.addView(verticalLayout)
        }

        ZPlatformUIProto.ZPItemType.tabs -> {
            TabLayoutUtils.createTabLayout(item, parent, recordId, uiData, componentListener)
        }

        // progressBar items use the horizontal bar style and indicatorView items the spinner
        // style. The last ProgressBinder argument is true for the bar and false for the spinner.
        ZPlatformUIProto.ZPItemType.progressBar -> {
            val context = parent.context
            val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
            progressBar.layoutParams = progressBar.createViewLayoutParams(item.itemSizeAttribute, parent)
            progressBar.tag = item.key
            ProgressBinder.bind(progressBar, uiData(item.key), item, componentListener, true)
            progressBar.setActionTag(
                item.key, componentListener, recordId,
                ProgressBarListener(progressBar, item, componentListener)
            )
            parent.addView(progressBar)
        }

        ZPlatformUIProto.ZPItemType.indicatorView -> {
            val context = parent.context
            val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyle)
            progressBar.layoutParams = progressBar.createViewLayoutParams(item.itemSizeAttribute, parent)
            progressBar.tag = item.key
            ProgressBinder.bind(progressBar, uiData(item.key), item, componentListener, false)
            progressBar.setActionTag(
                item.key, componentListener, recordId,
                ProgressBarDataListener(progressBar, item, componentListener)
            )
            parent.addView(progressBar)
        }

        ZPlatformUIProto.ZPItemType.textInputLayout -> {
            TextInputBinder.bindTextInput(item, parent, recordId, uiData, componentListener)
        }

        // The scroll view's saved state lives in componentListener.savedBundle under
        // "<key>_SCROLL_STATE". Its layout params are built with a null parent, and isFillViewport
        // stretches the content to at least the viewport's height.
        ZPlatformUIProto.ZPItemType.scrollView -> {
            val context = parent.context
            val scrollViewKey = item.key
            val bundle = componentListener.savedBundle
            val scrollStateKey = "${scrollViewKey}_SCROLL_STATE"
            val scrollView = ScrollStateView(context, scrollStateKey, bundle).apply {
                layoutParams = this.createViewLayoutParams(item.itemSizeAttribute, null)
                isFillViewport = true
            }

            // A ScrollView holds a single child, so every child item goes into this wrap-content
            // vertical column.
            val verticalLayout = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }

            addChildViews(item, verticalLayout, recordId, uiData, componentListener)
            scrollView.addView(verticalLayout)

            // The accessibility updater is registered with a null listener and a null record id,
            // unlike the other item types.
            scrollView.setActionTag(
                scrollViewKey, null, null,
                ItemAccessibilityUpdater(scrollView, item, componentListener)
            )

            val viewData = uiData(item.key)
            item.applyItemStyle(componentListener, viewData, ScrollViewDataListener(viewData, item, componentListener, scrollView))

            scrollView.applyAccessibility(viewData?.accessibilityValue, ZPlatformSDK.getConfiguration(componentListener.appDataProvider.appId).accessibility, item.hasTapAction())

            parent.addView(scrollView)

            // When a saved bundle holds an offset above 0 under the view's key, the view is made
            // INVISIBLE, which keeps it in layout. A ScrollRestoreListener is then attached to the
            // global layout, given savedY and the observer. A saved value of 0, or no bundle at
            // all, leaves the view as it is.
            val savedInstanceBundle = scrollView.savedInstanceBundle ?: return
            val savedY = savedInstanceBundle.getInt(scrollView.key, 0)
            if (savedY > 0) {
                // Only a VISIBLE view is switched, so a view that its style already set to GONE
                // stays GONE.
                if (scrollView.visibility == View.VISIBLE) {
                    scrollView.visibility = View.INVISIBLE
                }

                val viewTreeObserver = scrollView.viewTreeObserver
                viewTreeObserver.addOnGlobalLayoutListener(
                    ScrollRestoreListener(scrollView, savedY, viewTreeObserver)
                )
            }
        }

        ZPlatformUIProto.ZPItemType.listView -> {
            // The list view comes from componentListener.onScroll. If that callback is null, or
            // returns something other than a ListItemView, nothing is added.
            val listItemView = (componentListener.onScroll?.invoke(item, null) as? ListItemView) ?: return

            val viewData = uiData(item.key)
            listItemView.setActionTag(
                item.key,
                componentListener,
                recordId,
                ListViewListener(listItemView, recordId)
            )
            listItemView.bindData(recordId, viewData)
            parent.addView(listItemView)
        }

        ZPlatformUIProto.ZPItemType.mapView -> {
            // Map containers are supplied the same way, and nothing is added unless the callback
            // returns a MapContainerView.
            val mapContainerView = (componentListener.onScroll?.invoke(item, null) as? MapContainerView) ?: return

            val viewData = uiData(item.key)

            mapContainerView.setActionTag(item.key, componentListener, recordId, MapDataBinder(mapContainerView, recordId))
            mapContainerView.bindData(recordId, viewData)
            parent.addView(mapContainerView)
        }

        ZPlatformUIProto.ZPItemType.mapAccessory -> {
            // Map accessories only draw when the parent is a PlatformMapView and the item has
            // data. Marker and polyline are the only accessory types handled.
            when(item.style.mapAccessoryStyle.mapAccessoryType) {
                ZPlatformUIProto.ZPMapAccessoryStyle.ZPMapAccessoryType.marker -> {
                    val viewData = uiData(item.key) ?: return
                    val mapView = (parent as? PlatformMapView) ?: return
                    val marker = MarkerOptions()
                    // The snippet carries the record id on the marker.
                    marker.snippet(recordId)
                    
                    val imageVal = viewData.imageValue
                    val drawable = imageVal?.placeHolderIcon
                    // The placeholder drawable is drawn into an ARGB_8888 bitmap at its intrinsic
                    // size. coerceAtLeast(1) is needed because drawables such as colours report
                    // -1, which createBitmap rejects; such a drawable gives a 1×1 bitmap. Without
                    // a placeholder, raw data is used only if it is already a Bitmap.
                    val bitmap = if (imageVal != null && drawable != null) {
                        val bmp = Bitmap.createBitmap(drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
                        val canvas = Canvas(bmp)
                        drawable.setBounds(0, 0, canvas.width, canvas.height)
                        drawable.draw(canvas)
                        bmp
                    } else {
                        (viewData.imageValue?.rawData as? Bitmap)
                    }

                    // With no bitmap, the marker keeps the Maps default icon.
                    bitmap?.let {
                        marker.icon(BitmapDescriptorFactory.fromBitmap(it))
                    }

                    // Only the first coordinate positions a marker. If its latitude or longitude
                    // is missing, no marker is added.
                    val lat = viewData.mapComponentValue?.coordinates?.firstOrNull()?.latitude
                    val lng = viewData.mapComponentValue?.coordinates?.firstOrNull()?.longitude
                    
                    val position = if (lat != null && lng != null) LatLng(lat, lng) else null
                    
                    position?.let {
                        marker.position(it)
                        
                        if (item.animation.animationType == ZPlatformUIProto.ZPAnimation.ZPAnimationType.drag) {
                            marker.draggable(true)
                        }
                        item.key?.let { key ->
                            mapView.addMarker(marker, key)
                        }
                    }
                }
                ZPlatformUIProto.ZPMapAccessoryStyle.ZPMapAccessoryType.polyline -> {
                    val viewData = uiData(item.key) ?: return
                    val mapView = (parent as? PlatformMapView) ?: return
                    val points = ArrayList<LatLng>()
                    // Coordinates missing either value are skipped, and if none remain, no
                    // polyline is drawn.
                    viewData.mapComponentValue?.coordinates?.forEach { coord ->
                        val lat = coord.latitude
                        val lng = coord.longitude
                        if (lat != null && lng != null) {
                            points.add(LatLng(lat, lng))
                        }
                    }

                    if (points.isNotEmpty()) {
                        val polylineOptions = PolylineOptions()
                        polylineOptions.addAll(points)
                        
                        // Dash and dot line types set a one-element stroke pattern. Every other
                        // type leaves the default solid line.
                        val patternItem = when (item.style.mapAccessoryStyle.mapLineType) {
                            ZPlatformUIProto.ZPMapAccessoryStyle.ZPMapLineType.dash -> Dash(20f)
                            ZPlatformUIProto.ZPMapAccessoryStyle.ZPMapLineType.dot -> Dot()
                            else -> null
                        }

                        patternItem?.let {
                            polylineOptions.pattern(listOf(it))
                        }

                        polylineOptions.startCap(RoundCap())
                        polylineOptions.endCap(RoundCap())

                        polylineOptions.visible(!item.style.isHide)

                        val colorId = item.style.bgColorId
                        // The line colour is the item's background colour resolved from the theme
                        // palettes, with Color.BLUE used when it cannot be resolved.
                        val resolvedBgColor = ThemeColorResolver.resolve(colorId, componentListener.appDataProvider.themeColorPalettes, null)
                        polylineOptions.color(resolvedBgColor ?: Color.BLUE)

                        // The size attribute's width value is used directly as the line width,
                        // which Maps treats as screen pixels.
                        polylineOptions.width(item.itemSizeAttribute.width.value)

                        // If the map is ready, the polyline is added now, tagged with the record
                        // id and tracked in polylines. Otherwise its options are stored in
                        // pendingPolylines under the record id.
                        if (mapView.googleMap != null) {
                            val polyline = mapView.googleMap!!.addPolyline(polylineOptions)
                            polyline.tag = recordId
                            mapView.polylines.add(polyline)
                        } else {
                            mapView.pendingPolylines[recordId] = polylineOptions
                        }
                    }
                }
                else -> {}
            }
        }

        ZPlatformUIProto.ZPItemType.webView -> {
            // The web view fills a container of the item's size; its data (the binder's web view
            // bridge, or plain content) is bound now and again on each update of the item.
            val container = WebViewContainer(parent.context)
            container.layoutParams = container.createViewLayoutParams(item.itemSizeAttribute, parent)
            val webView = ClassicWebView(parent.context)
            webView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            container.addView(webView)
            val binder = WebViewInputBinder(webView, recordId, componentListener, container, item)
            webView.setActionTag(item.key, componentListener, recordId, binder)
            // The binder is called once with the current data after being registered, so the first
            // render and later updates go through the same code.
            binder(uiData(item.key))
            parent.addView(container)
        }

        else -> {
            val context = parent.context
            val textView = TextView(context)
            textView.text = item.itemType.toString() + "-" + item.key
            parent.addView(textView)
        }
    }
}

/**
 * Returns null when there is no navigation handler. textInput and mapView get their own views, and
 * every other item type is treated as a list: chip layouts become ListComponent and all others
 * become DefaultListView.
 */
fun createComponentView(
    context: Context,
    navigationHandler: NavigationHandlerImpl?,
    item: ZPlatformUIProto.ZPItem,
    componentListener: ComponentBindingState
): View? {
    val handler = navigationHandler ?: return null
    return when (item.itemType) {
        ZPlatformUIProto.ZPItemType.textInput -> item.createSuggestionEditText(context, handler, componentListener)
        ZPlatformUIProto.ZPItemType.mapView -> MapContainerView(context, handler, item, componentListener)
        else -> {
            if (item.style.listStyle.layoutType == ZPlatformUIProto.ZPListStyle.ZPListLayoutType.chip) {
                ListComponent(context, handler, item, componentListener)
            } else {
                DefaultListView(context, handler, item, componentListener)
            }
        }
    }
}

/**
 * Builds the resolved children in order into parentView. onChildAdded runs after each child's
 * addItemView, so it sees the child already handled.
 */
fun addChildViews(
    item: ZPlatformUIProto.ZPItem,
    parentView: ViewGroup, 
    recordId: String, 
    uiData: (String) -> ZPlatformViewData?, 
    componentListener: ComponentBindingState, 
    onChildAdded: ((ZPlatformUIProto.ZPItem) -> Unit)? = null
) {
    val itemList = resolveItemList(item, componentListener.appDataProvider)
    itemList.forEach {
        addItemView(it, parentView, recordId, uiData, componentListener)
        onChildAdded?.invoke(it)
    }
}

/**
 * For each data entry, every non-null parent is searched. Unlike findViewByKey, a key found under
 * several parents is bound in all of them. Views whose tag is not a NavigationTag, or that have no
 * binder, are skipped, and so are keys that match no view.
 */
fun bindViewData(wrapper: Array<ViewGroup?>, viewDataList: List<ZPlatformViewData>) {
    for (viewData in viewDataList) {
        for (parent in wrapper) {
            if (parent == null) continue
            val view = parent.findViewByFieldName(viewData.key) ?: continue
            (view.tag as? NavigationTag)?.binder?.invoke(viewData)
        }
    }
}

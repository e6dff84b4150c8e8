/*
 * Turns a tree of ZPItem protobuf descriptions into Android views. generateView branches on the
 * item's type, builds the matching view, adds it to the parent, hands it and its view data to
 * bindView with one set of binder objects per type, and calls prepareData last. Container types
 * recurse through generateChildViews, which resolves their children with resolveItemList and calls
 * generateView for each child with a copy of the generation data whose parent is the container.
 * Several branches instead delegate to component classes or builder functions that receive the
 * whole ZPViewGenerationData.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.util

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPButtonStyle
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPItemType
import com.zoho.desk.platform.sdk.provider.AppDataProvider
import com.zoho.desk.platform.sdk.ui.classic.applyMargins
import com.zoho.desk.platform.sdk.ui.classic.applyMaxWidth
import com.zoho.desk.platform.sdk.ui.classic.createLinearLayoutParams
import com.zoho.desk.platform.sdk.ui.classic.createViewLayoutParams
import com.zoho.desk.platform.sdk.ui.util.DimensionUtils
import com.zoho.desk.platform.sdk.util.logMessage
import com.zoho.desk.platform.sdk.view.R
import com.zoho.desk.platform.sdk.v2.ui.component.ActivityDetailViewModel
import com.zoho.desk.platform.sdk.v2.ui.component.BreadCrumbClickListener
import com.zoho.desk.platform.sdk.v2.ui.component.ButtonAccessibilityHandler
import com.zoho.desk.platform.sdk.v2.ui.component.ButtonEnabledBinder
import com.zoho.desk.platform.sdk.v2.ui.component.ButtonItemBinder
import com.zoho.desk.platform.sdk.v2.ui.component.ButtonMaxWidthBinder
import com.zoho.desk.platform.sdk.v2.ui.component.ButtonTagBinder
import com.zoho.desk.platform.sdk.v2.ui.component.ButtonTextBinder
import com.zoho.desk.platform.sdk.v2.ui.component.ButtonTextItemBinder
import com.zoho.desk.platform.sdk.v2.ui.component.ButtonVisibilityBinder
import com.zoho.desk.platform.sdk.ui.classic.views.ConstraintLayoutListener
import com.zoho.desk.platform.sdk.v2.ui.component.createView
import com.zoho.desk.platform.sdk.v2.ui.component.ConstraintLayoutAccessibilityListener
import com.zoho.desk.platform.sdk.v2.ui.component.ConstraintLayoutEnabledBinder
import com.zoho.desk.platform.sdk.v2.ui.component.ConstraintLayoutItemBinder
import com.zoho.desk.platform.sdk.v2.ui.component.ConstraintLayoutItemBinder2
import com.zoho.desk.platform.sdk.v2.ui.component.ConstraintLayoutTagBinder
import com.zoho.desk.platform.sdk.v2.ui.component.ConstraintLayoutVisibilityBinder
import com.zoho.desk.platform.sdk.v2.ui.component.createEditText
import com.zoho.desk.platform.sdk.v2.ui.component.EnabledBinder
import com.zoho.desk.platform.sdk.v2.ui.component.FabAccessibilityListener
import com.zoho.desk.platform.sdk.v2.ui.component.FabEnabledSetter
import com.zoho.desk.platform.sdk.v2.ui.component.FabImageSetter
import com.zoho.desk.platform.sdk.v2.ui.component.FabItemBinder
import com.zoho.desk.platform.sdk.v2.ui.component.FabTagSetter
import com.zoho.desk.platform.sdk.v2.ui.component.FloatingActionButtonVisibilityBinder
import com.zoho.desk.platform.sdk.v2.ui.component.ImageAccessibilityHandler
import com.zoho.desk.platform.sdk.v2.ui.component.ImageDrawableBinder
import com.zoho.desk.platform.sdk.v2.ui.component.ImageItemBinder
import com.zoho.desk.platform.sdk.v2.ui.component.ImageItemStateBinder
import com.zoho.desk.platform.sdk.v2.ui.component.ImageRenderer
import com.zoho.desk.platform.sdk.v2.ui.component.ImageTagBinder
import com.zoho.desk.platform.sdk.v2.ui.component.ImageViewAccessibilityListener
import com.zoho.desk.platform.sdk.v2.ui.component.ImageViewConditionalBinder
import com.zoho.desk.platform.sdk.v2.ui.component.ImageViewDataColorBinder
import com.zoho.desk.platform.sdk.v2.ui.component.ImageViewEnabledBinder
import com.zoho.desk.platform.sdk.v2.ui.component.ImageViewEnabledSetter
import com.zoho.desk.platform.sdk.v2.ui.component.ImageViewTagBinder
import com.zoho.desk.platform.sdk.v2.ui.component.ImageViewVisibilityBinder
import com.zoho.desk.platform.sdk.v2.ui.component.ImageViewVisibilitySetter
import com.zoho.desk.platform.sdk.v2.ui.component.ItemTextBinder
import com.zoho.desk.platform.sdk.v2.ui.component.LinearLayoutAccessibilityListener
import com.zoho.desk.platform.sdk.v2.ui.component.createLinearLayout
import com.zoho.desk.platform.sdk.v2.ui.component.LinearLayoutContextTagger
import com.zoho.desk.platform.sdk.v2.ui.component.LinearLayoutEnabledBinder
import com.zoho.desk.platform.sdk.v2.ui.component.LinearLayoutIntegerItemBinder
import com.zoho.desk.platform.sdk.v2.ui.component.LinearLayoutItemBinder
import com.zoho.desk.platform.sdk.v2.ui.component.LinearLayoutVisibilityBinder
import com.zoho.desk.platform.sdk.v2.ui.component.LinearLayoutVisibilitySetter
import com.zoho.desk.platform.sdk.v2.ui.component.ListViewAccessibilityBinder
import com.zoho.desk.platform.sdk.v2.ui.component.ListViewBinderDispatcher
import com.zoho.desk.platform.sdk.v2.ui.component.ListViewEnabledBinder
import com.zoho.desk.platform.sdk.v2.ui.component.ListViewItemBinder
import com.zoho.desk.platform.sdk.v2.ui.component.ListViewItemRenderer
import com.zoho.desk.platform.sdk.v2.ui.component.ListViewTagBinder
import com.zoho.desk.platform.sdk.v2.ui.component.MultiSelectValueBridge
import com.zoho.desk.platform.sdk.v2.ui.component.ProgressBarAccessibilityHandler
import com.zoho.desk.platform.sdk.v2.ui.component.ProgressBarAccessibilityHandler2
import com.zoho.desk.platform.sdk.v2.ui.component.ProgressBarBindingHandler
import com.zoho.desk.platform.sdk.v2.ui.component.ProgressBarContextTagger
import com.zoho.desk.platform.sdk.v2.ui.component.ProgressBarEnabledHandler
import com.zoho.desk.platform.sdk.v2.ui.component.ProgressBarEnabledSetter
import com.zoho.desk.platform.sdk.v2.ui.component.ProgressBarItemBinder
import com.zoho.desk.platform.sdk.v2.ui.component.ProgressBarRefreshHandler
import com.zoho.desk.platform.sdk.v2.ui.component.ProgressBarTagSetter
import com.zoho.desk.platform.sdk.v2.ui.component.ProgressBarUpdater
import com.zoho.desk.platform.sdk.v2.ui.component.ProgressBarVisibilityHandler
import com.zoho.desk.platform.sdk.v2.ui.component.ProgressBarVisibilitySetter
import com.zoho.desk.platform.sdk.v2.ui.component.ProgressBinder
import com.zoho.desk.platform.sdk.ui.classic.views.TextViewMaxWidthListener
import com.zoho.desk.platform.sdk.v2.ui.component.ScrollViewAccessibilityHandler
import com.zoho.desk.platform.sdk.v2.ui.component.ScrollViewEnabledBinder
import com.zoho.desk.platform.sdk.v2.ui.component.ScrollViewItemBinder
import com.zoho.desk.platform.sdk.v2.ui.component.ScrollViewItemRenderer
import com.zoho.desk.platform.sdk.v2.ui.component.ScrollViewTagBinder
import com.zoho.desk.platform.sdk.v2.ui.component.ScrollViewVisibilityBinder
import com.zoho.desk.platform.sdk.v2.ui.component.TabViewAccessibilityBinder
import com.zoho.desk.platform.sdk.v2.ui.component.TabViewBinderDispatcher
import com.zoho.desk.platform.sdk.v2.ui.component.TabViewEnabledBinder
import com.zoho.desk.platform.sdk.v2.ui.component.TabViewItemBinder
import com.zoho.desk.platform.sdk.v2.ui.component.TabViewItemRefresher
import com.zoho.desk.platform.sdk.v2.ui.component.TabViewTagBinder
import com.zoho.desk.platform.sdk.v2.ui.component.TabViewVisibilityBinder
import com.zoho.desk.platform.sdk.v2.ui.component.TextItemBinder
import com.zoho.desk.platform.sdk.v2.ui.component.TextViewAccessibilityHandler2
import com.zoho.desk.platform.sdk.v2.ui.component.TextViewEnabledHandler
import com.zoho.desk.platform.sdk.v2.ui.component.TextViewTagSetter
import com.zoho.desk.platform.sdk.v2.ui.component.TextViewVisibilityHandler
import com.zoho.desk.platform.sdk.v2.ui.component.ThreadSaveSuccessCallback
import com.zoho.desk.platform.sdk.v2.ui.component.ViewAccessibilityListener
import com.zoho.desk.platform.sdk.v2.ui.component.ViewConditionalBinder
import com.zoho.desk.platform.sdk.v2.ui.component.ViewEnabledBinder
import com.zoho.desk.platform.sdk.v2.ui.component.ViewLayoutItemBinder
import com.zoho.desk.platform.sdk.v2.ui.component.ViewPagerItemRenderer
import com.zoho.desk.platform.sdk.v2.ui.component.ViewPagerPageBinder
import com.zoho.desk.platform.sdk.v2.ui.component.ViewPagerTagBinder
import com.zoho.desk.platform.sdk.v2.ui.component.ViewPagerVisibilitySetter
import com.zoho.desk.platform.sdk.v2.ui.component.ViewTagBinder
import com.zoho.desk.platform.sdk.v2.ui.component.WebViewGenerator
import com.zoho.desk.platform.sdk.v2.ui.component.listview.ItemStyleChangeHandler
import com.zoho.desk.platform.sdk.v2.ui.component.listview.ListViewComponent
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.PlatformImageView
import com.zoho.desk.platform.sdk.v2.ui.component.scrollview.SavedScrollView
import com.zoho.desk.platform.sdk.v2.ui.component.scrollview.ScrollViewGlobalLayoutListener
import com.zoho.desk.platform.sdk.v2.ui.component.tabview.TabStyleApplier
import com.zoho.desk.platform.sdk.v2.ui.component.tabview.TabViewComponent
import com.zoho.desk.platform.sdk.v2.ui.component.viewpager.PagerStyleApplier
import com.zoho.desk.platform.sdk.v2.ui.component.viewpager.ViewPagerComponent

/**
 * Picks the children to generate for this item. With no include pattern id, the item's own
 * itemsList is returned. Only the six container types listed below may swap their children for a
 * shared pattern from AppDataProvider; any other type keeps itemsList even when it names a
 * pattern. For example, a verticalLayout naming a pattern that holds 3 items generates those 3
 * items instead of its own children, while a text item naming the same pattern keeps its own list.
 */
fun ZPlatformUIProto.ZPItem.resolveItemList(appDataProvider: AppDataProvider): List<ZPlatformUIProto.ZPItem> {
    // When optionalString yields null there is nothing to look up, so the early return skips the
    // type check below.
    val patternId = DimensionUtils.optionalString(includePatternId) ?: return itemsList
    return when (itemType) {
        // A pattern that is missing, has a null list or has an empty list counts as absent: takeIf
        // turns an empty list into null so the elvis falls back to itemsList rather than
        // generating nothing.
        ZPItemType.scrollView, ZPItemType.recordDetail, ZPItemType.tabs,
        ZPItemType.linearLayout, ZPItemType.verticalLayout, ZPItemType.linkLayout ->
            appDataProvider.getPattern(patternId)?.patternsList?.takeIf { !it.isNullOrEmpty() } ?: itemsList
        else ->
            itemsList
    }
}


/**
 * Same resolution as resolveItemList but for a segment, with no item type filter. A present,
 * non-empty pattern list replaces the segment's patternsList; otherwise patternsList is returned
 * unchanged.
 */
fun ZPlatformUIProto.ZPSegment.resolveSegmentList(appDataProvider: AppDataProvider): List<ZPlatformUIProto.ZPItem> {
    val patternId = DimensionUtils.optionalString(includePatternId) ?: return patternsList
    return appDataProvider.getPattern(patternId)?.patternsList?.takeIf { !it.isNullOrEmpty() } ?: patternsList
}

/**
 * Looks up an item by exact key match, logging under appId when nothing matches. With duplicate
 * keys, find returns the first one in list order. A null key means no specific item was asked for,
 * so the first item is returned, or null when the list is empty.
 */
fun List<ZPlatformUIProto.ZPItem>.findItemByKey(appId: String, key: String?): ZPlatformUIProto.ZPItem? {
    return if (key != null) {
        val matched = find { it.key == key }
        // A miss is only logged; the caller still receives null and must handle it.
        if (matched == null) logMessage(appId, "There is no pattern with key $key found in patternsList")
        matched
    } else {
        // No logging here, so an empty list with a null key returns null silently.
        firstOrNull()
    }
}

/**
 * Generates every resolved child of viewGenerationData.item into this group, in list order. Each
 * child inherits the listener and prepareData of the parent's generation data; only parent and
 * item are replaced in the copy. The optional callback receives the child's ZPItem after
 * generateView returns for it, so it can act on a child view already added to this group.
 */
fun ViewGroup.generateChildViews(
    viewGenerationData: ZPViewGenerationData,
    setItemLayoutParams: ((ZPlatformUIProto.ZPItem) -> Unit)?
) {
    // Children come from resolveItemList, so a container can render a shared pattern rather than
    // its own items.
    val items = viewGenerationData.item.resolveItemList(viewGenerationData.componentListener.appDataProvider)
    // Children are added in list order, which sets their order inside the parent group.
    items.forEach { pItem ->
        generateView(
            viewGenerationData.copy(parent = this, item = pItem)
        )
        // Runs once per child, only after that child's generateView call has finished.
        setItemLayoutParams?.invoke(pItem)
    }
}


// Builds the view for the item's type, adds it to the parent and binds it to its view data.
fun generateView(viewGenerationData: ZPViewGenerationData) {
    // parent is the group every new view is added to; for a nested container it is the group set
    // by generateChildViews.
    val parent = viewGenerationData.parent
    val pItem = viewGenerationData.item
    // prepareData is called with each item's view data after binding is set up.
    val prepareData = viewGenerationData.prepareData
    val listener = viewGenerationData.componentListener

    // Item types not named below fall to the empty else branch: no view is created and prepareData
    // is not called for them.
    when (pItem.itemType) {

        ZPItemType.text -> {
            val textView = TextView(parent.context).apply {
                // String.hashCode is deterministic, so a given key yields the same view id every
                // time the layout is built.
                id = pItem.key.hashCode()
                // Size attributes from the item decide the layout params, resolved against the
                // parent group.
                layoutParams = createViewLayoutParams(pItem.itemSizeAttribute, parent)
                // Text that does not fit is cut at the end with an ellipsis rather than wrapped
                // past the bounds.
                ellipsize = TextUtils.TruncateAt.END
                // The max width is applied through a TextViewMaxWidthListener bound to this view.
                applyMaxWidth(pItem.itemSizeAttribute, TextViewMaxWidthListener(this))
                // The component listener is stored as the view's tag, so code holding only the
                // view can reach it.
                tag = listener
                bindClickActions(pItem.actionsList)
            }
            // View data is asked for per item; it drives every binder created below.
            val viewData = listener.viewDataProvider(pItem)
            // The text view is added to the parent before bindTextViewItem runs on it.
            parent.addView(textView)
            bindTextViewItem(textView, pItem, viewData, listener)
            // The positional binders follow the same order in every branch: visibility, enabled,
            // item, tag, then accessibility; the named arguments add type-specific handlers.
            viewData.bindView(textView, listener.lifecycleScope,
                TextViewVisibilityHandler(textView),
                TextViewEnabledHandler(textView),
                ItemTextBinder(textView, pItem, viewData, listener),
                TextViewTagSetter(textView),
                TextViewAccessibilityHandler2(textView, listener),
                bindingHandler = TextItemBinder(textView, pItem, viewData, listener),
                textSetter = ActivityDetailViewModel(textView)
            )
            // prepareData comes after bindView, so the binders are in place when the view data is
            // prepared.
            prepareData(viewData)
        }

        ZPItemType.button -> {
            // style and buttonStyle are read through safe calls, so an item with no button style
            // takes the plain Button path below.
            val buttonStyle = pItem.style?.buttonStyle
            // Only the fab button type builds a FloatingActionButton; every other button type
            // becomes a text Button.
            if (buttonStyle?.buttonType == ZPButtonStyle.ZPButtonType.fab) {
                val fab = FloatingActionButton(parent.context).apply {
                    id = pItem.key.hashCode()
                    layoutParams = createViewLayoutParams(pItem.itemSizeAttribute, parent)
                    // The fab gets margins from the size attributes but no max width or ellipsis,
                    // since it shows an image rather than text.
                    applyMargins(pItem.itemSizeAttribute)
                    tag = listener
                    bindClickActions(pItem.actionsList)
                }
                val viewData = listener.viewDataProvider(pItem)
                parent.addView(fab)
                viewData.bindView(fab, listener.lifecycleScope,
                    FloatingActionButtonVisibilityBinder(fab),
                    FabEnabledSetter(fab),
                    FabItemBinder(fab, pItem, listener, viewData),
                    FabTagSetter(fab),
                    FabAccessibilityListener(fab, listener),
                    imageDrawableBinder = FabImageSetter(fab)
                )
                prepareData(viewData)
            } else {
                // Plain buttons are bound like text views: bindTextViewItem first, then bindView
                // with a textSetter.
                val button = Button(parent.context).apply {
                    id = pItem.key.hashCode()
                    layoutParams = createViewLayoutParams(pItem.itemSizeAttribute, parent)
                    // Gravity.NO_GRAVITY replaces the centred gravity a Button
                    // gets from its default style. Text then starts at the top-start corner.
                    gravity = Gravity.NO_GRAVITY
                    ellipsize = TextUtils.TruncateAt.END
                    // Max width goes through ButtonMaxWidthBinder rather than the text view
                    // listener used for text items.
                    applyMaxWidth(pItem.itemSizeAttribute, ButtonMaxWidthBinder(this))
                    tag = listener
                    bindClickActions(pItem.actionsList)
                }
                val viewData = listener.viewDataProvider(pItem)
                parent.addView(button)
                bindTextViewItem(button, pItem, viewData, listener)
                viewData.bindView(button, listener.lifecycleScope,
                    ButtonVisibilityBinder(button),
                    ButtonEnabledBinder(button),
                    ButtonTextItemBinder(button, pItem, listener, viewData),
                    ButtonTagBinder(button),
                    ButtonAccessibilityHandler(button, listener),
                    bindingHandler = ButtonItemBinder(button, pItem, listener, viewData),
                    textSetter = ButtonTextBinder(button)
                )
                prepareData(viewData)
            }
        }

        // Three item types share one ImageView path and differ only in the data bound to them.
        ZPItemType.image, ZPItemType.listIcon, ZPItemType.detailIcon -> {
            val imageView = ImageView(parent.context).apply {
                id = pItem.key.hashCode()
                layoutParams = createViewLayoutParams(pItem.itemSizeAttribute, parent)
                tag = listener
                bindClickActions(pItem.actionsList)
            }
            val viewData = listener.viewDataProvider(pItem)
            // Unlike the text branch, image state is bound before the view is added to the parent.
            bindImageViewItem(imageView, pItem, viewData, listener)
            parent.addView(imageView)
            viewData.bindView(imageView, listener.lifecycleScope,
                ImageViewVisibilitySetter(imageView),
                ImageViewEnabledSetter(imageView),
                ImageItemBinder(imageView, pItem, viewData, listener),
                ImageTagBinder(imageView),
                ImageAccessibilityHandler(imageView, listener),
                bindingHandler = ImageItemStateBinder(imageView, pItem, viewData, listener),
                imageDrawableBinder = ImageDrawableBinder(imageView, pItem)
            )
            prepareData(viewData)
        }

        // Linear layouts are built entirely by createLinearLayout, which receives the whole
        // generation data.
        ZPItemType.linearLayout ->
            createLinearLayout(viewGenerationData)

        ZPItemType.verticalLayout -> {
            // A vertical LinearLayout container; its children come from generateChildViews below.
            val viewGroup = LinearLayout(parent.context).apply {
                id = pItem.key.hashCode()
                orientation = LinearLayout.VERTICAL
                layoutParams = createViewLayoutParams(pItem.itemSizeAttribute, parent)
            }
            // The group is added to its parent before its children are generated into it, so
            // ancestors exist before descendants.
            parent.addView(viewGroup)
            // No per-child callback is needed, since LinearLayout places children by order alone.
            viewGroup.generateChildViews(viewGenerationData, null)
            // The tag and click actions are set after the children exist.
            viewGroup.tag = listener
            viewGroup.bindClickActions(pItem.actionsList)
            val viewData = listener.viewDataProvider(pItem)
            // NoOpStyleAction is passed as the style action for this container.
            bindGroupItem(viewGroup, pItem, viewData, listener, NoOpStyleAction)
            viewData.bindView(viewGroup, listener.lifecycleScope,
                LinearLayoutVisibilitySetter(viewGroup),
                LinearLayoutEnabledBinder(viewGroup),
                LinearLayoutItemBinder(viewGroup, pItem, listener, viewData),
                LinearLayoutContextTagger(viewGroup),
                LinearLayoutAccessibilityListener(viewGroup, listener),
                bindingHandler = LinearLayoutIntegerItemBinder(viewGroup, pItem, listener, viewData)
            )
            prepareData(viewData)
        }

        ZPItemType.linkLayout -> {
            // A ConstraintLayout container; its children are placed through the per-child callback
            // rather than by order.
            val container = ConstraintLayout(parent.context).apply {
                id = pItem.key.hashCode()
                layoutParams = createViewLayoutParams(pItem.itemSizeAttribute, parent)
            }
            parent.addView(container)
            // ConstraintLayoutListener receives each child item after that child has been
            // generated into the container.
            container.generateChildViews(viewGenerationData, ConstraintLayoutListener(container))
            container.tag = listener
            container.bindClickActions(pItem.actionsList)
            val viewData = listener.viewDataProvider(pItem)
            // Group binding runs after all children are in place.
            bindGroupItem(container, pItem, viewData, listener, NoOpStyleAction)
            viewData.bindView(container, listener.lifecycleScope,
                ConstraintLayoutVisibilityBinder(container),
                ConstraintLayoutEnabledBinder(container),
                ConstraintLayoutItemBinder(container, pItem, listener, viewData),
                ConstraintLayoutTagBinder(container),
                ConstraintLayoutAccessibilityListener(container, listener),
                bindingHandler = ConstraintLayoutItemBinder2(container, pItem, listener, viewData)
            )
            prepareData(viewData)
        }

        ZPItemType.progressBar -> {
            // The platform progressBarStyle attribute gives the default indeterminate spinner
            // look.
            val progressBar = ProgressBar(parent.context, null, android.R.attr.progressBarStyle).apply {
                id = pItem.key.hashCode()
                layoutParams = createViewLayoutParams(pItem.itemSizeAttribute, parent)
            }
            parent.addView(progressBar)
            // Progress bars get the listener tag but no click actions.
            progressBar.tag = listener
            val viewData = listener.viewDataProvider(pItem)
            // The last argument is false here and true for the horizontal bar below.
            bindProgressBarItem(progressBar, pItem, listener, viewData, false)
            viewData.bindView(progressBar, listener.lifecycleScope,
                ProgressBarVisibilitySetter(progressBar),
                ProgressBarEnabledSetter(progressBar),
                ProgressBarItemBinder(progressBar, pItem, listener, viewData),
                ProgressBarContextTagger(progressBar),
                ProgressBarAccessibilityHandler(progressBar, listener),
                bindingHandler = ProgressBarBindingHandler(progressBar, pItem, listener, viewData)
            )
            prepareData(viewData)
        }

        ZPItemType.progressLinear -> {
            // progressBarStyleHorizontal gives a horizontal bar that can show a progress value.
            val progressBar = ProgressBar(parent.context, null, android.R.attr.progressBarStyleHorizontal).apply {
                id = pItem.key.hashCode()
                layoutParams = createViewLayoutParams(pItem.itemSizeAttribute, parent)
            }
            parent.addView(progressBar)
            progressBar.tag = listener
            val viewData = listener.viewDataProvider(pItem)
            bindProgressBarItem(progressBar, pItem, listener, viewData, true)
            // This branch alone among the progress types also passes a progressBinder for the
            // progress value.
            viewData.bindView(progressBar, listener.lifecycleScope,
                ProgressBarVisibilityHandler(progressBar),
                ProgressBarEnabledHandler(progressBar),
                ProgressBarRefreshHandler(progressBar, pItem, listener, viewData),
                ProgressBarTagSetter(progressBar),
                ProgressBarAccessibilityHandler2(progressBar, listener),
                bindingHandler = ProgressBarUpdater(progressBar, pItem, listener, viewData),
                progressBinder = ProgressBinder(progressBar)
            )
            prepareData(viewData)
        }

        ZPItemType.scrollView -> {
            // The saved-state key is the item key plus a fixed suffix, so each scroll view keeps
            // its position under its own key in the listener's saved state.
            val scrollView = SavedScrollView(
                parent.context,
                pItem.key + "Z_PLATFORM_SCROLL_STATE",
                listener.savedState).apply {
                id = pItem.key.hashCode()
                // Layout params are built without the parent here, unlike the text, button and
                // image branches.
                layoutParams = createViewLayoutParams(pItem.itemSizeAttribute, null)
                // isFillViewport stretches a short content layout to the full height of the scroll
                // view.
                isFillViewport = true
            }
            // An Android ScrollView accepts only one direct child, so all children go into this
            // vertical LinearLayout.
            val contentLayout = LinearLayout(scrollView.context).apply {
                // A fixed resource id is used for the inner container instead of a key hash.
                id = R.id.z_platform_scroll_view_container
                orientation = LinearLayout.VERTICAL
                // Full width and content height let the column grow past the viewport so it can
                // scroll.
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            scrollView.addView(contentLayout)
            parent.addView(scrollView)
            // Children are generated after both views are attached, into the inner container
            // rather than the scroll view.
            contentLayout.generateChildViews(viewGenerationData, null)
            val viewData = listener.viewDataProvider(pItem)
            // The conditional style is applied before bindView. No tag or click actions are set on
            // the scroll view in this branch.
            applyConditionalItemStyle(pItem, listener, viewData.conditionalValue, ScrollStyleApplier(scrollView, pItem, listener, viewData))
            viewData.bindView(scrollView, listener.lifecycleScope,
                ScrollViewVisibilityBinder(scrollView),
                ScrollViewEnabledBinder(scrollView),
                ScrollViewItemBinder(scrollView, pItem, listener, viewData),
                ScrollViewTagBinder(scrollView),
                ScrollViewAccessibilityHandler(scrollView, listener),
                bindingHandler = ScrollViewItemRenderer(scrollView, pItem, listener, viewData)
            )
            // prepareData runs before the position restore below, so any visibility set during
            // binding is already applied when it is checked.
            prepareData(viewData)
            // Restores a saved vertical position. A missing bundle or key gives 0 and skips the
            // restore. For a saved value of 480, the view is made invisible and a global layout
            // listener is given 480 and the observer.
            scrollView.savedInstanceBundle.let { bundle ->
                val savedY = bundle?.getInt(scrollView.key, 0) ?: 0
                // Only a positive offset needs a restore; 0 is already the top.
                if (savedY > 0) {
                    // Stay hidden until the saved scroll position has been restored.
                    if (scrollView.visibility == View.VISIBLE && savedY != 0) scrollView.visibility = View.INVISIBLE
                    // The same observer is passed to the listener along with the view and offset.
                    val observer = scrollView.viewTreeObserver
                    observer.addOnGlobalLayoutListener(
                        ScrollViewGlobalLayoutListener(
                            scrollView,
                            savedY,
                            observer
                        )
                    )
                }
            }
        }

        ZPItemType.recordDetail -> {
            // ListViewComponent is built from the whole generation data and exposes item,
            // componentListener and zpViewData, used inside apply and below.
            val componentView = ListViewComponent(viewGenerationData).apply {
                id = item.key.hashCode()
                // Layout params are built without the parent here.
                layoutParams = createViewLayoutParams(item.itemSizeAttribute, null)
                orientation = LinearLayout.VERTICAL
                tag = componentListener
                bindClickActions(item.actionsList)
            }
            parent.addView(componentView)
            // The component's own zpViewData is bound, not data from viewDataProvider.
            // ItemStyleChangeHandler is the style action passed for this component.
            bindGroupItem(componentView, componentView.item, componentView.zpViewData, componentView.componentListener, ItemStyleChangeHandler(componentView))
            // Besides the usual binders, a viewStyleListBinder is passed here.
            componentView.zpViewData.bindView(componentView, componentView.componentListener.lifecycleScope,
                ThreadSaveSuccessCallback(componentView),
                ListViewEnabledBinder(componentView),
                ListViewItemRenderer(componentView),
                ListViewTagBinder(componentView),
                ListViewAccessibilityBinder(componentView),
                bindingHandler = ListViewItemBinder(componentView),
                viewStyleListBinder = ListViewBinderDispatcher(componentView))
            // prepareData receives the component's own view data.
            prepareData(componentView.zpViewData)
        }

        ZPItemType.view -> {
            // The wrapper holds the view's id and layout params; the plain View inside it is the
            // visible item.
            val wrapper = LinearLayout(parent.context).apply {
                id = pItem.key.hashCode()
                orientation = LinearLayout.VERTICAL
                layoutParams = createViewLayoutParams(pItem.itemSizeAttribute, parent)
            }
            val actualView = View(parent.context).apply {
                // The inner view is sized by LinearLayout params, which match the wrapper it sits
                // in.
                layoutParams = createLinearLayoutParams(pItem.itemSizeAttribute)
            }
            wrapper.addView(actualView)
            val viewData = listener.viewDataProvider(pItem)
            // The conditional style is applied to both the inner view and the wrapper before the
            // wrapper joins the parent.
            applyConditionalItemStyle(pItem, listener, viewData.conditionalValue, SeparatorStyleApplier(actualView, wrapper, pItem, viewData, listener))
            parent.addView(wrapper)
            // The visibility binder acts on the wrapper while the other binders act on the inner
            // view, so hiding the item removes the whole wrapper.
            viewData.bindView(actualView, listener.lifecycleScope,
                LinearLayoutVisibilityBinder(wrapper),
                ViewEnabledBinder(actualView),
                ViewConditionalBinder(actualView, wrapper, pItem, listener, viewData),
                ViewTagBinder(actualView),
                ViewAccessibilityListener(actualView, listener),
                bindingHandler = ViewLayoutItemBinder(actualView, wrapper, pItem, listener, viewData)
            )
            prepareData(viewData)
        }

        ZPItemType.webView -> {
            // Web views are generated entirely by WebViewGenerator.
            WebViewGenerator.generateView(viewGenerationData)
        }

        ZPItemType.file -> {
            // A PlatformImageView is used here instead of the plain ImageView of the image branch.
            val customImageView = PlatformImageView(parent.context, 0).apply {
                id = pItem.key.hashCode()
                layoutParams = createViewLayoutParams(pItem.itemSizeAttribute, parent)
                tag = listener
                bindClickActions(pItem.actionsList)
            }
            parent.addView(customImageView)
            val viewData = listener.viewDataProvider(pItem)
            // The image state is bound with the view data's dataColor before the view data is
            // bound.
            bindImageViewState(customImageView, pItem, listener, null, viewData.dataColor)
            viewData.bindView(customImageView, listener.lifecycleScope,
                ImageViewVisibilityBinder(customImageView),
                ImageViewEnabledBinder(customImageView),
                ImageViewDataColorBinder(customImageView, pItem, listener, viewData),
                ImageViewTagBinder(customImageView),
                ImageViewAccessibilityListener(customImageView, listener),
                bindingHandler = ImageViewConditionalBinder(customImageView, pItem, listener, viewData),
                imageDrawableBinder = ImageRenderer(customImageView, pItem, listener, viewData)
            )
            prepareData(viewData)
        }

        ZPItemType.viewPager -> {
            // The pager component is built from the whole generation data like the record detail
            // component.
            val componentView = ViewPagerComponent(viewGenerationData).apply {
                id = pItem.key.hashCode()
                gravity = Gravity.NO_GRAVITY
                // Layout params are again built without the parent, and gravity is reset to
                // NO_GRAVITY.
                layoutParams = createViewLayoutParams(pItem.itemSizeAttribute, null)
                orientation = LinearLayout.VERTICAL
                tag = listener
                bindClickActions(pItem.actionsList)
            }
            parent.addView(componentView)
            // PagerStyleApplier is the style action passed for this component.
            bindGroupItem(componentView, componentView.item, componentView.zpViewData, componentView.componentListener, PagerStyleApplier(componentView))
            // The pager's own zpViewData is bound, using the lifecycle scope of the listener from
            // the generation data.
            componentView.zpViewData.bindView(componentView, listener.lifecycleScope,
                ViewPagerVisibilitySetter(componentView),
                EnabledBinder(componentView),
                MultiSelectValueBridge(componentView),
                ViewPagerTagBinder(componentView),
                BreadCrumbClickListener(componentView, listener),
                bindingHandler = ViewPagerItemRenderer(componentView),
                viewStyleListBinder = ViewPagerPageBinder(componentView)
            )
            prepareData(componentView.zpViewData)
        }

        ZPItemType.tabs -> {
            val componentView = TabViewComponent(viewGenerationData).apply {
                id = pItem.key.hashCode()
                // Unlike the record detail and pager branches, the tab component's layout params
                // are resolved against the parent.
                layoutParams = createViewLayoutParams(pItem.itemSizeAttribute, parent)
                orientation = LinearLayout.VERTICAL
                tag = listener
                bindClickActions(pItem.actionsList)
            }
            parent.addView(componentView)
            // TabStyleApplier is the style action passed for this component.
            bindGroupItem(componentView, componentView.item, componentView.zpViewData, componentView.componentListener, TabStyleApplier(componentView))
            componentView.zpViewData.bindView(componentView, listener.lifecycleScope,
                TabViewVisibilityBinder(componentView),
                TabViewEnabledBinder(componentView),
                TabViewItemBinder(componentView),
                TabViewTagBinder(componentView),
                TabViewAccessibilityBinder(componentView, listener),
                bindingHandler = TabViewItemRefresher(componentView),
                viewStyleListBinder = TabViewBinderDispatcher(componentView)
            )
            // prepareData receives the tab component's own view data.
            prepareData(componentView.zpViewData)
        }

        ZPItemType.chart -> {
            // Charts are built by createView with the whole generation data.
            createView(viewGenerationData)
        }

        ZPItemType.multiselect -> {
            // Multiselect items are built by createEditText with the whole generation data.
            createEditText(viewGenerationData)
        }

        else -> {}
    }
}

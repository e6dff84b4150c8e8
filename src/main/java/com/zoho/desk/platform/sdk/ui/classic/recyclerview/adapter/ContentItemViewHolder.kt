/*
 * Binds one pattern row into a reusable ClassicView. It either rebinds data into views already
 * built for the same pattern key or builds the row from scratch. bind takes the rebind path when
 * the parent's NavigationTag key matches the pattern key plus the holder suffix, and otherwise
 * falls back to bindSection. bindSection adds section header views when the row starts a section,
 * places the item layout after them, and may wrap the item in a SwipeLayout. Swipe open, closed
 * and lock state lives in the adapter's swipeStateStore, keyed by each item's uniqueId.
 */
package com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.navigation.data.NavigationTag
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.collectSegmentViewData
import com.zoho.desk.platform.sdk.ui.classic.customviews.ClassicView
import com.zoho.desk.platform.sdk.ui.classic.findViewByFieldName
import com.zoho.desk.platform.sdk.ui.classic.recyclerview.DragStateListener
import com.zoho.desk.platform.sdk.ui.classic.recyclerview.SwipeLayout
import com.zoho.desk.platform.sdk.ui.classic.recyclerview.bindSwipeActions
import com.zoho.desk.platform.sdk.ui.util.isTrue
import com.zoho.desk.platform.sdk.ui.classic.screens.createSegmentLayout
import com.zoho.desk.platform.sdk.ui.classic.screens.bindPatternSegment
import com.zoho.desk.platform.sdk.ui.classic.screens.bindSegment

/**
 * Takes its segments, item list and swipe store from adapter, so bindSection's result depends on
 * adapterPosition within adapter.items.
 */
internal class ContentItemViewHolder(val adapter: PatternListAdapter, val parentView: ClassicView) : DataViewHolder(parentView) {

    override fun bind(data: Any?) {
        // Any value that is not a ZPlatformContentPatternData, including null, makes this cast
        // throw.
        val patternData = data as ZPlatformContentPatternData
        if (parentView.childCount > 0) {
            val navigationTag = parentView.tag as? NavigationTag
            val uid = patternData.patternKey + "ZPlatformStaticItemHolder"
            // On the rebind path only data and listeners are pushed into existing views. A null
            // tag or a different key falls through to a full bindSection.
            if (navigationTag?.key == uid) {
                // The copy routes load and error callbacks to listeners tied to this adapter and
                // row. The rebind steps below use it, while the full-build fallback at the end
                // uses the unmodified listener.
                val componentListener = adapter.adapterData.componentListener.copy(
                    onDataLoaded = PatternActionListener(adapter, patternData),
                    onDataError = ContentActionListener(adapter)
                )
                var isSectionBinded = false
                if (patternData.section != null) {
                    // A section with at most one child means there is no header view to rebind
                    // into, so the row is rebuilt, and a header is added if this row starts a
                    // section.
                    if (parentView.childCount <= 1) {
                        bindSection(patternData, componentListener)
                        return
                    }
                    val sectionSegmentData = adapter.sectionSegmentData
                    if (sectionSegmentData != null) {
                        val itemViewData = collectSegmentViewData(
                            sectionSegmentData,
                            adapter.adapterData.componentListener.appDataProvider,
                            null
                        )
                        // A null result leaves isSectionBinded false, so the leading header child
                        // is dropped below.
                        val sectionItems = adapter.adapterData.getSectionItems
                            .invoke(patternData, itemViewData)
                        if (sectionItems != null) {
                            itemViewData.forEach { itemView ->
                                val viewByFieldName =
                                    parentView.findViewByFieldName(itemView.key)
                                val itemTag = viewByFieldName?.tag as? NavigationTag
                                itemTag?.let {
                                    it.uniqueId = patternData.uniqueId
                                    it.componentListener = componentListener
                                    // A field with no matching item hits return@forEach, which
                                    // ends only this iteration and leaves that view's old content
                                    // in place.
                                    it.binder?.invoke(sectionItems.firstOrNull { it.key == itemView.key } ?: return@forEach)
                                }
                            }
                            isSectionBinded = true
                        }
                    }
                }
                // Without fresh section data, an extra leading child is taken to be an old header
                // and removed. Example: with two children and getSectionItems returning null, only
                // the item layout remains.
                if (!isSectionBinded && parentView.childCount > 1) {
                    parentView.removeViewAt(0)
                }
                val viewByFieldName =
                    parentView.findViewByFieldName(patternData.patternKey + "ZPlatformStaticItemHolder")
                val itemTag = viewByFieldName?.tag as? NavigationTag
                // The static holder view gets this row's uniqueId and listener even when getItems
                // returns null.
                itemTag?.let { it.uniqueId = patternData.uniqueId; it.componentListener = componentListener }
                val itemAttrViewData = collectSegmentViewData(adapter.itemSegmentData, adapter.adapterData.componentListener.appDataProvider, patternData.patternKey)
                val itemItems = adapter.adapterData.getItems
                    .invoke(patternData, itemAttrViewData)
                if (itemItems != null) {
                    itemAttrViewData.forEach { itemView ->
                        val viewByFieldName =
                            parentView.findViewByFieldName(itemView.key)
                        val itemTag = viewByFieldName?.tag as? NavigationTag
                        itemTag?.let {
                            it.uniqueId = patternData.uniqueId
                            it.componentListener = componentListener
                            it.binder?.invoke(itemItems.firstOrNull { it.key == itemView.key } ?: return@forEach)
                        }
                    }
                }
                return
            }
        }
        // Reached when the parent is empty or was built for a different pattern key.
        bindSection(patternData, adapter.adapterData.componentListener)
    }

    /**
     * Builds the row from scratch. componentListener goes to the item segment, while the header
     * always gets the adapter's original listener.
     */
    private fun bindSection(patternData: ZPlatformContentPatternData, componentListener: ComponentBindingState) {
        // items excludes the header row, so positions shift by one when a header exists. Example:
        // with a header, adapterPosition 5 reads items[4].
        val headerOffset = if (adapter.hasHeader) 1 else 0
        // Despite its name, this is the row's own item, and its section decides whether a header
        // starts here.
        val previousData = adapter.items[adapterPosition - headerOffset] as ZPlatformContentPatternData
        // True only when the section segment has patterns, the section is non-empty, and this is
        // the first data row or the previous item's section differs. Example: sections A, A, B put
        // headers at rows 0 and 2.
        val nextGroupLayout = previousData.section?.let { section ->
            if (adapter.sectionSegmentData?.patternsList?.isNotEmpty().isTrue() && section.isNotEmpty()) {
                // Check if this is the first in a group
                if (adapterPosition == headerOffset ||
                    section != (adapter.items[adapterPosition - 1 - headerOffset] as ZPlatformContentPatternData).section
                ) {
                    // Bind group title view
                    parentView.removeAllViews()
                    bindSegment(
                        parentView,
                        adapter.sectionSegmentData,
                        SectionItemsProvider(
                            adapter,
                            patternData
                        ),
                        adapter.adapterData.componentListener
                    )
                    true
                } else false
            } else false
        } ?: false
        // If no group layout, use the parentView directly
        val targetLayout = if (nextGroupLayout) {
            // The item gets its own layout after the header, so the clearing steps below cannot
            // wipe the header.
            val layout = createSegmentLayout(parentView.context)
            parentView.addView(layout)
            layout
        } else {
            // Without a header, the item uses the parent directly, and the clearing below drops
            // any header left over from an earlier bind.
            parentView
        }
        val itemSegmentData = adapter.itemSegmentData
        // Ensure swipe layout
        val swipeLayout = ensureSwipeLayout(targetLayout, itemSegmentData)
        var finalLayout: ViewGroup = targetLayout
        swipeLayout?.let {
            registerSwipeLayout(it, patternData.uniqueId)
            (it.mSecondaryView as? ViewGroup)?.let { actionLayout ->
                bindSwipeActions(actionLayout, adapter.itemSegmentData, SwipeItemsProvider(adapter, patternData))
            }
            // Use the swipe layout's main view if available, else targetLayout
            (it.mMainView as? ViewGroup)?.let { mainLayout ->
                finalLayout = mainLayout
            }
        }
        // Final binding of the segment to the appropriate layout
        finalLayout.removeAllViews()
        // Binds into the swipe main view when one exists, so the swipe actions sit apart in the
        // secondary view.
        bindPatternSegment(
            finalLayout,
            itemSegmentData,
            patternData,
            ItemsProvider(adapter, patternData),
            componentListener
        )
    }

    // Wraps the item in a swipe layout when the segment has left or right swipe actions
    private fun ensureSwipeLayout(parent: ViewGroup, segmentData: ZPlatformUIProto.ZPSegment): SwipeLayout? {
        val context = parent.context
        val swipeActions = segmentData.actionsList?.filter {
            it.uiActionType == ZPlatformUIProto.ZPAction.ZPActionType.leftSwipe ||
                it.uiActionType == ZPlatformUIProto.ZPAction.ZPActionType.rightSwipe
        }
        // A null action list, or one with no leftSwipe or rightSwipe action, returns null and
        // leaves the parent untouched.
        if (swipeActions.isNullOrEmpty()) return null
        // Clearing first keeps a single swipe layout in the parent across rebinds.
        parent.removeAllViews()
        val swipeLayout = SwipeLayout(context)
        swipeLayout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { gravity = Gravity.NO_GRAVITY }
        val secondaryView = LinearLayout(context)
        secondaryView.orientation = LinearLayout.HORIZONTAL
        secondaryView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        secondaryView.setGravity(Gravity.CENTER_VERTICAL)
        val mainView = LinearLayout(context)
        mainView.orientation = LinearLayout.VERTICAL
        mainView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { gravity = Gravity.NO_GRAVITY }
        // The secondary view is added before the main view, and both are also stored in
        // mSecondaryView and mMainView, which bindSection reads.
        swipeLayout.addView(secondaryView)
        swipeLayout.addView(mainView)
        swipeLayout.mSecondaryView = secondaryView
        swipeLayout.mMainView = mainView
        parent.addView(swipeLayout)
        return swipeLayout
    }

    // Restores the stored open/closed and lock state of the swipe layout for this item
    private fun registerSwipeLayout(swipeLayout: SwipeLayout, id: String) {
        val store = adapter.swipeStateStore
        if (swipeLayout.layoutCount < 2) {
            swipeLayout.requestLayout()
        }
        // Removes an earlier id mapping of this layout before storing it under the new id, so a
        // layout moved to another row is not left under its old id.
        store.mapLayouts.values.remove(swipeLayout)
        store.mapLayouts[id] = swipeLayout
        swipeLayout.aborted = true
        // Cancels any drag carried over from the previous row before restoring state. dragHelper
        // must be non-null here or this throws.
        swipeLayout.dragHelper!!.abort()
        swipeLayout.dragStateListener = DragStateListener(store, id, swipeLayout)
        // An unseen id starts at state 0 and closed. Stored states 0, 1 and 4 close the layout and
        // any other value opens it, both without animation. Example: a stored 2 opens it.
        if (!store.swipeStates.containsKey(id)) {
            store.swipeStates[id] = 0
            swipeLayout.close(false)
        } else {
            val state = store.swipeStates[id]!!
            if (state != 0 && state != 1 && state != 4) {
                swipeLayout.open(false)
            } else {
                swipeLayout.close(false)
            }
        }
        swipeLayout.setLockDrag(store.lockedIds.contains(id))
    }
}

/*
 * Reorders field rows in a selector list by dragging one row view, and turns the drop into an
 * updated layout config. onAttach records the dragged row and its start index. Each onMove
 * rebuilds the row bounds, maps the touch to the hovered row and lets updateTarget pick new
 * neighbours, and swapPlaceholder physically moves the row when they change. isEnabled turns the
 * last settled neighbours into a reordered Modifier.Element through resolveConfig and moveField,
 * queues it and keeps it in pendingConfig. onStart then posts that config to the preview and
 * resets all shared drag state, so isEnabled has to run before onStart for a drop to take effect.
 */
package dragdrop

import android.graphics.RectF
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import com.zoho.displayfields.DFCustomizer
import com.zoho.displayfields.Modifier
import com.zoho.displayfields.R
import com.zoho.displayfields.FieldConfig
import com.zoho.displayfields.util.MaxHeightScrollView
import com.zoho.displayfields.util.profile.ProfilePossibility
import app.layout2.LayoutOrderCalculator
import display.profile.ProfilePossibilities
import kotlin.properties.Delegates

/**
 * Drag-and-drop reordering of the fields in the display field selector.
 * Tracks the pending field move and applies it to the constraint-layout preview.
 */

class ItemDragController(private val dfCustomizer: DFCustomizer) : GestureListener {
    // Config produced by the last drop; applied and cleared in onStart()
    private var pendingConfig: Modifier.Element? = null

    /**
     * Non-placeholder rows with their bounds shifted by the selector offsets. collectItems
     * rebuilds this on attach and on every move, so indexes into it follow the current child
     * order, dragged row included.
     */
    private val items = mutableListOf<Pair<View, RectF>>()
    /**
     * Marks inserted placeholder views. Real rows instead carry a Pair<String, String> tag: the
     * first part is the field id used in configs and the second is the name given to the tracker.
     */
    private val dummyPlaceHolderTag = "dummyPlaceHolderTag"
    /**
     * Neighbours chosen by updateTarget for the current hover. Either may be null at the ends of
     * the list, and both are cleared when no usable target exists.
     */
    private var draggedView: View? = null
    private var previousView: View? = null

    private var nextView: View? = null

    /**
     * Neighbours copied at the last real move. isEnabled reads these rather than previousView and
     * nextView, and both being null means the row never moved.
     */
    private var settledPrevious: View? = null
    private var settledNext: View? = null

    /**
     * Callback deferred by setListener while the items holder is animating; swapPlaceholder
     * invokes it when it finishes.
     */
    private var onAnimationEnd: (() -> Unit)? = null
    /**
     * Reading either index before onAttach assigns it throws IllegalStateException.
     * draggedItemIndex stays at the start position, while onMove updates droppedItemIndex to the
     * row's position before each swap.
     */
    private var draggedItemIndex by Delegates.notNull<Int>()
    private var droppedItemIndex by Delegates.notNull<Int>()

    /**
     * Row height captured on attach; swapPlaceholder gives the reinserted row this height again.
     */
    private var draggedHeight: Int = 0
    private var dropHandled: Boolean = false
    /**
     * mutableMapOf keeps insertion order, so keys.last() in swapPlaceholder is the most recently
     * added placeholder.
     */
    private val placeholderHeights: MutableMap<View, Int> = mutableMapOf()


    /**
     * Replaces each stored height with the view's current laid-out height before a swap reads
     * them.
     */
    private fun saveHeights() {
        placeholderHeights.keys.forEach { view ->
            placeholderHeights[view] = view.height
        }
    }

    private fun collectItems() {
        // Child coordinates are relative to the items holder, so the selector's top and its
        // parent's top are added. For example, child.y 40, selector top 100 and parent top 20 give
        // a rect top of 160.
        val selectorTop = dfCustomizer.customizerTable.selectorContainer.top
        val parentTop = (dfCustomizer.customizerTable.selectorContainer.parent as View).top
        val selectorOffset = selectorTop + parentTop

        items.clear()
        dfCustomizer.customizerTable.itemsHolder.children.forEach { child ->
            if (child.tag != dummyPlaceHolderTag)
                items.add(
                    child to RectF(
                        child.x,
                        child.y + selectorOffset,
                        child.x + child.width,
                        child.y + child.height + selectorOffset
                    )
                )
        }
    }


    /**
     * Walk the live container to find a real field to anchor the moved item to when the
     * anchor is an empty-field placeholder. The moved item and other empty-field
     * placeholders are skipped.
     *
     * Returns the last field before [siblingId] (the moved item goes after it, flag true),
     * or, when there is none, the first field after it (the moved item goes before it,
     * flag false). Returns null when there is no field to anchor to.
     */
    private fun findNeighborField(
        siblingId: String,
        movedId: String
    ): Pair<String, Boolean>? {
        // If siblingId is never met, the loop ends on the last real field in the container with
        // preceded still true, so the item anchors after the list's final field.
        var fallbackName: String? = null
        var preceded: Boolean = true

        for (child in dfCustomizer.customizerTable.itemsHolder.children) {
            if (child.tag == "dummyPlaceHolderTag") continue
            // Every non-placeholder child must carry a Pair tag, or this cast throws
            // ClassCastException.
            val (id, _) = child.tag as Pair<String, String>
            if (id == movedId) continue          // skip the moved item

            // For example, children A, !_EMPTY_FIELD1, B with that placeholder as sibling give (A,
            // true); children !_EMPTY_FIELD1, B give (B, false).
            if (id == siblingId) {
                // A field before the sibling was already found: anchor after it.
                if (fallbackName != null) break
                // Otherwise anchor before the first field after the sibling.
                preceded = false
                continue
            }

            if (id.startsWith("!_EMPTY_FIELD")) continue   // skip other placeholders
            fallbackName = id
            if (!preceded) break
        }

        return fallbackName?.let { Pair(it, preceded) }
    }

    /**
     * Picks the neighbours the dragged view should move between, depending on which half
     * of the hovered item [absY] falls in, and moves the dragged view there when they changed.
     */
    private fun updateTarget(
        x: Float, y: Float, absY: Float,
        nextView: Pair<View, RectF>?,
        nextIndex: Int,
    ): Boolean {
        if (nextView != null) {
            val elementRect = nextView.second
            // Adds integer half of the view height to the top: top 200 and height 81 give a
            // midpoint of 240.
            val mid = elementRect.top + nextView.first.height / 2

            if (absY < mid) {
                // Upper half: the dragged item goes before the hovered item.
                if (this.nextView == nextView.first) {
                    dropHandled = true
                    return true   // same target, nothing to move
                }
                this.nextView = nextView.first
                // items still holds the dragged row, so a neighbour at nextIndex - 1 or nextIndex
                // + 1 can be the dragged view itself; the guard below rejects that.
                this.previousView = items.getOrNull(nextIndex - 1)?.first
            } else {
                // Lower half: the dragged item goes after the hovered item.
                if (this.previousView == nextView.first) {
                    dropHandled = true
                    return true   // same target, nothing to move
                }
                this.previousView = nextView.first
                this.nextView = items.getOrNull(nextIndex + 1)?.first
            }

            // Guard: don't use the dragged view itself as an anchor
            if (previousView != draggedView && this.nextView != draggedView) {
                dropHandled = true
                swapPlaceholder()
                return true
            }
            // A rejected target clears the neighbours so the next hover is compared afresh, and
            // the container is left as it is.
            dropHandled = false
            previousView = null
            this.nextView = null
            return true

        } else {
            // Without a hovered row (a gap, a row edge, or the dragged row itself), the neighbours
            // are cleared, but settledPrevious and settledNext from an earlier move are kept.
            dropHandled = false
            previousView = null
            this.nextView = null
            return true
        }
    }

    /**
     * Returns the preview's current config unchanged when the dragged id is an empty-field
     * placeholder or the anchor resolves to the dragged field. Otherwise it reports the span to
     * the tracker and lets moveField rewrite the config. A placeholder anchor with no real
     * neighbour stays as the anchor, using the caller's preceded flag.
     */
    private fun resolveConfig(
        draggedId: String,
        anchorId: String,
        preceded: Boolean,
        anchorName: String
    ): Modifier.Element? {
        val config = dfCustomizer.dfConstraintLayoutPreview.constraintLayout.config
        if (draggedId.startsWith("!_EMPTY_FIELD")) return config

        // Redirect anchor when it's an empty-field placeholder
        val (name, preceded) =
            if (anchorId.startsWith("!_EMPTY_FIELD"))
                findNeighborField(anchorId, draggedId) ?: Pair(anchorId, preceded)
            else
                Pair(anchorId, preceded)

        if (name == draggedId) return config

        dfCustomizer.tracker?.setSpan(anchorName, draggedItemIndex, droppedItemIndex)

        return moveField(config, draggedId, name, preceded)
    }

    /**
     * Removes the dragged field and reinserts it after targetId when preceded is true, or before
     * it when false. For example, [A,B,C,D] dragging B after D gives [A,C,D,B], and before A gives
     * [B,A,C,D]. Returns null when draggedId is absent.
     */
    private fun moveField(
        originalMod: Modifier.Element,
        draggedId: String,
        targetId: String,
        preceded: Boolean
    ): Modifier.Element? {
        if (targetId == draggedId) return originalMod

        val fields = originalMod.elements.toMutableList()
        val fieldsCount = originalMod.elements.size

        var oldIndexOfField: Int? = null
        var field: FieldConfig? = null

        // If draggedId appears more than once, the last match is the one moved.
        for (i in 0..<fieldsCount) {
            if (draggedId == originalMod.elements[i].id) {
                oldIndexOfField = i
                field = originalMod.elements[i]
            }
        }

        if (oldIndexOfField != null) {
            fields.removeAt(oldIndexOfField)
            val finalList: MutableList<FieldConfig> = arrayListOf()
            val trackerCount = fields.size

            var i = 0
            // ignoreItr makes only the first field matching targetId receive the dragged field.
            var ignoreItr = false
            while (i < trackerCount) {
                if (preceded) {
                    finalList.add(fields[i])
                }

                if (!ignoreItr && targetId == fields[i].id) {
                    if (field != null) {
                        finalList.add(field)
                    }
                    ignoreItr = true
                }

                if (!preceded) {
                    finalList.add(fields[i])
                }
                i++
            }

            // If targetId was not found, the dragged field is appended at the end.
            if (!ignoreItr && field != null) {
                finalList.add(field)
            }

            // Mutate in place
            originalMod.setElements(finalList)
            // Constraints are built from the reordered elements, so setElements must come first.
            originalMod.setConstraintsById(
                dfCustomizer.dfConstraintLayoutPreview.layoutSolver.buildConstraints(originalMod)
            )
            return originalMod
        }
        return null
    }

    /**
     * Puts a placeholder of the row's height in its old slot, then reinserts the row after
     * previousView, before nextView or at the end, then trims and removes the placeholders. As a
     * result, the row sits at its new index with draggedHeight and no placeholder is left.
     */
    private fun swapPlaceholder() {
        // Remember the neighbours the dragged item settles between.
        settledPrevious = previousView
        settledNext = nextView

        dfCustomizer.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
        dfCustomizer.customizerTable.itemsHolder.clearAnimation()

        saveHeights()
        // Throws IllegalArgumentException when no drag is attached.
        val scaledItem = draggedView ?: throw IllegalArgumentException("Required value was null.")

        val dragItemIndex =
            dfCustomizer.customizerTable.itemsHolder.indexOfChild(scaledItem)

        val infoItemHeight = scaledItem.height

        val dummyView = LayoutInflater.from(dfCustomizer.context)
            .inflate(
                R.layout.view_display_field_selector_placeholder_item,
                dfCustomizer.customizerTable.itemsHolder,
                false
            )

        dummyView.tag = dummyPlaceHolderTag

        dummyView.layoutParams.height = infoItemHeight

        placeholderHeights[dummyView] = infoItemHeight

        dfCustomizer.customizerTable.itemsHolder.removeView(scaledItem)
        dfCustomizer.customizerTable.itemsHolder.addView(dummyView, dragItemIndex)

        // Indexes are read after the placeholder took the row's old slot; for example,
        // previousView at child 3 gives insertIndex 4.
        val insertIndex = when {
            previousView != null -> dfCustomizer.customizerTable.itemsHolder.indexOfChild(
                previousView
            ) + 1

            nextView != null -> dfCustomizer.customizerTable.itemsHolder.indexOfChild(nextView)
            else -> dfCustomizer.customizerTable.itemsHolder.childCount
        }

        val lp = scaledItem.layoutParams
        lp.height = 0
        scaledItem.layoutParams = lp
        dfCustomizer.customizerTable.itemsHolder.addView(scaledItem, insertIndex)

        val targetHeight = draggedHeight


        if (placeholderHeights.isNotEmpty()) {
            // With equal heights, such as 120 and 120, remain is 0 and the placeholder is removed
            // at once; otherwise it shrinks to the difference before the cleanup below.
            val last = placeholderHeights.keys.last()
            val remain = placeholderHeights.getValue(last) - targetHeight
            if (remain > 0) {
                val lpLast = last.layoutParams
                lpLast.height = remain
                last.layoutParams = lpLast
            } else {
                val lpLast = last.layoutParams
                lpLast.height = 0
                last.layoutParams = lpLast
                dfCustomizer.customizerTable.itemsHolder.removeView(last)
                placeholderHeights.remove(last)
            }
        }

        val finalLp = scaledItem.layoutParams
        finalLp.height = targetHeight
        scaledItem.layoutParams = finalLp

        // Cleanup leftover placeholders (all must be gone at end)
        placeholderHeights.keys.forEach { v ->
            dfCustomizer.customizerTable.itemsHolder.removeView(v)
        }
        placeholderHeights.clear()
        // Runs a callback deferred by setListener, if any.
        onAnimationEnd?.invoke()
    }

    /**
     * With no settled move, only the row level is reported. Otherwise the config is resolved
     * against settledPrevious, anchoring after it, or failing that settledNext, anchoring before
     * it. In profile mode the item order is recomputed with an element count reduced by two for
     * PROFILE_AND_ACTION, by one for PROFILE_OR_ACTION, or left whole. The config is queued on
     * pendingConfigs and kept for onStart.
     */
    override fun isEnabled(): Boolean {

        // Nothing was swapped: only report the drop to the tracker.
        if ((settledPrevious == null && settledNext == null)) {
            dfCustomizer.tracker?.setRowLevel(
                ((draggedView ?: throw IllegalArgumentException("Required value was null.")).tag as Pair<String, String>).second,
                draggedItemIndex
            )
        } else {

            val id = ((draggedView ?: throw IllegalArgumentException("Required value was null.")).tag as Pair<String, String>).first
            val prev = settledPrevious
            if (prev != null) {

                val prevId = (prev.tag as Pair<String, String>).first
                var resolvedConfig = resolveConfig(id, prevId, true, (prev.tag as Pair<String, String>).second)
                pendingConfig = resolvedConfig
                resolvedConfig?.let {
                    if(dfCustomizer.customizerTable.isProfileMode) {
                        when (ProfilePossibilities.resolvePossibility(resolvedConfig)) {
                            ProfilePossibility.PROFILE_AND_ACTION -> {
                                resolvedConfig.items = LayoutOrderCalculator.reorderLayout(
                                    resolvedConfig.items,
                                    resolvedConfig.elements.size - 2,
                                    draggedItemIndex,
                                    droppedItemIndex
                                )
                            }

                            ProfilePossibility.PROFILE_OR_ACTION -> {
                                resolvedConfig.items = LayoutOrderCalculator.reorderLayout(
                                    resolvedConfig.items,
                                    resolvedConfig.elements.size - 1,
                                    draggedItemIndex,
                                    droppedItemIndex
                                )
                            }

                            else -> {
                                resolvedConfig.items = LayoutOrderCalculator.reorderLayout(
                                    resolvedConfig.items,
                                    resolvedConfig.elements.size,
                                    draggedItemIndex,
                                    droppedItemIndex
                                )
                            }
                        }
                    }
                    dfCustomizer.customizerTable.pendingConfigs.add(resolvedConfig)
                }

            } else {
                //We need to land above or to the first position
                settledNext?.let { next ->

                    val nextId = (next.tag as Pair<String, String>).first


                    // Same steps as the settledPrevious branch, but with preceded false so the row
                    // lands before next.
                    var resolvedConfig = resolveConfig(id, nextId, false, (next.tag as Pair<String, String>).second)
                    pendingConfig = resolvedConfig
                    resolvedConfig?.let {
                        if(dfCustomizer.customizerTable.isProfileMode) {
                            when (ProfilePossibilities.resolvePossibility(resolvedConfig)) {
                                ProfilePossibility.PROFILE_AND_ACTION -> {
                                    resolvedConfig.items = LayoutOrderCalculator.reorderLayout(
                                        resolvedConfig.items,
                                        resolvedConfig.elements.size - 2,
                                        draggedItemIndex,
                                        droppedItemIndex
                                    )
                                }

                                ProfilePossibility.PROFILE_OR_ACTION -> {
                                    resolvedConfig.items = LayoutOrderCalculator.reorderLayout(
                                        resolvedConfig.items,
                                        resolvedConfig.elements.size - 1,
                                        draggedItemIndex,
                                        droppedItemIndex
                                    )
                                }

                                else -> {
                                    resolvedConfig.items = LayoutOrderCalculator.reorderLayout(
                                        resolvedConfig.items,
                                        resolvedConfig.elements.size,
                                        draggedItemIndex,
                                        droppedItemIndex
                                    )
                                }

                            }
                        }
                        dfCustomizer.customizerTable.pendingConfigs.add(resolvedConfig)
                    }
                }
            }
        }
        // When a move was settled, this is false only if moveField could not find the dragged id.
        return pendingConfig != null

    }



    /**
     * The lambda captures cfg before pendingConfig is cleared below, so the preview still receives
     * it 100 ms later.
     */
    override fun onStart() {

        // Apply the pending config to the preview after a short delay
        pendingConfig?.let { cfg ->
            dfCustomizer.postDelayed({
                dfCustomizer.dfConstraintLayoutPreview.setConfig(cfg)
            }, 100)
        }

        items.clear()
        placeholderHeights.clear()
        onAnimationEnd = null
        draggedView = null
        previousView = null
        nextView = null
        settledPrevious = null
        settledNext = null
        pendingConfig = null
        draggedHeight = 0
        dropHandled = false
        dfCustomizer.customizerTable.setDragging(false)

    }

    override fun onEnd() {
    }

    /**
     * Calls back with null now, or defers the call to the end of swapPlaceholder while the items
     * holder has an animation that has not ended. onStart drops a deferred call.
     */
    override fun setListener(callback: (Any?) -> Unit) {
        val action: () -> Unit = { callback(null) }
        if (dfCustomizer.customizerTable.itemsHolder.animation != null && !dfCustomizer.customizerTable.itemsHolder.animation!!.hasEnded()) {
            onAnimationEnd = action
        } else {
            onAnimationEnd = null
            action()
        }
    }

    override fun onMove(x: Float, y: Float) {
        // Bounds are rebuilt on every move because swaps change child positions.
        collectItems()

        val containerScrollY =
            dfCustomizer.findViewById<MaxHeightScrollView>(R.id.display_element_customizer_layout_outer_scroll).scrollY
        val selectorScrollY = dfCustomizer.customizerTable.selectorContainer.scrollY
        val adjustedY = y + containerScrollY + selectorScrollY

        val adjustedYWithSelector =
            adjustedY - dfCustomizer.customizerTable.selectorContainer.top - dfCustomizer.findViewById<MaxHeightScrollView>(
                R.id.display_element_customizer_layout_outer_scroll
            ).top
        // The selectorContainer.top terms cancel, leaving y plus both scroll offsets minus the
        // outer scroll view's top and the items holder's top. For example, y 300, scrolls 50 and
        // 10, and tops 40 and 20 give 300.
        val finalAdjustedY =
            adjustedYWithSelector + dfCustomizer.customizerTable.selectorContainer.top - dfCustomizer.findViewById<LinearLayout>(
                R.id.elements_selector_items_holder
            ).top


        var target: Pair<View, RectF>? = null
        var targetIndex = -1
        // Records where the dragged row sits before this move's swap, and leaves the index
        // unchanged if the row is not in items.
        items.indexOfFirst { it.first == draggedView }.takeIf { it >= 0 }?.let { droppedItemIndex = it }
        for ((index, item) in items.withIndex()) {
            // Bounds are strict, so a y exactly on a row edge matches no row and the target is
            // cleared.
            if (finalAdjustedY > item.second.top && finalAdjustedY < item.second.bottom) {
                // Hovering over the dragged item itself gives no target
                if (item.first != draggedView) {
                    target = item
                    targetIndex = index
                }
                break
            }
        }

        updateTarget(x, y, finalAdjustedY, target, targetIndex)
    }


    /**
     * draggedItem must be a real row in the items holder; otherwise draggedItemIndex stays unset
     * and the tracker call throws IllegalStateException.
     */
    override fun onAttach(draggedItem: View) {
        dfCustomizer.customizerTable.setDragging(true)

        draggedView = draggedItem
        draggedHeight = draggedItem.height

        collectItems()

        items.forEachIndexed { index, item ->
            if (item.first == draggedItem) {
                draggedItemIndex = index
                droppedItemIndex = index
            }
        }

        dfCustomizer.tracker?.setRowSize(
            (draggedItem.tag as Pair<String, String>).second, draggedItemIndex)
    }
}

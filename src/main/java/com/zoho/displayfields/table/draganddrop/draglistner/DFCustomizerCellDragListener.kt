/*
 * Moves one field row through a drag and drop inside the customizer. When a drag starts, the row
 * and the touch point's offset inside it go to a DragViewDisplayLayout, which draws a floating
 * copy. Each location event moves that copy and auto-scrolls either the outer page or the inner
 * item list when the touch nears their edges. When the drag ends, the copy animates back to a
 * position worked out from the row's place in the scrolled layouts, and then the row's look is
 * restored. Scroll states and animators are shared between location and end events, so ending a
 * drag stops any running scroll. An optional GestureListener is told of each phase and, when
 * enabled, chooses when the drop animation begins.
 */
package com.zoho.displayfields.table.draganddrop.draglistner

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.drawable.Drawable
import android.view.DragEvent
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.widget.NestedScrollView
import com.zoho.displayfields.DFCustomizer
import com.zoho.displayfields.R
import com.zoho.displayfields.table.draganddrop.DragViewDisplayLayout
import com.zoho.displayfields.util.MaxHeightScrollView
import dragdrop.GestureListener
import app.displayfields2.DimensionUtils

/**
 * fieldSelectorItem is the dragged row and must contain an item_dragged_placeholder_view child.
 * itemsHolderParent is the inner scroll view holding the rows, and its parent is assumed to be a
 * View.
 */
open class DFCustomizerCellDragListener(
    private val dragViewLayout: DragViewDisplayLayout,
    private val fieldSelectorItem: View,
    private val itemsHolderParent: NestedScrollView,
    private val dragCallback: GestureListener?,
    private val customizer: DFCustomizer,
) : View.OnDragListener {

    /**
     * Both animators are kept so a running scroll can be cancelled before a new one starts, or
     * when the finger leaves an edge zone or the drag ends.
     */
    private var itemsScrollAnimator: Animator? = null
    private var outerScrollAnimator: Animator? = null
    /**
     * Last drop target handed to beginDrop, as an (x, y) pair.
     */
    private var dragOffset: Pair<Float, Float> = 0f to 0f
    /**
     * Width of each edge zone in pixels, converted from SCROLLING_ZONE dp for the current screen
     * density.
     */
    private val scrollEdgeThreshold: Float =
        DimensionUtils.dpToPxExact(SCROLLING_ZONE, itemsHolderParent.context)

    /**
     * Remembering the direction keeps repeated location events inside the same edge zone from
     * restarting the animator each time.
     */
    private var itemsScrollState: Scrolling = Scrolling.IDLE
    private var outerScrollState: Scrolling = Scrolling.IDLE

    companion object {
        private const val SCROLLING_ZONE = 32
        /**
         * Every scroll animation lasts 2000 ms whatever its distance, so longer scrolls run
         * faster.
         */
        private const val SCROLL_ANIMATE_TIME = 2000L

        private enum class Scrolling {
            IDLE,
            UP,
            DOWN
        }
    }

    protected open fun showDraggableBackground() {
        fieldSelectorItem.apply {
            background = ContextCompat.getDrawable(
                context,
                com.zoho.displayfields.R.drawable.df_table_row_draggable_background
            )
        }
    }

    /**
     * Showing the placeholder makes the row's slot look empty while its copy floats.
     */
    protected open fun showPlaceholder() {
        with(fieldSelectorItem) {
            findViewById<View>(R.id.item_dragged_placeholder_view).apply {
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Returns the touch point relative to the row's top-left corner. For y, the tops of the nested
     * containers are summed and both scroll offsets are subtracted, giving the touch position
     * inside the items holder, and then the row's y is removed. For example, event.y 500 with
     * holder position 300 and row y 120 gives 80.
     */
    protected open fun calculateDragOffset(event: DragEvent): Pair<Float, Float> {
        val attachedHolderViewPosition: Float =
            (customizer.findViewById<MaxHeightScrollView>(R.id.display_element_customizer_layout_outer_scroll).top +
                    itemsHolderParent.top - itemsHolderParent.scrollY -
                    customizer.findViewById<MaxHeightScrollView>(R.id.display_element_customizer_layout_outer_scroll).scrollY +
                    (itemsHolderParent.parent as View).top +
                    customizer.findViewById<LinearLayout>(R.id.elements_selector_items_holder).top).toFloat()
        val viewPositionOfTouch: Float = event.y - attachedHolderViewPosition

        // Right-to-left layout is detected by comparing a string resource with "RTL", and that
        // choice decides whether right or left edges are used.
        val isRTL = customizer.resources.getString(R.string.layout_direction) == "RTL"
        val dragOffsetXBeforeScroll =
            (if (isRTL) startMargin + customizer.findViewById<MaxHeightScrollView>(R.id.display_element_customizer_layout_outer_scroll).right - customizer.findViewById<Guideline>(
                R.id.guideline_start
            ).right else startMargin + customizer.findViewById<MaxHeightScrollView>(R.id.display_element_customizer_layout_outer_scroll).left - customizer.findViewById<Guideline>(
                R.id.guideline_start
            ).left)

        // The x part removes the start margin and the outer scroll view's edge measured from the
        // start guideline.
        return (event.x - dragOffsetXBeforeScroll) to (viewPositionOfTouch - fieldSelectorItem.y)
    }

    /**
     * Subclasses may override this to float a view other than the row.
     */
    protected open fun getDragView(): View {
        return fieldSelectorItem
    }

    /**
     * Undoes showDraggableBackground and showPlaceholder; it runs only as the completion callback
     * of beginDrop.
     */
    protected open fun resetDragState() {
        fieldSelectorItem.apply {
            background = defaultBackground
            findViewById<View>(R.id.item_dragged_placeholder_view).apply {
                visibility = View.GONE
            }
        }
    }

    /**
     * Kotlin runs property initializers during construction, so this captures the row's own
     * background before any drag replaces it.
     */
    private var defaultBackground: Drawable? = fieldSelectorItem.background

    private var startMargin = customizer.context.resources.getDimension(R.dimen.df_table_row_start_margin)

    /**
     * Every event returns true so this view keeps receiving the drag; drop and enter actions fall
     * through with no work.
     */
    override fun onDrag(v: View, event: DragEvent): Boolean {
        when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> {
                showDraggableBackground()
                // prepareDrag receives the view and offset before startDrag is called.
                dragViewLayout.prepareDrag(getDragView(), calculateDragOffset(event))
                dragViewLayout.startDrag()
                showPlaceholder()
                dragCallback?.onAttach(fieldSelectorItem)
            }

            DragEvent.ACTION_DRAG_EXITED -> {
                dragCallback?.onEnd()
            }

            // Both scrolls are stopped first so the scroll offsets read by the target calculation
            // no longer change.
            DragEvent.ACTION_DRAG_ENDED -> {
                itemsScrollState = Scrolling.IDLE
                itemsScrollAnimator?.cancel()
                outerScrollState = Scrolling.IDLE
                outerScrollAnimator?.cancel()
                // When the callback exists and is enabled, start is handed over through
                // setListener and may later be called with its own offset. Otherwise start(null)
                // runs at once.
                val isLocked: Boolean = dragCallback?.isEnabled() ?: false
                // A null argument means the target is computed here: the row's x and y minus the
                // inner and outer scroll offsets, plus the container tops and the outer edge
                // measured from the start guideline.
                val start: (Pair<Float, Float>?) -> Unit = {
                    dragOffset = it ?: if (customizer.resources
                            .getString(R.string.layout_direction) == "RTL"
                    ) {
                        (
                                fieldSelectorItem.x
                                        - itemsHolderParent.scrollX
                                        + customizer.findViewById<MaxHeightScrollView>(R.id.display_element_customizer_layout_outer_scroll).right
                                        - customizer.findViewById<Guideline>(R.id.guideline_start).right) to (
                                (fieldSelectorItem.y
                                        - (itemsHolderParent.scrollY
                                        + customizer.findViewById<MaxHeightScrollView>(R.id.display_element_customizer_layout_outer_scroll).scrollY)
                                        + itemsHolderParent.top
                                        + customizer.findViewById<MaxHeightScrollView>(R.id.display_element_customizer_layout_outer_scroll).top
                                        + (itemsHolderParent.parent as View).top
                                        + customizer.findViewById<LinearLayout>(R.id.elements_selector_items_holder).top))
                    } else {
                        (fieldSelectorItem.x
                                - itemsHolderParent.scrollX
                                + customizer.findViewById<MaxHeightScrollView>(R.id.display_element_customizer_layout_outer_scroll).left
                                - customizer.findViewById<Guideline>(R.id.guideline_start).left) to (
                                (fieldSelectorItem.y
                                        - (itemsHolderParent.scrollY
                                        + customizer.findViewById<MaxHeightScrollView>(R.id.display_element_customizer_layout_outer_scroll).scrollY)
                                        + itemsHolderParent.top
                                        + customizer.findViewById<MaxHeightScrollView>(R.id.display_element_customizer_layout_outer_scroll).top
                                        + (itemsHolderParent.parent as View).top
                                        + customizer.findViewById<LinearLayout>(R.id.elements_selector_items_holder).top))
                    }
                    dragViewLayout.beginDrop(dragOffset) {
                        resetDragState()
                    }
                    dragViewLayout.invalidate()
                    dragCallback?.onStart()
                }
                if (isLocked) {
                    dragCallback?.setListener(start)
                } else {
                    start(null)
                }
            }

            // pageScrollable picks which single scroll view auto-scrolls; the other is left alone
            // during the drag.
            DragEvent.ACTION_DRAG_LOCATION -> {
                dragViewLayout.setDragPosition(event.x, event.y)
                dragViewLayout.invalidate()
                if (customizer.pageScrollable) {
                    autoScrollOuter(event.x, event.y)
                } else {
                    autoScrollItems(event.x, event.y)
                }
                dragCallback?.onMove(event.x, event.y)
            }
        }
        return true
    }


    private fun autoScrollItems(x: Float, y: Float) {
        // Converts y into a position inside the items holder. For example, y 150 with holder top
        // 100, linearLayout top 40 and outer scrollY 0 gives 10. That is inside a 32 dp zone, so
        // the list scrolls up.
        val neededHeightToScroll = y -
                (itemsHolderParent.top +
                        customizer.findViewById<ConstraintLayout>(R.id.linearLayout).top) +
                customizer.findViewById<MaxHeightScrollView>(R.id.display_element_customizer_layout_outer_scroll).scrollY
        if (neededHeightToScroll < scrollEdgeThreshold) {
            if (itemsScrollState != Scrolling.UP) {
                itemsScrollState = Scrolling.UP
                // A negative scrollY target sends the animation toward the top.
                animateItemsScroll(0 - itemsHolderParent.height)
            }
        } else if (neededHeightToScroll > (itemsHolderParent.height - scrollEdgeThreshold)) {
            if (itemsScrollState != Scrolling.DOWN) {
                itemsScrollState = Scrolling.DOWN
                // The first child's height is used as the downward target. first() throws
                // NoSuchElementException if the holder has no child.
                animateItemsScroll(itemsHolderParent.children.first().height)
            }
        } else {
            // In the middle band the scroll stops and the state returns to IDLE so the next edge
            // entry can restart it.
            itemsScrollState = Scrolling.IDLE
            itemsScrollAnimator?.cancel()
        }
    }

    private fun autoScrollOuter(x: Float, y: Float) {
        // The outer page compares raw y with its zones. The lower zone ends at the top of
        // advance_option_area.
        if (y < scrollEdgeThreshold) {
            if (outerScrollState != Scrolling.UP) {
                outerScrollState = Scrolling.UP
                animateOuterScroll(0 - customizer.findViewById<MaxHeightScrollView>(R.id.display_element_customizer_layout_outer_scroll).height)
            }
        } else if (y > (customizer.findViewById<View>(R.id.advance_option_area).top - scrollEdgeThreshold)) {
            if (outerScrollState != Scrolling.DOWN) {
                outerScrollState = Scrolling.DOWN
                // The downward target is the first child's bottom plus linearLayout's top.
                animateOuterScroll(itemsHolderParent.children.first().bottom + customizer.findViewById<ConstraintLayout>(
                    R.id.linearLayout
                ).top)
            }
        } else {
            outerScrollState = Scrolling.IDLE
            outerScrollAnimator?.cancel()
        }
    }

    /**
     * dx is the absolute scrollY value to reach, not a distance; the animator moves there from the
     * current scroll over SCROLL_ANIMATE_TIME.
     */
    private fun animateItemsScroll(dx: Int) {
        itemsScrollAnimator?.cancel()
        itemsScrollAnimator = ObjectAnimator.ofInt(itemsHolderParent, "scrollY", dx).apply {
            duration = SCROLL_ANIMATE_TIME
            start()
        }
    }

    /**
     * Works like animateItemsScroll but on the outer scroll view, which is looked up again on each
     * call.
     */
    private fun animateOuterScroll(dx: Int) {
        outerScrollAnimator?.cancel()
        outerScrollAnimator = ObjectAnimator.ofInt(
            customizer.findViewById<MaxHeightScrollView>(
                R.id.display_element_customizer_layout_outer_scroll
            ), "scrollY", dx
        ).apply {
            duration = SCROLL_ANIMATE_TIME
            start()
        }
    }
}

package com.zoho.displayfields.table.draganddrop.draglistner

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.DragEvent
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.core.widget.NestedScrollView

import com.zoho.displayfields.DFCustomizer
import com.zoho.displayfields.R
import com.zoho.displayfields.table.draganddrop.DragViewDisplayLayout
import com.zoho.displayfields.table.draganddrop.util.DropAnimateFieldItemElement
import com.zoho.displayfields.util.MaxHeightScrollView

import app.displayfields2.DimensionUtils
import dragdrop.GestureListenerAt

/**
 * A drag listener for the display fields customizer that manages drag visuals,
 * auto-scrolling, and drop animations.
 * @param dragViewDisplayLayout The layout shown during the drag.
 * @param fieldSelectorItemElementDragImageView The image of the dragged view.
 * @param itemsHolderParent The scrollable container for items being dragged/dropped.
 * @param dragCallback Optional callback to attach listeners for external drop behavior.
 * @param dfCustomizer Reference to the DFCustomizer instance.
 **/
class DFCustomizerFieldDragListener(
    private val dragViewDisplayLayout: DragViewDisplayLayout,
    private val fieldSelectorItemElementDragImageView: View,
    private val itemsHolderParent: NestedScrollView,
    private val dragCallback: GestureListenerAt?,
    private val dfCustomizer: DFCustomizer,
) : View.OnDragListener {

    private var itemsScrollAnimator: Animator? = null
    private var outerScrollAnimator: Animator? = null

    private var dropPosition: Pair<Float, Float> = Pair(0f, 0f)

    // Threshold (in px) defining when auto-scroll should start.
    private val edgeThreshold = DimensionUtils.dpToPxExact(32, itemsHolderParent.context)

    // Tracks current scroll state for each scrollable region.
    private var itemsScrollState = Scrolling.IDLE
    private var outerScrollState = Scrolling.IDLE

    companion object {
        private enum class Scrolling { IDLE, UP, DOWN }
    }

    /**
     * Triggers smooth scrolling in the outer scroll view.
     * @param targetY The Y position to scroll to.
     */
    private fun animateOuterScroll(targetY: Int) {
        outerScrollAnimator?.cancel()
        // Cancelling first means a new scroll never competes with the previous animator on
        // scrollY.
        outerScrollAnimator = ObjectAnimator.ofInt(dfCustomizer.findViewById<MaxHeightScrollView>(R.id.display_element_customizer_layout_outer_scroll), "scrollY", targetY)
            .apply {
                duration = 2000
                start()
            }
    }

    /**
     * Triggers smooth scrolling inside the items holder view.
     * @param targetY The Y position to scroll to.
     */
    private fun animateItemsScroll(targetY: Int) {
        itemsScrollAnimator?.cancel()
        itemsScrollAnimator = ObjectAnimator.ofInt(itemsHolderParent, "scrollY", targetY)
            .apply {
                duration = 2000
                start()
            }
    }


    /**
     * Shows the drag image view by setting it visible.
     */
    private fun showDragImage() {
        fieldSelectorItemElementDragImageView.visibility = View.VISIBLE
    }

    /**
     * Hides the drag image view by setting it invisible.
     */
    private fun hideDragImage() {
        fieldSelectorItemElementDragImageView.visibility = View.INVISIBLE
    }

    /**
     * Computes the touch point within the drag image: its horizontal center
     * and a point slightly below its vertical center.
     * @param touchX The X coordinate of the touch event.
     * @return The touch point within the drag image.
     */
    private fun computeDragCenter(touchX: Float): Pair<Float, Float> {
        // For a 200×80 image this yields (100, 40 + 20 dp in px).
        return Pair(
            (fieldSelectorItemElementDragImageView.width / 2).toFloat(),
            (fieldSelectorItemElementDragImageView.height / 2).toFloat() + DimensionUtils.dpToPxTruncated(20)
        )
    }

    /**
     * Returns the currently dragged view.
     * @return The drag image view.
     */
    private fun getDragView(): View {
        return fieldSelectorItemElementDragImageView
    }


    /**
     * Auto-scrolls the outer layout if the drag gets near its top or bottom edge.
     * @param touchX The X coordinate of the touch event.
     * @param touchY The Y coordinate of the touch event.
     */
    private fun autoScrollOuter(touchX: Float, touchY: Float) {
        // Nothing is scrolled until the first edge entry. After that only one outer animation runs
        // at a time, and a new one starts only when the edge direction changes.
        val outerScroll = dfCustomizer.findViewById<MaxHeightScrollView>(R.id.display_element_customizer_layout_outer_scroll)
        // Touch Y measured from the outer scroll's top. For example, a touch at 140 with the top
        // at 120 gives 20, which is under a 32 dp threshold on a 1x screen.
        val scrollViewTop = touchY - outerScroll.top
        when {
            scrollViewTop < edgeThreshold -> {
                if (outerScrollState != Scrolling.UP) {
                    outerScrollState = Scrolling.UP
                    animateOuterScroll(0 - outerScroll.height)
                }
            }

            // The lower edge is taken from advance_option_area's top, not from the outer scroll's
            // bottom.
            touchY > dfCustomizer.findViewById<View>(R.id.advance_option_area).top - edgeThreshold -> {
                if (outerScrollState != Scrolling.DOWN) {
                    outerScrollState = Scrolling.DOWN
                    // Target is the bottom of the first item plus linearLayout's top offset.
                    animateOuterScroll(itemsHolderParent.children.first().bottom + dfCustomizer.findViewById<ConstraintLayout>(R.id.linearLayout).top)
                }
            }
            else -> {
                // Going back to IDLE lets the next edge entry start a fresh animation.
                outerScrollState = Scrolling.IDLE
                outerScrollAnimator?.cancel()
            }
        }
    }


    /**
     * Auto-scrolls the inner items holder when dragging near its top or bottom.
     * @param touchX The X coordinate of the touch event.
     * @param touchY The Y coordinate of the touch event.
     */
    private fun autoScrollItems(touchX: Float, touchY: Float) {
        // Converts the touch to the items holder's frame by subtracting three stacked tops. For
        // example, touchY 500 with tops 20, 50 and 100 gives 330.
        val scrollViewTop = touchY - (itemsHolderParent.top + dfCustomizer.findViewById<ConstraintLayout>(R.id.linearLayout).top + dfCustomizer.findViewById<MaxHeightScrollView>(R.id.display_element_customizer_layout_outer_scroll).top)
        when {
            scrollViewTop < edgeThreshold -> {
                if (itemsScrollState != Scrolling.UP) {
                    itemsScrollState = Scrolling.UP
                    // Aims past the top. A holder 600 px tall animates scrollY toward -600 over
                    // 2000 ms.
                    animateItemsScroll(0 - itemsHolderParent.height)
                }
            }

            scrollViewTop > itemsHolderParent.height - edgeThreshold -> {
                if (itemsScrollState != Scrolling.DOWN) {
                    itemsScrollState = Scrolling.DOWN
                    // The first child's full height is used as the furthest downward target.
                    animateItemsScroll(itemsHolderParent.children.first().height)
                }
            }

            else -> {
                itemsScrollState = Scrolling.IDLE
                itemsScrollAnimator?.cancel()
            }
        }
    }

    /**
     * Main entry point for handling drag events.
     * Depending on the [DragEvent] action, this function triggers visual updates,
     * auto-scrolling, and animation logic to manage the drag-and-drop behavior.
     * @param v The view triggering the drag event.
     * @param event The [DragEvent] containing action type and position data.
     * @return Always `true`.
     */
    override fun onDrag(v: View, event: DragEvent): Boolean {
        when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> {
                showDragImage()
                // The image is visible only while prepareDrag and startDrag run, then hidden
                // before the callback sees the attach.
                dragViewDisplayLayout.prepareDrag(getDragView(), computeDragCenter(event.x))
                dragViewDisplayLayout.startDrag()
                hideDragImage()
                dragCallback?.onAttachAt(fieldSelectorItemElementDragImageView, event.x, event.y)
            }
            DragEvent.ACTION_DRAG_LOCATION -> {
                dragViewDisplayLayout.setDragPosition(event.x, event.y)
                dragViewDisplayLayout.invalidate()
                // Only one region auto-scrolls per event, chosen by pageScrollable.
                if (dfCustomizer.pageScrollable)
                    autoScrollOuter(event.x, event.y)
                else
                    autoScrollItems(event.x, event.y)
                dragCallback?.onMove(event.x, event.y)
            }
            DragEvent.ACTION_DROP -> {
                // A missing callback counts as having no external handler.
                val hasExternalHandler = dragCallback?.isEnabled() ?: false
                val onAction: (DropAnimateFieldItemElement, Pair<Float, Float>?, ((Float) -> Unit)?) -> Unit = { dropAnimate, dropPos, callback ->

                    dropPosition = dropPos ?: run {
                        // Offset the drop point by the holder's scroll and its grandparent's top
                        val relX = event.x - itemsHolderParent.scrollX
                        val relY = event.y - itemsHolderParent.scrollY
                        // A null position is derived from the event minus the holder's scroll,
                        // shifted by the grandparent's top. For example, event (200, 300), scroll
                        // (0, 80) and grandparent top 40 give (200, 260). The grandparent must be
                        // a View or the cast throws.
                        val parentEl = (itemsHolderParent.parent.parent as View)
                        Pair(relX, relY + parentEl.top)
                    }
                    when(dropAnimate) {
                        DropAnimateFieldItemElement.MOVE -> {
                            dragViewDisplayLayout.beginDrop(dropPosition = dropPosition) { dragCallback?.onStart() }
                        }
                        DropAnimateFieldItemElement.FADE -> {
                            dragViewDisplayLayout.beginFieldFadeDrop(callback) { dragCallback?.onStart() }
                        }
                        DropAnimateFieldItemElement.MOVE_SHRINK_FADE -> {

                            // The drag image must be a TextView here, or the cast throws.
                            dragViewDisplayLayout.beginFieldShrinkDrop(dropPosition, (fieldSelectorItemElementDragImageView as TextView).text.toString(), callback) { dragCallback?.onStart() }
                        }
                        else -> {}
                    }
                    dragViewDisplayLayout.invalidate()
                }

                if (hasExternalHandler) {
                    // The handler decides when onAction runs, which animation it uses, and which
                    // drop position it passes.
                    dragCallback?.setListenerAt(onAction)
                } else
                // No external handler: animate a plain move to the drop point.
                    onAction(DropAnimateFieldItemElement.MOVE, Pair(event.x, event.y), null)
            }
            DragEvent.ACTION_DRAG_ENDED -> {
                itemsScrollAnimator?.cancel()
                outerScrollAnimator?.cancel()
                itemsScrollState = Scrolling.IDLE
                outerScrollState = Scrolling.IDLE
                dragCallback?.onEnd()
            }
        }
        // Returning true for ACTION_DRAG_STARTED is what keeps this view receiving the later
        // location, drop and end events, so every action returns true.
        return true
    }
}

/*
 * Drives vertical drag-to-reorder for a RecyclerView backed by ColumnEditAdapter: swipe directions
 * are 0 and long-press drag is off, so a drag only begins when something calls startDrag on the
 * ItemTouchHelper. getMovementFlags lets only selected NormalViewHolder rows move, canDropOver and
 * chooseDropTarget decide which neighbour they swap with, onMove hands the two adapter positions
 * to moveItem, and onMoved then announces the move for accessibility. onSelectedChanged and
 * clearView run paired 200 ms vertical scale animations that lift and later flatten the row, while
 * onChildDraw paints a rounded backdrop under it and holds it still at neighbours it may not
 * cross.
 */
package editlist.adapter

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.zoho.support.R
import com.zoho.support.util.AccessibilityUtils
import app.prefs.DialogHelper
import kotlin.math.abs
import emailtemplates.model.EmailTemplateItem

class RearrangeTouchCallback : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP
        or ItemTouchHelper.DOWN, 0) {

    private val paint = Paint()

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int)
    {
        super.onSelectedChanged(viewHolder, actionState)

        // The holder is null when the drag ends, so nothing animates then. The four-argument
        // ScaleAnimation pivots at the top-left, so the row stretches downward, and with no
        // fillAfter the stretch reverts after 200 ms.
        viewHolder?.let { holder ->

            val scaleAnimation = ScaleAnimation(
                1f,  // fromX: no horizontal scaling
                1f,  // toX: no horizontal scaling
                1f,  // fromY: start scaling
                1.05f // toY: scale up to 1.05 (1.05 times the size)
            ).apply {
                duration = 200  // Set animation duration to 200ms
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                        holder.itemView.setBackgroundColor(
                            ContextCompat.getColor(holder.itemView.context, R.color.surfaceElevated_tertiary)
                        )
                    }

                    // Elevation and translationZ are raised only once the stretch finishes;
                    // clearView sets both back to 0 when its own animation starts.
                    override fun onAnimationEnd(animation: Animation?) {
                        ViewCompat.setElevation(holder.itemView, 16f)
                        holder.itemView.translationZ = 20f
                    }

                    override fun onAnimationRepeat(animation: Animation?) {}
                })
            }
            holder.itemView.startAnimation(scaleAnimation)
        }

    }

    /**
     * right is the dragged row's current bottom edge and height its offset from the resting top,
     * negative when dragged up. Going up, a candidate above the resting slot qualifies once its
     * midpoint is below curY, and the largest gap wins: selected top 300, height 100, curY 170; a
     * row at top 200 has midpoint 250, gap 80, so it is chosen, while one at top 100 (midpoint
     * 150) is not. With no offset, null is returned.
     */
    override fun chooseDropTarget(
        selected: RecyclerView.ViewHolder,
        dropTargets: MutableList<RecyclerView.ViewHolder>,
        curX: Int,
        curY: Int
    ): RecyclerView.ViewHolder? {
        var maxScore = -1
        var distance: Int
        val right = curY + selected.itemView.height
        val height = curY - selected.itemView.top
        var target: RecyclerView.ViewHolder? = null

        val dropTargetsSize = dropTargets.size
        for (i in 0 until dropTargetsSize) {
            val viewHolder = dropTargets[i]
            if (height < 0) {
                distance = viewHolder.itemView.top +
                        viewHolder.itemView.height / 2 - curY
                if (distance > 0) {
                    if (viewHolder.itemView.top < selected.itemView.top) {
                        distance = abs(distance)
                        if (distance > maxScore) {
                            maxScore = distance
                            target = viewHolder
                        }
                    }
                }
            }
            // Going down mirrors this: a candidate below the resting bottom qualifies once its
            // midpoint is above the dragged bottom. Selected 300 to 400 at curY 430 gives right
            // 530; a row spanning 400 to 500 has midpoint 450, gap 80, and becomes the target.
            if (height > 0) {
                distance = viewHolder.itemView.bottom -
                        viewHolder.itemView.height / 2 - right

                if (distance < 0) {

                    if (viewHolder.itemView.bottom > selected.itemView.bottom) {
                        distance = abs(distance)
                        if (distance > maxScore) {
                            maxScore = distance
                            target = viewHolder
                        }
                    }
                }
            }
        }
        return target

    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)

        val scaleAnimation = ScaleAnimation(
            1f,  // fromX: no horizontal scaling
            1f,  // toX: no horizontal scaling
            1.05f,  // fromY: start scaling
            1f // toY: back to the normal size
        ).apply {
            duration = 200
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    // Reset elevation (translationZ) when the animation starts
                    ViewCompat.setElevation(viewHolder.itemView, 0f)
                    viewHolder.itemView.translationZ = 0f
                }

                override fun onAnimationEnd(animation: Animation?) {
                    // Restore the default background color after animation ends
                    viewHolder.itemView.setBackgroundColor(
                        ContextCompat.getColor(viewHolder.itemView.context, R.color.bg_default)
                    )
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })
        }
        viewHolder.itemView.startAnimation(scaleAnimation)
    }


    /**
     * super returns the UP and DOWN drag flags from the constructor. Any holder that is not a
     * NormalViewHolder, or whose boundItem is null or unselected, gets 0, so ItemTouchHelper never
     * starts a drag on it.
     */
    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {

        if (viewHolder is ColumnEditAdapter.NormalViewHolder) {
            viewHolder.boundItem?.let {
                if (it.isSelected) {
                    // Selected normal rows keep the default drag flags
                    return super.getMovementFlags(recyclerView, viewHolder)
                }
            }
        }

        // All other view holders cannot be moved
        val nonNormalViewMovementFlags = makeMovementFlags(0, 0)
        return nonNormalViewMovementFlags

    }

    /**
     * ItemTouchHelper calls this after onMove returns true, so each swap passed to the adapter is
     * spoken with its from and to positions.
     */
    override fun onMoved(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        fromPos: Int, target: RecyclerView.ViewHolder,
        toPos: Int, x: Int, y: Int
    ) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y)

        recyclerView.context.apply {
            val content = recyclerView.context.getString(R.string.talkback_rearrange_view, fromPos, toPos)
            AccessibilityUtils.announce(this, content)
        }
    }


    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // No swipe handling; swipe directions are 0
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {

        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // At either end of the list, or when a neighbour is not laid out, these lookups return
            // null, and a null neighbour never stops the drag.
            val aboveItemHolder = recyclerView.findViewHolderForAdapterPosition(viewHolder.adapterPosition - 1)
            val belowItemHolder = recyclerView.findViewHolderForAdapterPosition(viewHolder.adapterPosition + 1)
            val isDraggingDown = dY > 0

            // Stop the drag at neighbours the item cannot be dropped over
            val limitedDy = when {
                // The whole offset is dropped, not clamped: pushing a row toward a neighbour that
                // canDropOver rejects draws it back in its own slot for as long as the pointer
                // moves that way.
                dY < 0 && aboveItemHolder != null && !canDropOver(recyclerView, viewHolder, aboveItemHolder) -> 0f
                isDraggingDown && belowItemHolder != null && !canDropOver(recyclerView, viewHolder, belowItemHolder) -> 0f
                else -> dY
            }

            val itemView = viewHolder.itemView
            // left, top, right and bottom are layout bounds that ignore translation, so the
            // backdrop stays at the row's resting slot while the translated row moves over it.
            val shadowRect = RectF(
                itemView.left.toFloat(),
                itemView.top.toFloat(),
                itemView.right.toFloat(),
                itemView.bottom.toFloat()
            )

            paint.color = ContextCompat.getColor(itemView.context, R.color.bg_inset)

            // Draw the shadow
            val shadowPath = android.graphics.Path()
            shadowPath.addRoundRect(
                shadowRect,
                DialogHelper.toPixels(4f).toFloat(),
                DialogHelper.toPixels(4f).toFloat(),
                android.graphics.Path.Direction.CW
            )

            c.drawPath(shadowPath, paint)
            super.onChildDraw(c, recyclerView, viewHolder, dX, limitedDy, actionState, isCurrentlyActive)

        }

    }

    /**
     * Both holders must be NormalViewHolders. When both models are EmailTemplateItem, selection is
     * ignored and the drop is allowed only if both folders are named "Starred Templates";
     * otherwise both rows must be selected, and a null boundItem fails that test.
     */
    override fun canDropOver(
        recyclerView: RecyclerView,
        current: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {

        if (current is ColumnEditAdapter.NormalViewHolder && target is ColumnEditAdapter.NormalViewHolder) {
            if (current.boundItem?.itemModel is EmailTemplateItem && target.boundItem?.itemModel is EmailTemplateItem) {
                if((current.boundItem?.itemModel as EmailTemplateItem).folder.name == "Starred Templates" &&
                    (target.boundItem?.itemModel as EmailTemplateItem).folder.name == "Starred Templates") {
                    return true
                }
                return false
            }
            if (current.boundItem?.isSelected == true && target.boundItem?.isSelected == true)
                return true
        }

        return false

    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Delegate movement to the adapter
        val adapter = recyclerView.adapter as? ColumnEditAdapter
        val fromPosition = viewHolder.adapterPosition
        val toPosition = target.adapterPosition

        adapter?.moveItem(fromPosition, toPosition)
        return true
    }

    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

}

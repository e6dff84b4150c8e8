// Stand-in for the swipe-menu library's row swipe callback (com.zoho.swipetouchhelper, the maker's list
// swipe library, which no registry serves). A row swiped left or right runs the button that the portal's
// swipe settings chose for that side (action id n is the list's button n - 1): its allowed or disallowed
// callback, as the button's own check says, told whether the row is in the button's alternate state (e.g. a
// read ticket's read/unread button marks it unread); the row then springs back. The position listener hears of the
// row when its swipe starts. The library's drawn swipe buttons are not rebuilt.
package com.zoho.swipetouchhelper

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import swipe.SwipeButton
import swipeactions.SwipeActionManager

/** The swipe settings that the list hands in: the action id chosen for each side (-1: none). */
interface SwipePreferences {
    val leftActionId: Int
    val rightActionId: Int
}

class CustomItemTouchHelperCallback(val preferences: SwipePreferences, val actions: SwipeActionManager) : ItemTouchHelper.Callback() {
    var positionListener: ((Int) -> Unit)? = null

    private fun button(left: Boolean): SwipeButton? =
        actions.actions.getOrNull((if (left) preferences.leftActionId else preferences.rightActionId) - 1)
            .let { it as? SwipeButton }?.takeUnless { it.isEmpty }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(0, (if (button(true) != null) ItemTouchHelper.LEFT else 0) or (if (button(false) != null) ItemTouchHelper.RIGHT else 0))

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_SWIPE) positionListener?.invoke(viewHolder.bindingAdapterPosition)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.bindingAdapterPosition
        val left = direction == ItemTouchHelper.LEFT
        viewHolder.bindingAdapter?.notifyItemChanged(position)
        val button = button(left) ?: return
        val side = if (left) SwipeDirection.LEFT else SwipeDirection.RIGHT
        val alternate = button.checkActionAlternateAllowed(position)
        if (button.checkActionAllowed(position)) button.onSwipeAllowed(position, side, alternate) else button.onSwipeDisallowed(position, side, alternate)
    }
}

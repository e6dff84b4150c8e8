// Stand-in for the swipe-menu library's row swipe callback (com.zoho.swipetouchhelper, the maker's list
// swipe library, which no registry serves). The library draws a row's swipe buttons and runs the swiped
// one; this stand-in offers no swipe, so rows stay in place and their actions stay reachable from the
// row menus. It keeps what the lists hand it: the swipe settings of the portal, the row's buttons and the
// listener told of the swiped row's position.
package com.zoho.swipetouchhelper

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ItemTouchHelper

class CustomItemTouchHelperCallback(val preferences: Any, val actions: Any) : ItemTouchHelper.Callback() {
    var positionListener: ((Int) -> Unit)? = null

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int = 0

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
}

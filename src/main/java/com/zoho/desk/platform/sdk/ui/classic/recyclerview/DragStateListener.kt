package com.zoho.desk.platform.sdk.ui.classic.recyclerview

/**
 * Keeps a row's drag state in the adapter's swipe store under the row's id, so a recycled row
 * shows the state of the item it is bound to.
 */
internal class DragStateListener(
    private val store: SwipeStateStore,
    private val id: String,
    private val swipeLayout: SwipeLayout
) {
    fun onDragStateChanged(state: Int) {
        store.swipeStates[id] = state
    }
}

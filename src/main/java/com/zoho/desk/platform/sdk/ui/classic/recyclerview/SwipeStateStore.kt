package com.zoho.desk.platform.sdk.ui.classic.recyclerview

/**
 * The swipe state of a list's rows by item id: the layout currently showing each id, each id's
 * last drag state, and the ids whose rows may not be dragged.
 */
internal class SwipeStateStore {
    val mapLayouts: MutableMap<String, SwipeLayout> = HashMap()
    val swipeStates: MutableMap<String, Int> = HashMap()
    val lockedIds: MutableSet<String> = HashSet()

    fun reset() {
        mapLayouts.clear()
        swipeStates.clear()
        lockedIds.clear()
    }
}

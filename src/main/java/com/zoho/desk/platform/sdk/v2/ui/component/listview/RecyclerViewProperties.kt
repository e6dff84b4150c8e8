/*
 * Holds an optional overlap item decoration and an optional pager snap helper for a RecyclerView,
 * with equality defined over both fields.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.listview

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper

class RecyclerViewProperties(
    var overlapItemDecoration: RecyclerView.ItemDecoration? = null,
    var pagerSnapHelper: PagerSnapHelper? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecyclerViewProperties) return false
        if (overlapItemDecoration != other.overlapItemDecoration) return false
        if (pagerSnapHelper != other.pagerSnapHelper) return false
        return true
    }

    override fun hashCode(): Int {
        var result = overlapItemDecoration?.hashCode() ?: 0
        // Kotlin's nullable hashCode yields 0 for a null pagerSnapHelper, matching the null
        // handling on the line above; both fields are mutable, so the hash changes when either is
        // reassigned.
        result = 31 * result + pagerSnapHelper.hashCode()
        return result
    }

    override fun toString(): String {
        return "ZPRecyclerViewProperties(overlapItemDecoration=$overlapItemDecoration, pagerSnapHelper=$pagerSnapHelper)"
    }

}

/*
 * Draws one lazy-list row by index, pairing the item at that position with a tile handler that
 * InsightsActivity builds from the activity and view model.
 */
package com.zoho.support.articles.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import articles.composable.InsightsTileMeta
import composables.sourceTile
import viewmodel.ActivitiesViewModel

/** Renders each source tile inside the lazy list. */
class LazyItemContent(
    private val items: List<Any?>,
    private val activity: InsightsActivity,
    private val source: ActivitiesViewModel,
) {
    @Composable
    fun renderItem(scope: LazyItemScope, i: Int) {
        // The cast throws ClassCastException if the item at i is not an InsightsTileMeta.
        sourceTile(items[i] as InsightsTileMeta, InsightsActivity.createSourceTileHandlerFor(activity, source))
    }
}

/*
 * Draws one tab's displayLabel as single-line text with 16dp horizontal padding, styled from the
 * theme's tab-title typography. An instance can be passed as a (ColumnScope, Composer, Int)
 * composable lambda, because invoke forwards to renderTab. renderTab can skip its work on
 * recomposition and brackets the text in trace events while tracing runs.
 */
package com.zoho.support.articles.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.jvm.functions.Function3
import activities.list.compose.Surface
import theme.flux.FluxComposeTheme

/**
 * Content of a source tab: the tab's label on a single line.
 */
class TabContentRenderer(private val tab: InsightsActivity.TabData) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(tabScope: ColumnScope, composer: Composer, i: Int) {
        renderTab(tabScope, composer, i)
    }

    fun renderTab(tabScope: ColumnScope, composer: Composer, i: Int) {
        // Bits 0 and 4 of i are checked. The tab skips only when bit 4 is set and bit 0 is clear
        // while the composer is skipping. For example, i=16 gives 16, so it skips; i=17 gives 17,
        // so it draws.
        if ((i and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -1858406718,
                i,
                -1,
                "com.zoho.support.articles.view.InsightsActivity.SourceBasedViewInsightsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (InsightsActivity.kt:1308)"
            )
        }
        Text(
            tab.displayLabel,
            modifier = Modifier.padding(horizontal = 16.dp),
            maxLines = 1,
            style = Surface.textStyle(
                FluxComposeTheme.currentTypographies(composer, 0).getTabTitle(),
                composer,
                0
            )
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}

/*
 * Renders one Material tab per entry in tabs and marks as selected the tab whose index equals the
 * shared int state. Tapping a tab only launches an animated pager scroll. It never writes the
 * state, so the highlight moves only when other code copies the pager's page back into it.
 */
package com.zoho.support.articles.view

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import theme.flux.FluxComposeTheme
import typography.toTextStyle

class TabRowContent(
  @JvmField val tabs: List<InsightsActivity.TabData>,
  @JvmField val scope: CoroutineScope,
  @JvmField val pagerState: PagerState,
  @JvmField val state: MutableIntState,
) {
    /**
     * Launches in the supplied scope because animateScrollToPage suspends and cannot be called
     * from the plain onClick lambda.
     */
    private fun launchScrollToPage(scope: CoroutineScope, pagerState: PagerState, page: Int) {
        scope.launch {
            pagerState.animateScrollToPage(page)
        }
    }

    @Composable
    public fun renderTabContent() {
        tabs.forEachIndexed { index, tab ->
            val modifier0 = Modifier.height(48.dp)
            // An out-of-range state value, such as 5 with three tabs, leaves every tab unselected.
            val selected = index == state.intValue
            val selectedContentColor = FluxComposeTheme.colors.primary
            val unselectedContentColor = FluxComposeTheme.colors.secondary
            Tab(
                selected = selected,
                onClick = {
                    launchScrollToPage(scope, pagerState, index)
                },
                modifier = modifier0,
                selectedContentColor = selectedContentColor,
                unselectedContentColor = unselectedContentColor,
            ) {
                // A single line with 16 dp side padding keeps long labels from wrapping inside the
                // fixed 48 dp tab height.
                Text(
                    text = tab.displayLabel,
                    modifier = Modifier.padding(horizontal = 16.dp),
                    maxLines = 1,
                    style = toTextStyle(
                      FluxComposeTheme.typography.label,
                    ),
                )
            }
        }
    }

}

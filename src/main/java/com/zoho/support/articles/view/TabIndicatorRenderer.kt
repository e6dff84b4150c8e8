package com.zoho.support.articles.view

import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import b1.c2_2
import theme.flux.FluxComposeTheme

class TabIndicatorRenderer(@JvmField val state: c2_2) {
    @Composable
    public fun renderTabIndicator(tabPositions: List<TabPosition>) {
        // Draws no indicator unless the stored page index is below the tab count, which keeps the
        // tabPositions lookup in range.
        if (UserTypeTabsContent.getPageIndex(state) < tabPositions.size) {
            with(TabRowDefaults) {
                SecondaryIndicator(
                    Modifier.tabIndicatorOffset(
                        tabPositions[UserTypeTabsContent.getPageIndex(
                          state,
                        )],
                    ),
                    color = FluxComposeTheme.colors.primary,
                )
            }
        }
    }

}

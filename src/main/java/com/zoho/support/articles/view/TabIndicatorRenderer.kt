/*
 * Draws the secondary underline indicator beneath the tab whose index is held in the shared int
 * state, colored with the theme's primary color.
 */
package com.zoho.support.articles.view

import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.runtime.MutableIntState
import theme.flux.FluxComposeTheme

class TabIndicatorRenderer(@JvmField val state: MutableIntState) {
    @Composable
    public fun renderTabIndicator(tabPositions: List<TabPosition>) {
        // Skips drawing when the stored index is past the last tab, for example 3 with three tabs,
        // where tabPositions[3] would throw.
        if (state.intValue < tabPositions.size) {
            with(TabRowDefaults) {
                SecondaryIndicator(
                    Modifier.tabIndicatorOffset(
                        tabPositions[state.intValue],
                    ),
                    color = FluxComposeTheme.colors.primary,
                )
            }
        }
    }

}
